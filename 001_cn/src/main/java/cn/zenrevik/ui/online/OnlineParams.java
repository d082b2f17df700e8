/*
 * Builds request parameter maps for online pages. validateParams is the public entry point: its
 * switch on pageType has only a default branch, so every page type gets a map from
 * HttpUtils.newParams() and args are not read. Each private builder starts from
 * HttpUtils.newParams() and puts a fixed set of named keys. objTypeLiveParams is the only public
 * builder.
 */
package cn.zenrevik.ui.online;

import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.core.manager.LoginManager;

import java.util.Map;

public class OnlineParams {

    /**
     * A null pageType throws NullPointerException from the String switch, which the
     * ArrayIndexOutOfBoundsException handler does not catch.
     */
    public static Map<String, String> validateParams(String pageType, String... args) {
        Map<String, String> finalParams = null;
        try {
            switch (pageType) {
                default:
                    finalParams = HttpUtils.newParams();
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // On this path finalParams stays null, so the caller receives null rather than a map.
            LogUtils.assertTrue(false, "参数数量不对");
        }
        return finalParams;
    }


    /**
     * String.valueOf on a null String yields the text "null", so a missing offset is sent as that
     * literal rather than left out.
     */
    private static Map<String, String> offsetParams(String offset) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("offset", String.valueOf(offset));
        return params;
    }

    /**
     * Both values are stored as given, so null ids go into the map unchanged.
     */
    private static Map<String, String> userLiveParams(String userid, String liveid) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("userid", userid);
        params.put("liveid", liveid);
        return params;
    }

    /**
     * Puts objid, type and liveid in that order; it is the one builder callable from outside this
     * class.
     */
    public static Map<String, String> objTypeLiveParams(String objid, String type, String liveid) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objid);
        params.put("type", type);
        params.put("liveid", liveid);
        return params;
    }

    /**
     * The offset here follows the same null rule as in offsetParams, while liveid is stored as
     * given.
     */
    private static Map<String, String> liveOffsetParams(String liveid, String offset) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("liveid", liveid);
        params.put("offset", String.valueOf(offset));
        return params;
    }

    private static Map<String, String> liveObjTypeParams(String objid, String liveid, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objid);
        params.put("liveid", liveid);
        params.put("type", type);
        return params;
    }

    /**
     * Single key for the sender id, stored as given.
     */
    private static Map<String, String> senderParams(String sender) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("sender", sender);
        return params;
    }

    /**
     * Unlike offsetParams, offset is stored without String.valueOf, so a null offset stays null
     * here.
     */
    private static Map<String, String> typeOffsetParams(String type, String offset) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("type", type);
        params.put("offset", offset);
        return params;
    }

    /**
     * Gives the same map as objTypeParams for the same arguments.
     */
    private static Map<String, String> objTypeSecondParams(String objId, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objId);
        params.put("type", type);
        return params;
    }

    private static Map<String, String> objParams(String objId) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objId);
        return params;
    }

    /**
     * Gives the same map as liveObjTypeParams and objLiveTypeDataParams for the same arguments,
     * since all three put objid, liveid and type.
     */
    private static Map<String, String> objLiveTypeParams(String objId, String liveId, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objId);
        params.put("liveid", liveId);
        params.put("type", type);
        return params;
    }

    private static Map<String, String> objLiveTypeDataParams(String objId, String liveId, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objId);
        params.put("liveid", liveId);
        params.put("type", type);
        return params;
    }

    /**
     * Carries receiver, msg, payload and type for a message; all four values are stored without
     * conversion or checks.
     */
    private static Map<String, String> messageParams(String receiver, String msg, String payload,
                                                    String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("receiver", receiver);
        params.put("msg", msg);
        params.put("payload", payload);
        params.put("type", type);
        return params;
    }

    private static Map<String, String> liveParams(String liveId) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("liveid", liveId);
        return params;
    }

    /**
     * Single type key, stored as given.
     */
    private static Map<String, String> typeParams(String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("type", type);
        return params;
    }

    private static Map<String, String> senderTypeParams(String sender, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("sender", sender);
        params.put("type", type);
        return params;
    }

    /**
     * Reads the user id from LoginManager when called, so the map holds whoever is logged in at
     * build time, not at send time.
     */
    private static Map<String, String> currentObjParams() {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", LoginManager.getInstance().getCurrentUserId());
        return params;
    }

    /**
     * upload passes through String.valueOf, so a null upload becomes "null", while phone_book and
     * offset are stored as given.
     */
    private static Map<String, String> phoneBookParams(String upload, String phoneBook, String offset) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("upload", String.valueOf(upload));
        params.put("phone_book", phoneBook);
        params.put("offset", offset);
        return params;
    }

    /**
     * objids is one string, so any joining of several ids must happen before this call.
     */
    private static Map<String, String> objIdsParams(String objIds) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objids", objIds);
        return params;
    }

    private static Map<String, String> phoneBookOnlyParams(String phoneBook) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("phone_book", phoneBook);
        return params;
    }

    /**
     * Returns the map from HttpUtils.newParams() with nothing added here.
     */
    private static Map<String, String> emptyParams() {
        return HttpUtils.newParams();
    }

    /**
     * Puts six third-party login values under snake_case keys; none of them is converted or
     * checked.
     */
    private static Map<String, String> thirdPartyLoginParams(String thirdId, String accessToken, String refreshToken, String expireIn, String upload, String offset) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("third_id", thirdId);
        params.put("access_token", accessToken);
        params.put("refresh_token", refreshToken);
        params.put("expire_in", expireIn);
        params.put("upload", upload);
        params.put("offset", offset);
        return params;
    }

    private static Map<String, String> objTypeParams(String objId, String type) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("objid", objId);
        params.put("type", type);
        return params;
    }

    private static Map<String, String> goodsParams(String goodsname, String price, String goodsid) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("goodsname", goodsname);
        params.put("price", price);
        params.put("", goodsid);
        return params;
    }

    private static Map<String, String> goodsFullParams(String goodsname, String price, String goodsid, String attr) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("goodsname", goodsname);
        params.put("price", price);
        params.put("", goodsid);
        params.put("", attr);
        return params;
    }

    private static Map<String, String> rawParams(String value) {
        Map<String, String> params = HttpUtils.newParams();
        params.put("", value);
        return params;
    }
}
