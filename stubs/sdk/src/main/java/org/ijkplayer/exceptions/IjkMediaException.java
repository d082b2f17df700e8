/* Stand-in for the ijkplayer library: the exception the app reports playback failures with (see README). */
package org.ijkplayer.exceptions;

public class IjkMediaException extends Exception {
    public IjkMediaException(String message) {
        super(message);
    }
}
