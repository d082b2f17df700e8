/* Stand-in for the SenseTime effects SDK: receives processed frames (see README). */
package com.sensetime.utils;

public interface ISTRawBytesCallback {
    /** A frame in YUV420P. */
    void outputBytes(byte[] bytes);

    /** A frame in RGBA, with its pixel format. */
    void outputBytes(byte[] bytes, int format);
}
