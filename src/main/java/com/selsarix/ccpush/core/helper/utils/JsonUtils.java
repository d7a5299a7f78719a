/*
 * Wraps fastjson to turn objects into JSON strings and to parse JSON back into a class or a
 * generic type. Both parse methods return null instead of throwing. They do so on null or empty
 * input, and on any failure during parsing, which is reported through LoggerHelper.warning and a
 * stack trace.
 */
package com.selsarix.ccpush.core.helper.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selsarix.ccpush.core.helper.logger.LoggerHelper;

public class JsonUtils {

    /**
     * 将object转为json数据
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 将解析json数据位指定的object
     *
     * @param jsonStr
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        // The empty check comes first, so a null or empty string yields null without calling the
        // parser.
        if (jsonStr != null && jsonStr.length() > 0) {
            T ret = null;
            try {
                ret = JSON.parseObject(jsonStr, clazz);
            } catch (Exception e) {
                LoggerHelper.warning("JsonUtils parse exception = " + e.getMessage());
                e.printStackTrace();
                ret = null;
            } catch (Throwable throwable) {
                LoggerHelper.warning("JsonUtils parse throwable = " + throwable.getMessage());
                throwable.printStackTrace();
                ret = null;
            }
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Same contract as the Class overload, but a TypeReference keeps generic arguments such as
     * List<T> that a Class cannot carry.
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        T ret = null;
        if (json != null && json.length() > 0) {
            try {
                ret = JSON.parseObject(json, type);
            } catch (Exception e) {
                LoggerHelper.warning("JsonUtils, parse exception = " + e.toString());
                e.printStackTrace();
                ret = null;
            } catch (Throwable throwable) {
                LoggerHelper.warning("JsonUtils parse throwable = " + throwable.getMessage());
                throwable.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

}
