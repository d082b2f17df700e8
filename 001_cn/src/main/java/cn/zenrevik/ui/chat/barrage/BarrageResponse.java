/*
 * Parses the barrage reply's jnum integer; getCountText gives it as text only when the result
 * succeeded, otherwise null.
 */
package cn.zenrevik.ui.chat.barrage;

import cn.zenrevik.base.net.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BarrageResponse extends BaseResult {

    int count;

    @Override
    protected void doParse(Object data) throws JSONException {
        count = ((JSONObject) data).getInt("jnum");

    }

    public String getCountText() {
        return isSuccess() ? String.valueOf(this.count) : null;
    }

}
