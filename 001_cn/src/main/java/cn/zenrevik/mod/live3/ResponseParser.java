/*
 * Parsers extend this type. parse returns void, so each parser delivers its result by side effect.
 */
package cn.zenrevik.mod.live3;

import cn.zenrevik.base.http.HttpResponse;

public abstract class ResponseParser {

    /**
     * 解析返回结果
     */
    public abstract void parse(HttpResponse response);

    /**
     * 清理解析结果
     */
    protected abstract void reset();
}
