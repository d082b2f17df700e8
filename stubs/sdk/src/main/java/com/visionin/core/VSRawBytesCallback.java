/* Stand-in for the Visionin beauty SDK: receives processed frames as YUV420P bytes (see README). */
package com.visionin.core;

public interface VSRawBytesCallback {
    void outputBytes(byte[] bytes);
}
