/*
 * Gives list responses the JsonUtils one-level expansion, as a map for an object or a list for an
 * array; other input gives null.
 */
package cn.zenrevik.base.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 列表接口返回的JSON展开成文字（规则见JsonUtils）
 */
public final class KeyValueUtils {

    private KeyValueUtils() {
    }

    public static Map<String, String> parseMap(String json) {
        return JsonUtils.parseObject(json);
    }

    public static ArrayList<String> parseList(String json) {
        return JsonUtils.parseArray(json);
    }
}
