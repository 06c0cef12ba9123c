package com.lorletia.iflashbuy.utils;

import com.djb.library.utils.NullStringToEmptyAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Each call builds a new Gson with NullStringToEmptyAdapterFactory registered. Gson's fromJson
 * returns null for null input.
 */
public class GsonUtils {
    /**
     * 把Java对象转换成json字符串
     * @param object 待转换Java对象
     * @return  json字符串
     */
    public static String toJson(Object object) {
        Gson gson = null;
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        return gson.toJson(object);
    }

    /**
     * 把Java对象转换成json字符串
     * @param object 待转换Java对象
     * @return  json字符串
     */
    public static String toJson(Object object, Type type) {
        // Serializes using the given type instead of the runtime class, which keeps generic type
        // information.
        Gson gson = null;
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        return gson.toJson(object, type);
    }

    /**
     * 把json字符串转换成Java对象
     * @param json  json字符串
     * @param type Java 对象类型
     * @return  实体对象
     */
    public static <T> T fromJson(String json, Class<T> type) {
        Gson gson = null;
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        return gson.fromJson(json, type);
    }

    /**
     * 把json字符串转换成Java对象
     * @param json  json字符串
     * @param type 列表类型
     * @return  实体对象
     */
    public static <T> T fromJson(String json, Type type) {
        // Use this overload for generic targets such as lists, built with a TypeToken.
        Gson gson = null;
        gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        return gson.fromJson(json, type);
    }

    public static void main(String[] args) {

    }
}
