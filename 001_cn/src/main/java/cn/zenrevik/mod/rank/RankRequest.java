/*
 * Holds one ranking request's state. stop and finish set separate flags, finish also calls the
 * optional callback, and the creation time is taken in epoch milliseconds when the object is
 * built.
 */
package cn.zenrevik.mod.rank;

import java.util.Date;

public class RankRequest {
    private boolean stopped = false;
    private boolean finished = false;
    private Callback callback = null;
    private long createdTime = new Date().getTime();

    public RankRequest() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void finish() {
        this.finished = true;
        // Without a callback, finish only sets the flag.
        if (callback != null) {
            callback.onComplete();
        }        
    }

    public void stop() {
        this.stopped = true;
    }
    
    public boolean isFinished() {
        return this.finished;
    }
    public boolean isStopped() {
        return this.stopped;
    }

    public long getCreatedTime() {
    	return createdTime;
    }
    public interface Callback {
        void onComplete();
    }
}
