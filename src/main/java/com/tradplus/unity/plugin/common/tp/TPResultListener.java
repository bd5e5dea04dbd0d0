package com.tradplus.unity.plugin.common.tp;

/**
 * Implemented by Unity's C# side and handed in to each TPUnityResult call; every result arrives
 * as a string.
 */
public interface TPResultListener {
    void onHandleMixResult(String result);

    void onHandleTPAdInfoResult(String result);

    void onHandleAdUnitIdResult(String result);

    void onIsTPWAdInfoResult(String result);

    void onIsTPWStringResult(String result);
}
