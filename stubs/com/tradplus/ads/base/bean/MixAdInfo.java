// Stand-in for the ad SDK's mixed ad info bean: only the fields that the JSON fills.
package com.tradplus.ads.base.bean;

public class MixAdInfo {
    public String adUnitId;
    public double ecpm;
}
