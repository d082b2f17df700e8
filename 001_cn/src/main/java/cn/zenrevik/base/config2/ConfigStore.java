/*
 * Subclasses supply three primitives: contains, getString and putString. Everything else is built
 * on them: hasKey and setString are aliases, and each typed getter reads with a null default to
 * tell a missing key from a stored value. Each typed setter stores String.valueOf of its value,
 * which the matching getter parses back.
 */
package cn.zenrevik.base.config2;

/**
 * 按section/key存取的配置。子类只存文字，其他类型在这里和文字互相转换；
 * 文字转不成所要的类型时返回默认值。
 */
public abstract class ConfigStore {

    public abstract boolean contains(String section, String key);

    public abstract String getString(String section, String key, String defValue);

    public abstract boolean putString(String section, String key, String value);

    public boolean hasKey(String section, String key) {
        return contains(section, key);
    }

    public boolean setString(String section, String key, String value) {
        return putString(section, key, value);
    }

    /**
     * "true"/"false"（不分大小写）或数字（非0为true）
     */
    public boolean getBoolean(String section, String key, boolean defValue) {
        String v = getString(section, key, null);
        if (v == null) {
            return defValue;
        }
        // Trimmed before matching, so " TRUE " is true. "2" and "-1" are true, "0" is false, and
        // text such as "yes" returns defValue.
        v = v.trim();
        if ("true".equalsIgnoreCase(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v)) {
            return false;
        }
        try {
            return Long.parseLong(v) != 0;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean setBoolean(String section, String key, boolean value) {
        // Stores "true" or "false", which getBoolean reads back exactly.
        return putString(section, key, String.valueOf(value));
    }

    public int getInt(String section, String key, int defValue) {
        String v = getString(section, key, null);
        if (v == null) {
            return defValue;
        }
        try {
            // Surrounding spaces are trimmed. Values outside int range such as "3000000000", or
            // decimals such as "1.5", fail to parse and return defValue.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean setInt(String section, String key, int value) {
        return putString(section, key, String.valueOf(value));
    }

    public long getLong(String section, String key, long defValue) {
        String v = getString(section, key, null);
        if (v == null) {
            return defValue;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean setLong(String section, String key, long value) {
        return putString(section, key, String.valueOf(value));
    }

    public float getFloat(String section, String key, float defValue) {
        String v = getString(section, key, null);
        if (v == null) {
            return defValue;
        }
        try {
            // Accepts every form that Float.parseFloat takes, such as "1.5", "2" or "1e3".
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean setFloat(String section, String key, float value) {
        return putString(section, key, String.valueOf(value));
    }
}
