/*
 * Parses a response object into a single key string by passing the raw key value through
 * StringUtils.decodeKey.
 */
package cn.zenrevik.base.bean.audiolive;

import cn.zenrevik.base.net.BaseResult;
import cn.zenrevik.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelKeyResult extends BaseResult {
    public String key;

    @Override
    protected void doParse(Object resobj) throws JSONException {
        // Assumes the response is a JSONObject; any other type throws ClassCastException. A
        // missing key reaches decodeKey as an empty string.
        JSONObject root = (JSONObject) resobj;
        key = StringUtils.decodeKey(root.optString("key"));
    }
}
