// Stand-in for the ad SDK's outcome check (an ad service, not rebuilt): an ad info wins when its
// ecpm is above the given price.
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.common.serialization.JSON;

public class TPOutcome {

    public boolean isTPW(double ritPrice, TPAdInfo tpAdInfo) {
        return tpAdInfo.ecpm > ritPrice;
    }

    /** Reads the string as one TPAdInfo; false when it holds none (empty, or not JSON). */
    public boolean isTPW(double ritPrice, String json) {
        TPAdInfo tpAdInfo;
        try {
            tpAdInfo = JSON.parseObject(json, TPAdInfo.class);
        } catch (Exception e) {
            return false;
        }
        return tpAdInfo != null && isTPW(ritPrice, tpAdInfo);
    }
}
