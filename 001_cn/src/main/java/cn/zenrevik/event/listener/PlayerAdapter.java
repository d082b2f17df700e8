/*
 * No-op PlayerListener covering a player's results, errors, text, status, lifecycle events
 * (prepared, start, pause, stop, complete, release), speed, progress and layout rectangle.
 * Subclasses override only the events they need.
 */
package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.core.event.PlayerListener;
import cn.zenrevik.mod.audiolive.RoomJsonParser;

public class PlayerAdapter implements PlayerListener {


    @Override
    public void onPlayerResult(HttpResultData jsonDataObject){}

    /**
     * onPlayerError and onPlayerErrorInfo both carry a RoomJsonParser; only onPlayerError adds a
     * flag, a code and a message.
     */
    @Override
    public void onPlayerError(boolean boolValue, String codeRes, String msgRes, RoomJsonParser jsonParser){}

    @Override
    public void onPlayerTextAlt(String msgText){}

    @Override
    public void onPlayerText(String msgText){}

    @Override
    public void onPlayerStatus(boolean boolValue, String msgRes){}

    @Override
    public void onPlayerStart(){}

    @Override
    public void onPlayerPause(){}

    /**
     * Speed arrives as a float, while progress arrives as an int position.
     */
    @Override
    public void onPlayerSpeed(float speedFloat){}

    @Override
    public void onPlayerProgress(int positionInt){}

    @Override
    public void onPlayerStop(){}

    @Override
    public void onPlayerComplete(){}

    @Override
    public void onPlayerPrepared(){}

    @Override
    public void onPlayerErrorInfo(RoomJsonParser jsonParser){}

    @Override
    public void onPlayerRelease(){}

    @Override
    public void onPlayerRect(int topType, int leftType, int heightType, int widthType){}

}
