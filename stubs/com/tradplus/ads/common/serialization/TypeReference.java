// Stand-in for the ad SDK's type reference: extends fastjson's, so an anonymous subclass carries
// its full generic type.
package com.tradplus.ads.common.serialization;

public abstract class TypeReference<T> extends com.alibaba.fastjson.TypeReference<T> {
}
