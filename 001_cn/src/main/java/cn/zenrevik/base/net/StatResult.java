/*
 * Parses responses that carry their status code under stat rather than status, otherwise repeating
 * BaseResult.parse step for step so that isSuccess, errorDeal and doParse work unchanged;
 * subclasses still supply doParse.
 */
package cn.zenrevik.base.net;

import cn.zenrevik.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态码字段为stat的返回协议实体，处理结果字段略有不同，因此统一处理
 */
public abstract class StatResult extends BaseResult {
    @Override
    public void parse(String json) throws JSONException {
        JSONObject jsonRoot = new JSONObject(json);

        cmd = getStringFromJson(jsonRoot, "cmd");

        try {
            statusdesc = StringUtils.decode(getStringFromJson(jsonRoot, "statusdesc"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            statusdesc = getStringFromJson(jsonRoot, "statusdesc");
            e.printStackTrace();
        }

        // A missing stat gives -1, so the response counts as failed and doParse is skipped.
        status = getIntFromJson(jsonRoot, "stat");

        systm = getLongFromJson(jsonRoot, "systm");

        if (isSuccess()) {
            doParse(jsonRoot);
        } else {
            errorDeal();
        }
    }
}
