// Stand-in for the ad SDK's ad info bean: only the fields that the JSON fills.
package com.tradplus.ads.base.bean;

public class TPAdInfo {
    public String adUnitId;
    public double ecpm;
}
