/* Stand-in for the Agora RTC SDK: engine callbacks, all empty until the app overrides them (see README). */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /** Call statistics handed to onLeaveChannel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        public int users;
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRequestChannelKey() {
    }
}
