/*
 * Wraps one lazily built, shared Gson instance for turning objects into JSON text and back, plus a
 * parser that returns a JsonObject or null. The shared Gson carries adapters for org.json
 * JSONObject, so such fields are written as ordinary JSON objects and read back as JSONObject
 * instances. fromJsonString logs its parse errors instead of throwing them; the fromObject
 * overloads let Gson's exceptions propagate.
 */
package com.callalin.core.util;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NXJsonUtil {
    /**
     * Built once by sharedGson and read only through it.
     */
    private static Gson gson;

    public static String toJsonString(Object object) {
        return sharedGson().toJson(object);
    }

    public static String toJsonString(Object object, Type type) {
        return sharedGson().toJson(object, type);
    }

    public static <T> T fromObject(String json, Class<T> classOfT) {
        return sharedGson().fromJson(json, classOfT);
    }

    /**
     * The Type overload handles generic targets, such as a TypeToken for a List, that a Class
     * cannot express.
     */
    public static <T> T fromObject(String json, Type typeOfT) {
        return sharedGson().fromJson(json, typeOfT);
    }

    /**
     * Returns null for anything other than a JSON object: "[1]" or "3" are logged and give null,
     * and so does text the parser rejects.
     */
    public static JsonObject fromJsonString(String jsonContent) {
        JsonObject json = null;
        JsonParser parser = new JsonParser();
        try {
            JsonElement element = parser.parse(jsonContent);
            if (element.isJsonObject() && !element.isJsonNull()) {
                json = element.getAsJsonObject();
            } else {
                NXLog.error("Not json String or json String is null : \n" + jsonContent);
            }
        } catch (JsonParseException e) {
            NXLog.error("Fail Json Parsing : \n " + jsonContent);
        }
        return json;
    }

    private static Gson sharedGson() {
        if (gson == null) {
            // Double-checked creation, so concurrent first calls build only one Gson.
            synchronized (NXJsonUtil.class) {
                if (gson == null) {
                    GsonBuilder builder = new GsonBuilder();
                    // One adapter writes and the other reads; registering both covers JSONObject
                    // in each direction.
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectDeserializer());
                    builder.registerTypeAdapter(JSONObject.class, new JSONObjectSerializer());
                    gson = builder.create();
                }
            }
        }
        return gson;
    }

    public static class JSONObjectSerializer implements JsonSerializer<JSONObject> {

        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement retjson = null;
            try {
                // Round-trips through the object's text into an ArrayMap, so the output is the
                // object's key/value content rather than JSONObject's internal fields.
                String json = src.toString();
                Type type = new TypeToken<ArrayMap<String, Object>>() {
                }.getType();
                retjson = context.serialize(new Gson().fromJson(json, type));
            } catch (Exception e) {
                // On any failure the value is written as {}.
                retjson = context.serialize(new ArrayMap<String, Object>());
            }

            return retjson;
        }
    }

    public static class JSONObjectDeserializer implements JsonDeserializer<JSONObject> {

        @Override
        public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JSONObject retjson;
            try {
                String jsonString = json.toString();
                // A JSON array or other non-object element makes this throw JSONException, and the
                // result is an empty JSONObject.
                retjson = new JSONObject(jsonString);
            } catch (JSONException e) {
                retjson = new JSONObject();
            }
            return retjson;
        }
    }
}
