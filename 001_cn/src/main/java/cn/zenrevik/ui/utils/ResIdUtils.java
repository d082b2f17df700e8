package cn.zenrevik.ui.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Picture resources looked up by name ("g12" for a level, "a864" for a gift): first a static int
 * field of that name in the given id class, then a drawable of that name in the app. Answers are
 * remembered until init.
 */
public class ResIdUtils {

    private static final Map<String, Integer> CACHE = new HashMap<>();

    public static synchronized void init() {
        CACHE.clear();
    }

    /**
     * @return the resource id, or 0 when there is none by that name
     */
    public static synchronized int getResId(String name, Context context, Class<?> idClass) {
        String key = (idClass != null ? idClass.getName() : "") + "#" + name;
        Integer cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        int id = 0;
        if (idClass != null) {
            try {
                Field field = idClass.getField(name);
                id = field.getInt(null);
            } catch (Exception ignored) {
                id = 0;
            }
        }
        if (id == 0 && context != null) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        CACHE.put(key, id);
        return id;
    }
}
