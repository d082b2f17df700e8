/*
 * Holds one section's items in a map keyed by lowercase key, created lazily on the first
 * getOrCreateItem, so lookup, removal and creation ignore key case. IniItem carries a key, a value
 * and an optional comment. It renders itself as comment lines followed by a "key  =  value" line,
 * which IniConfig.writeTo uses when saving. The section name is stored as given by the constructor
 * but lowercased by setName.
 */
package cn.zenrevik.base.config2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class IniSection {

    private final ConfigStore store;

    private String name;

    /**
     * Null until the first getOrCreateItem, so getItems can return null.
     */
    private Map<String, IniItem> items = null;

    public IniSection(ConfigStore store, String sectionName) {
        this.store = store;
        name = sectionName;
    }

    public String getName() {
        return name;
    }

    /**
     * Empty or null names are stored unchanged; any other name is lowercased, so "Net" becomes
     * "net".
     */
    public void setName(String sectionName) {
        if (TextUtils.isEmpty(sectionName)) {
            name = sectionName;
        } else {
            name = sectionName.toLowerCase();
        }
    }

    public ConfigStore getStore() {
        return store;
    }

    /**
     * Returns null when there are no items; otherwise looks up the lowercased key.
     */
    public IniItem getItem(String key) {
        if (items != null && items.size() > 0) {
            return items.get(key.toLowerCase());
        }
        return null;
    }

    public Map<String, IniItem> getItems() {
        return items;
    }

    public IniItem removeItem(String key) {
        if (items != null && items.size() > 0) {
            return items.remove(key.toLowerCase());
        }
        return null;
    }

    public boolean isEmpty() {
        return (null != items) ? items.isEmpty() : true;
    }

    /**
     * When no item exists under the lowercased key, stores and returns a new one whose own key is
     * lowercased as well.
     */
    public IniItem getOrCreateItem(String key) {
        IniItem item = null;
        if (items == null) {
            items = new HashMap<String, IniItem>();
        } else {
            item = items.get(key.toLowerCase());
        }
        if (null == item) {
            item = new IniItem(this, key.toLowerCase());
            items.put(key.toLowerCase(), item);
        }
        return item;
    }

    final static class IniItem {
        private final IniSection section;

        private String key;

        private String value;

        private String comment;

        private IniItem(IniSection section, String key) {
            this.section = section;
            this.key = key;
            value = null;
            comment = null;
        }

        public IniSection getSection() {
            return section;
        }

        public String getKey() {
            return key;
        }

        /**
         * Changes only this field. The owning section's map keeps the item under the key it was
         * created with.
         */
        public void setKey(String key) {
            if (TextUtils.isEmpty(key)) {
                this.key = key;
            } else {
                this.key = key.toLowerCase();
            }
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        /**
         * A comment "a\nb" with key "x" and value "1" renders as "#a\r\n#b\r\nx  =  1". An empty
         * or null value gives "x  =  " with nothing after it.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(comment)) {
                String[] lines = comment.split("\\n|\\r\\n");
                for (int i = 0; i < lines.length; i++) {
                    sb.append("#");
                    sb.append(lines[i]);
                    sb.append("\r\n");
                }
            }
            sb.append(key);
            sb.append("  =  ");
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
            }
            return sb.toString();
        }
    }
}
