/*
 * Converts JSON text into SDK bean objects for TPUnityResult, with one method per target shape: a
 * list of MixAdInfo, TPAdInfo or String, or a single TPAdInfo. Each method catches any exception
 * from parsing and returns null instead, so callers need only a null check.
 */
package com.tradplus.unity.plugin.common.tp;

import com.tradplus.ads.base.bean.MixAdInfo;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.common.serialization.JSON;
import com.tradplus.ads.common.serialization.TypeReference;

import java.util.ArrayList;

public class Utils {

    public static ArrayList<MixAdInfo> jsonToArrMixAdInfo(String json) {
        ArrayList<MixAdInfo> mixAdInfos = null;
        try {
            // The anonymous TypeReference subclass carries the full generic type, element class
            // included, into parseObject, so that list items are built as MixAdInfo.
            mixAdInfos = JSON.parseObject(json, new TypeReference<ArrayList<MixAdInfo>>() {
            });
        } catch (Exception e) {
            // unparsable input yields null
        }
        return mixAdInfos;
    }

    public static ArrayList<String> jsonToArrString(String json) {
        ArrayList<String> adUnitIdList = null;
        try {
            adUnitIdList = JSON.parseObject(json, new TypeReference<ArrayList<String>>() {
            });
        } catch (Exception e) {
            // unparsable input yields null
        }
        return adUnitIdList;
    }

    public static ArrayList<TPAdInfo> jsonToArrTPAdInfo(String json) {
        ArrayList<TPAdInfo> tpAdInfos = null;
        try {
            tpAdInfos = JSON.parseObject(json, new TypeReference<ArrayList<TPAdInfo>>() {
            });
        } catch (Exception e) {
            // unparsable input yields null
        }
        return tpAdInfos;
    }

    public static TPAdInfo jsonToTPAdInfo(String json) {
        TPAdInfo tpAdInfo = null;
        try {
            // A single object needs no TypeReference; the class literal is enough because TPAdInfo
            // has no type parameters.
            tpAdInfo = JSON.parseObject(json, TPAdInfo.class);
        } catch (Exception e) {
            // unparsable input yields null
        }

        return tpAdInfo;
    }
}
