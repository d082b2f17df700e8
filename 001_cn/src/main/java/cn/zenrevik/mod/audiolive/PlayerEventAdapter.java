/*
 * Player callbacks where only completion and video size changes do anything. Completion is passed
 * to the play module and size changes are logged, while every other callback is empty.
 */
package cn.zenrevik.mod.audiolive;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.player.PlayerBase;

public class PlayerEventAdapter extends PlayerBase {
    private String tag = getClass().getSimpleName();

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {

    }


    @Override
    public void onCompleted() {
        LoginManager.getPlayModule().onPlayCompleted();
    }


    @Override
    public void onVideoSizeChanged(int width, int height, int w, int y) {
        // Only the first two size values are logged; w and y are ignored.
        Logger.info(tag, "onVideoSizeChanged  width:" + width + " height:" + height);
    }

    @Override
    public void onPositionChanged(float roundMillisecond) {

    }

    @Override
    public void onPlayFailed() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
