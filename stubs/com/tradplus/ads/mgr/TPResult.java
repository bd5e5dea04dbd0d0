// Stand-in for the ad SDK's result handler (an ad service, not rebuilt): each call returns a new
// list of the ad unit ids of what it was given, in order.
package com.tradplus.ads.mgr;

import com.tradplus.ads.base.bean.MixAdInfo;
import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.ArrayList;
import java.util.List;

public class TPResult {

    public List<String> handleMix(ArrayList<MixAdInfo> mixAdInfos) {
        List<String> adUnitIds = new ArrayList<>();
        for (MixAdInfo info : mixAdInfos) {
            adUnitIds.add(info.adUnitId);
        }
        return adUnitIds;
    }

    public List<String> handleTPAdInfo(ArrayList<TPAdInfo> tpAdInfos) {
        List<String> adUnitIds = new ArrayList<>();
        for (TPAdInfo info : tpAdInfos) {
            adUnitIds.add(info.adUnitId);
        }
        return adUnitIds;
    }

    public List<String> handleAdUnitId(ArrayList<String> adUnitIdList) {
        return new ArrayList<>(adUnitIdList);
    }
}
