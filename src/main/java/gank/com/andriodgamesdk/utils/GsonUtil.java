package gank.com.andriodgamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One shared Gson. The readers give null for an empty or malformed string, so callers test the
 * result for null instead of catching.
 */
public class GsonUtil {
    private static GsonUtil mInstance;
    /**
     * Gson instances hold no per-call state, so one is shared by every caller.
     */
    private final Gson gson = new Gson();

    public static synchronized GsonUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GsonUtil();
        }
        return mInstance;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // JsonParseException also covers JsonSyntaxException, so malformed text gives null
            // instead of throwing.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public <T> T parserGsonToObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /**
     * A JSON array of cls items; the list is a modifiable ArrayList.
     */
    public <T> List<T> parseString2List(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The parameterized type makes each item a cls. A plain List type would give
            // LinkedTreeMap items.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
