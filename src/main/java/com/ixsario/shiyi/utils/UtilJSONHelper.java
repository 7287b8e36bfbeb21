/*
 * Reads server JSON and writes objects back to JSON, using one shared Gson instance together with
 * org.json. It covers a success flag, single objects or lists taken from the whole string or from
 * one key's value, and serialization. The keyed readers parse the outer object with JSONObject,
 * take the key's value as a string through optString, and hand that string to Gson.
 */
package com.ixsario.shiyi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilJSONHelper {
    private final static Gson gson = new Gson();

    /**
     * @param result 拿取的json字符串，并用IsSucceed判断是否成功
     * @return
     */
    public static boolean isSuccess(String result) {
        // Malformed JSON or a missing or non-boolean IsSucceed field ends as false instead of an
        // exception.
        boolean isRult = false;
        try {
            JSONObject obj = new JSONObject(result);
            isRult = obj.getBoolean("IsSucceed");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return isRult;

        }
    }

    /**
     * 获取单个实体类
     *
     * @param jsonStr
     * @param key
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> T getSingleBean(String jsonStr, String key, Class<T> cls) throws Exception {
        T t = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives an empty string for a missing key, and Gson turns that into null, so
            // a missing key returns null rather than an error.
            t = gson.fromJson(jsonObject.optString(key), cls);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are logged and then rethrown, so callers see the parse failure.
            throw e;
        }
        return t;
    }

    /**
     * 获取单个实体类
     *
     * @param jsonStr
     * @param cls
     * @return
     */
    public static <T> T getSingleBean(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, cls);
    }

    /**
     * 获取key指定的子节点
     *
     * @param jsonStr
     * @param key
     * @return
     * @throws Exception
     */
    public static String getString(String jsonStr, String key) throws Exception {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String json = jsonObject.optString(key);
            // json cannot be null here, because optString falls back to an empty string; its bytes
            // in the platform default charset are decoded as UTF-8.
            str = json == null ? "" : new String(json.getBytes(), "UTF-8");
        } catch (Exception e) {
            // Unlike the other keyed readers, this one swallows errors and returns the empty
            // string.
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取列表
     *
     * @param jsonStr
     * @param key
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> List<T> getList(String jsonStr, String key, Class<T> cls, TypeToken<?> p_type) throws Exception {
        List<T> list = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The element type comes only from p_type's captured type, for example new
            // TypeToken<List<Foo>>(){}.
            list = gson.fromJson(jsonObject.optString(key), p_type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return list;
    }

    /**
     * 获取列表
     *
     * @param jsonStr
     * @return
     * @throws Exception
     */
    public static <T> List<T> getList(String jsonStr, TypeToken<?> p_type) throws Exception {
        List<T> list = null;
        try {
            list = gson.fromJson(jsonStr, p_type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return list;
    }

    /**
     * 获取json字符串
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        // A null input returns null rather than Gson's text "null".
        if (object == null) return null;

        return gson.toJson(object);
    }
}
