/*
 * Bridges JSON strings from a Unity-side caller to the ad SDK's TPResult and TPOutcome helpers,
 * and reports each answer back as a string through a TPResultListener callback. Each static method
 * drops the call if there is no listener, parses the input with Utils, hands the parsed objects to
 * a new SDK helper and then serializes the result. An empty string signals failure, either
 * unparsable input or a null result.
 */
package com.tradplus.unity.plugin.common.tp;

import android.util.Log;

import com.tradplus.ads.base.bean.MixAdInfo;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.common.JSONHelper;
import com.tradplus.ads.mgr.TPOutcome;
import com.tradplus.ads.mgr.TPResult;

import java.util.ArrayList;
import java.util.List;

public class TPUnityResult {
    private static TPUnityResult mInstance;


    private TPUnityResult() {
    }

    /**
     * Returns the single instance, creating it on first call; the handler methods are static and
     * do not need it.
     */
    public static synchronized TPUnityResult getInstance() {
        if (mInstance == null) {
            synchronized (TPUnityResult.class) {
                if (mInstance == null) {
                    mInstance = new TPUnityResult();
                }
            }
        }
        return mInstance;
    }

    /**
     * Parses json as a MixAdInfo list, passes it to TPResult.handleMix and reports the returned
     * list as JSON; with a null listener the call is only logged and no callback happens.
     */
    public static void handleMix(String json, TPResultListener listener) {
        if (listener == null) {
            Log.i("TPResult", "handleMix listener == null");
            return;
        }
        Log.i("TPResult", "handleMix json:" + json);
        final TPResult tpResult = new TPResult();
        ArrayList<MixAdInfo> mixAdInfos = Utils.jsonToArrMixAdInfo(json);
        // Null here means the input could not be parsed; it is reported as an empty string so the
        // listener still gets one callback.
        if (mixAdInfos == null) {
            listener.onHandleMixResult("");
            return;
        }
        List adUnitInfoList = tpResult.handleMix(mixAdInfos);
        if (adUnitInfoList == null) {
            listener.onHandleMixResult("");
        } else {
            listener.onHandleMixResult(JSONHelper.toJSON(adUnitInfoList));
        }
    }

    /**
     * Follows the same flow as handleMix for a TPAdInfo list, answering through
     * onHandleTPAdInfoResult.
     */
    public static void handleTPAdInfo(String json, TPResultListener listener) {
        if (listener == null) {
            Log.i("TPResult", "handleTPAdInfo listener == null");
            return;
        }
        Log.i("TPResult", "handleTPAdInfo json:" + json);
        final TPResult tpResult = new TPResult();
        ArrayList<TPAdInfo> tpAdInfos = Utils.jsonToArrTPAdInfo(json);
        if (tpAdInfos == null) {
            listener.onHandleTPAdInfoResult("");
            return;
        }
        List adUnitInfoList = tpResult.handleTPAdInfo(tpAdInfos);
        if (adUnitInfoList == null) {
            listener.onHandleTPAdInfoResult("");
        } else {
            listener.onHandleTPAdInfoResult(JSONHelper.toJSON(adUnitInfoList));
        }
    }

    /**
     * Follows the same flow for a list of ad unit id strings, answering through
     * onHandleAdUnitIdResult.
     */
    public static void handleAdUnitId(String json, TPResultListener listener) {
        if (listener == null) {
            Log.i("TPResult", "handleAdUnitId listener == null");
            return;
        }
        Log.i("TPResult", "handleAdUnitId json:" + json);
        final TPResult tpResult = new TPResult();
        ArrayList<String> adUnitIdList = Utils.jsonToArrString(json);
        if (adUnitIdList == null) {
            listener.onHandleAdUnitIdResult("");
            return;
        }
        List adUnitInfoList = tpResult.handleAdUnitId(adUnitIdList);
        if (adUnitInfoList == null) {
            listener.onHandleAdUnitIdResult("");
        } else {
            listener.onHandleAdUnitIdResult(JSONHelper.toJSON(adUnitInfoList));
        }
    }

    /**
     * Parses json as one TPAdInfo and checks it against ritPrice with TPOutcome.isTPW; a parsed
     * object yields "true" or "false", and unparsable json yields "".
     */
    public static void isTPWAdInfo(double ritPrice, String json, TPResultListener listener) {
        if (listener == null) {
            Log.i("TPResult", "isTPWAdInfo listener == null");
            return;
        }
        Log.i("TPResult", "isTPWAdInfo json:" + json);
        final TPOutcome tpOutcome = new TPOutcome();
        TPAdInfo tpAdInfo = Utils.jsonToTPAdInfo(json);
        if (tpAdInfo == null) {
            listener.onIsTPWAdInfoResult("");
            return;
        }
        boolean tpw = tpOutcome.isTPW(ritPrice, tpAdInfo);
        listener.onIsTPWAdInfoResult(String.valueOf(tpw));
    }

    public static void isTPWString(double ritPrice, String json, TPResultListener listener) {
        if (listener == null) {
            Log.i("TPResult", "isTPWString listener == null");
            return;
        }
        Log.i("TPResult", "isTPWString json:" + json);
        final TPOutcome tpOutcome = new TPOutcome();
        // Unlike the other handlers, this one does not parse the string; it rejects only null and
        // passes the raw json to the string overload of isTPW.
        if (json == null) {
            listener.onIsTPWStringResult("");
            return;
        }
        boolean tpw = tpOutcome.isTPW(ritPrice, json);
        listener.onIsTPWStringResult(String.valueOf(tpw));
    }
}
