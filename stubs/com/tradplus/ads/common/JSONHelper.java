// Stand-in for the ad SDK's JSON writer: hands on to fastjson.
package com.tradplus.ads.common;

public class JSONHelper {

    public static String toJSON(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
