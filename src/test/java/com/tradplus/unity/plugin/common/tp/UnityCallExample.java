/*
 * Prints what a Unity caller would get from one call of each entry point. It asserts nothing, so
 * its value is the printed output. The input shapes match those in TPUnityResultTest: JSON arrays
 * of ad infos or ids for the list calls, and a single ad info object for the price checks.
 */
package com.tradplus.unity.plugin.common.tp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part and no more. It makes one call of each static method with a
 * listener that prints what it gets. Robolectric is there for android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallExample {

  @Test
  public void callEach() {
    // Each callback prints its method name, so the output shows which result came from which call.
    TPResultListener listener = new TPResultListener() {
      @Override
      public void onHandleMixResult(String result) {
        System.out.println("handleMix -> " + result);
      }

      @Override
      public void onHandleTPAdInfoResult(String result) {
        System.out.println("handleTPAdInfo -> " + result);
      }

      @Override
      public void onHandleAdUnitIdResult(String result) {
        System.out.println("handleAdUnitId -> " + result);
      }

      @Override
      public void onIsTPWAdInfoResult(String result) {
        System.out.println("isTPWAdInfo -> " + result);
      }

      @Override
      public void onIsTPWStringResult(String result) {
        System.out.println("isTPWString -> " + result);
      }
    };
    // Expected to print the ids in input order, mix-a then mix-b.
    TPUnityResult.handleMix(
        "[{\"adUnitId\":\"mix-a\",\"ecpm\":3.5},{\"adUnitId\":\"mix-b\",\"ecpm\":1.2}]", listener);
    TPUnityResult.handleTPAdInfo(
        "[{\"adUnitId\":\"ad-1\",\"ecpm\":2.0},{\"adUnitId\":\"ad-2\",\"ecpm\":4.0}]", listener);
    TPUnityResult.handleAdUnitId("[\"unit-x\",\"unit-y\",\"unit-z\"]", listener);
    // ecpm 4.0 is above the price 2.5, so this should print true.
    TPUnityResult.isTPWAdInfo(2.5, "{\"adUnitId\":\"ad-2\",\"ecpm\":4.0}", listener);
    // ecpm 2.0 is not above 2.5, so this should print false.
    TPUnityResult.isTPWString(2.5, "{\"adUnitId\":\"ad-1\",\"ecpm\":2.0}", listener);
  }
}
