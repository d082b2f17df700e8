/*
 * A BaseResult whose doParse hook is empty, so it reads no extra fields.
 */
package cn.zenrevik.mod.live2;

import org.json.JSONException;

import cn.zenrevik.base.net.BaseResult;

public class LiveResultParser extends BaseResult {

    @Override
    protected void doParse(Object object) throws JSONException {
        // 无需解析额外字段
    }
}
