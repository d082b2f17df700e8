/*
 * Two media kinds, video and audio, each returning its own string code from getType.
 */
package cn.zenrevik.ui.room.control;

public enum MediaType {
    video {
        @Override
        public String getType() {
            return "1";
        }
    },
    audio {
        @Override
        public String getType() {
            return "2";
        }
    };
    
    public abstract String getType();
}
