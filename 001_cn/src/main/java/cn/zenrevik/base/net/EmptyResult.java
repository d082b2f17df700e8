/*
 * Result for responses that need only BaseResult's common fields; doParse reads nothing more.
 */
package cn.zenrevik.base.net;

import org.json.JSONException;

/**
 * 空结果返回协议实体
 */
public class EmptyResult extends BaseResult {
    @Override
    protected void doParse(Object root) throws JSONException {
        // do nothing
    }
}
