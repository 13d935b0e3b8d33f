/*
 * Wraps the private SharedPreferences file named by FILE_NAME with static helpers that store,
 * read, remove, check and list values by key. Each call opens the file again by name. Each write
 * goes through commit, which writes synchronously, so the value is stored by the time the call
 * returns.
 */
package cc.solrelor.star.gank;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreference存取
 *
 */

public class LocalStorage {

    public static final String FILE_NAME = "sgclient_version";

    /**
     * 存储数据
     *
     * @param context
     * @param key     保存时的key
     * @param object  要存储的类型
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The runtime type of object picks the typed setter. Anything that is not Boolean, Float,
        // Integer or Long must be a String or null, since it is cast to String.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, (String) object);
        }
        editor.commit();
    }


    /**
     * 得到保存的数据
     *
     * @param context
     * @param key     保存时的key
     * @param defult  默认值
     * @return
     */
    public static Object get(Context context, String key, Object defult) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // The type of defult decides which getter runs, so it must match the type used in put. For
        // example, get(ctx, "k", 0) reads an int and returns an Integer.
        if (defult instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defult);
        } else if (defult instanceof Float) {
            return sp.getFloat(key, (Float) defult);
        } else if (defult instanceof Integer) {
            return sp.getInt(key, (Integer) defult);
        } else if (defult instanceof Long) {
            return sp.getLong(key, (Long) defult);
        } else if (defult instanceof String) {
            return sp.getString(key, (String) defult);
        }
        // A null default, or one of another type such as Double, returns null without reading the
        // file.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 查询某个key是否存在
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Returns every entry in the file as a map from key to stored value.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
