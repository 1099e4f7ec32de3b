/*
 * Converts objects to and from JSON strings through fastjson's JSON class.
 */
package com.lorlaren.materialshop.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON 转换(fastjson)
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
