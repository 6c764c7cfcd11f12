/*
 * Serialises objects to JSON and parses JSON back, using a new default Gson per call; the Type
 * overloads keep generic type arguments such as list element types.
 */
package kr.co.callalin.mdev.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NXJsonUtil {

    public static String toJsonString(Object object) {
        return new Gson().toJson(object);
    }

    public static String toJsonString(Object object, Type typeOfSrc) {
        return new Gson().toJson(object, typeOfSrc);
    }

    public static <T> T fromObject(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static <T> T fromObject(String json, Type typeOfT) {
        return new Gson().fromJson(json, typeOfT);
    }
}
