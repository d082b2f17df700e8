/*
 * Expands a JSON object one level into string keys and values through JsonUtils.parseObject.
 */
package cn.zenrevik.base.utils;

import java.util.Map;

/**
 * 登录等接口返回的JSON对象展开成键值（规则见JsonUtils）
 */
public final class KeyValueParser {

    private KeyValueParser() {
    }

    public static Map<String, String> parse(String json) {
        return JsonUtils.parseObject(json);
    }
}
