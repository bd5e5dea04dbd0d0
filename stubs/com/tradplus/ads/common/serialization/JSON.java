// Stand-in for the ad SDK's JSON parser: hands on to fastjson.
package com.tradplus.ads.common.serialization;

import com.tradplus.ads.common.serialization.parser.Feature;

public class JSON {

    /** No Feature value exists, so the features change nothing. */
    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return com.alibaba.fastjson.JSON.parseObject(text, type.getType());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
