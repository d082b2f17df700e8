/*
 * Holds one playback entry, a time and a text content, which default to 0 and an empty string
 * rather than null.
 */
package cn.zenrevik.mod.playback;

public class PlayBackItem {
    private int time;
    private String content;

    public PlayBackItem() {
        content = "";
        time = 0;
    }


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
