// Stand-in for the ad SDK's JSON parser: hands on to fastjson.
package com.tradplus.ads.common.serialization;

public class JSON {

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return com.alibaba.fastjson.JSON.parseObject(text, type.getType());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
