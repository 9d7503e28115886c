/*
 * Thin wrappers around fastjson that turn a JSON string into one object or a list of a given
 * class, absorbing parse exceptions instead of passing them on.
 */
package com.caldanor.linyi.base.json;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于fastJSON的解析方法
 */
public class JsonUtils {

    /***
     * 解析为单个对象，解析失败时返回null
     */
    public static <T> T getObject(String response, Class<T> probeClass) {
        T result = null;
        try {
            result = JSON.parseObject(response, probeClass);
        } catch (Exception e) {
        }
        return result;
    }


    /***
     * 解析为列表，解析失败时返回空列表
     */
    public static <T> List<T> getArray(String response, Class<T> probeClass) {
        // This empty list is returned only when parsing throws; otherwise the list fastjson
        // produces replaces it.
        List<T> resutl = new ArrayList<T>();
        try {
            resutl = JSON.parseArray(response, probeClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resutl;
    }

}
