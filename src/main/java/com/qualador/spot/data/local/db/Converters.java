/*
 * Room type converters: Dates become epoch-millisecond Long columns and String-to-String maps
 * become Gson JSON text, with null Dates and timestamps passed through as null.
 */
package com.qualador.spot.data.local.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Map<String, String> fromString(String value) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a Map of String
        // to String rather than a raw map.
        Type mapType = new TypeToken<Map<String, String>>() {}.getType();
        return new Gson().fromJson(value, mapType);
    }

    @TypeConverter
    public static String fromStringMap(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
