package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.follow.FollowAnchor;
import cn.zenrevik.event.FollowAnchorListener;

import java.util.List;

import org.json.JSONArray;

/**
 * Empty FollowAnchorListener; override only the needed callbacks.
 */
public class FollowAdapter implements FollowAnchorListener {


    @Override
    public void onFollowError(boolean boolValue, int codeRes, String msgRes){}

    @Override
    public void onFollowJson(JSONArray array){}

    /**
     * 获取已关注歌手
     */
    @Override
    public void onFollowSingers(boolean boolValue,List<Singer> lsSingers){}

    /**
     * The three anchor-list callbacks share a signature, so overriding one leaves the others
     * silent.
     */
    @Override
    public void onFollowAnchorsAlt(boolean boolValue,List<FollowAnchor> lsFollowAnchors){}

    @Override
    public void onFollowAnchors(boolean boolValue,List<FollowAnchor> lsFollowAnchors){}

    @Override
    public void onFollowAnchorsLast(boolean boolValue,List<FollowAnchor> lsFollowAnchors){}
}
