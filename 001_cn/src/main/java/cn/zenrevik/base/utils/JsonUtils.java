/*
 * Two JSON libraries are used. org.json expands one level of an object or array into strings.
 * fastjson reads single values and binds JSON to classes. In the expanded results nested
 * containers stay as JSON text, so a caller can pass a value back into parseObject or parseArray
 * to go one level deeper.
 */
package cn.zenrevik.base.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON工具。parseObject/parseArray把一层JSON展开成文字：
 * 字符串值原样，数字、布尔按文字，嵌套的对象和数组是它们的JSON文字，可以再次展开。
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 展开一个JSON对象；不是对象时返回null
     */
    public static Map<String, String> parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            // nextValue reads one JSON value. A value of another type returns null, and malformed
            // text throws JSONException, which also returns null.
            Object value = new JSONTokener(json.trim()).nextValue();
            if (!(value instanceof JSONObject)) {
                return null;
            }
            JSONObject obj = (JSONObject) value;
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Example: {"a":1,"b":{"c":true},"d":null} gives a="1", b="{\"c\":true}" and d="".
                map.put(key, toText(obj.opt(key)));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 展开一个JSON数组；不是数组时返回null
     */
    public static ArrayList<String> parseArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json.trim()).nextValue();
            if (!(value instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) value;
            // Sized to the array length, since every element becomes exactly one entry.
            ArrayList<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toText(array.opt(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 取json对象中key的值（嵌套的对象、数组是JSON文字）；没有该key时为空串
     */
    public static String getString(String key, String json) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
        // The value is turned into text with String.valueOf, so a key that is present with a JSON
        // null gives "null", not the empty string.
        return obj != null && obj.containsKey(key) ? String.valueOf(obj.get(key)) : "";
    }

    /**
     * 取json对象中key的整数值；没有该key或不是数字时为0
     */
    public static int getInt(String key, String json) {
        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
        Integer value;
        try {
            // Values that getInteger cannot convert throw a RuntimeException, which gives 0 like a
            // missing key.
            value = obj == null ? null : obj.getInteger(key);
        } catch (RuntimeException e) {
            value = null;
        }
        return value == null ? 0 : value;
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // Binds straight through fastjson; this class adds no null or error handling here.
        return JSON.parseArray(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    private static String toText(Object value) {
        // org.json uses JSONObject.NULL for a JSON null, so both it and a Java null become the
        // empty string.
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }
}
