// Stand-in for the ad SDK's parser features: the project only makes an empty array of them.
package com.tradplus.ads.common.serialization.parser;

public enum Feature {
}
