package cn.solsarex.android.business.duomaishengxian.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to objects with Gson.
 */
public class JsonParser {
    private static final Gson sGson = new Gson();

    /**
     * Reads a JSON array as the list type given by a TypeToken of List (Gson makes it an
     * ArrayList). The result type is the caller's: List or ArrayList, from Java or Kotlin.
     */
    public static <T extends List<?>> T jsonToList(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }
}
