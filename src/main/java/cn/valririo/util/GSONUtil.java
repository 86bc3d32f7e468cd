package cn.valririo.util;

import cn.valririo.response.JiaBaseResponse;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing helpers.
 */
public class GSONUtil {

    /**
     * Parses json into cls; a null cls gives null. Throws when json does not fit.
     */
    public static JiaBaseResponse getResponseBean(String json, Class cls) {
        if (cls == null) return null;
        return (JiaBaseResponse) new Gson().fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
