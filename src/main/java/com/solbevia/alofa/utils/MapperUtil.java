/*
 * Builds a fresh Gson on each call. Its Date deserializer reads JSON numbers as epoch milliseconds
 * and returns null for a null element, and a date pattern is also set on the builder.
 */
package com.solbevia.alofa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.util.Date;

public class MapperUtil {

    private MapperUtil() {
    }


    public static Gson gson() {
        JsonDeserializer<Date> deserializer = (json, typeOfT, context) -> {
            if (json == null) {
                return null;
            }
            return new Date(json.getAsLong());
        };
        return new GsonBuilder().registerTypeAdapter(Date.class, deserializer).setDateFormat("yyyy-MM-dd'T'HH:mm:ss zzz").create();
    }
}
