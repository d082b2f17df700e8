/*
 * Builds one flat string of key=value pairs joined by '|', with each value percent-encoded. Every
 * put appends to a single StringBuilder and returns the builder, so calls can be chained. putAll
 * splices in another builder's finished text. StatEvent and the statistics task both extend or use
 * it to build the payload that the senders receive.
 */
package cn.zenrevik.base.stat;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 统一参数组装，逐个name-value组装。
 */
public class ParamBuilder {

    /**
     * 默认长度大小
     */
    protected static final int DEFAULT_CAPACITY = 100;

    /**
     * Only ever appended to. The separator logic reads its length to tell whether any pair has
     * been written yet.
     */
    private StringBuilder buffer;

    public ParamBuilder() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * The capacity only sizes the initial buffer. Longer content still grows it.
     */
    public ParamBuilder(int capacity) {
        buffer = new StringBuilder(capacity);
    }

    /**
     * 每一对K/V以|分隔.如：k1=v2|k2=v2|k3=v3
     * @param key key
     * @param value value
     * @return 返回ParamBuilder对象
     */
    public ParamBuilder put(String key, CharSequence value) {
        // 每一对K/V以|分隔.如：k1=v2|k2=v2|k3=v3
        if (buffer.length() > 0) {
            buffer.append('|');
        }
        // Only the value is encoded with Uri.encode, so a '|' or '=' inside a value cannot break
        // the format, but the key is written raw. A null or empty value yields "key=". For
        // example, put("a","x y") then put("b",1) gives "a=x%20y|b=1".
        String valueCode = !TextUtils.isEmpty(value) ? Uri.encode(value.toString()) : "";
        buffer.append(key).append('=').append(valueCode);
        return this;
    }

    public ParamBuilder put(String key, int value) {
        return this.put(key, String.valueOf(value));
    }

    public ParamBuilder put(String key, long value) {
        return this.put(key, String.valueOf(value));
    }

    public ParamBuilder put(String key, float value) {
        return this.put(key, String.valueOf(value));
    }

    public ParamBuilder put(String key, double value) {
        return this.put(key, String.valueOf(value));
    }

    public ParamBuilder putAll(ParamBuilder builder) {
        if (builder.length() > 0) {
            if (buffer.length() > 0) {
                buffer.append('|');
            }
            // The other builder's text is already encoded, so it is copied as is. An empty builder
            // adds no stray '|'.
            buffer.append(builder.toString());
        }
        return this;
    }

    public int length() {
        return buffer.length();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
