/*
 * Calls each static TPUnityResult method with a Recorder and compares the strings it receives.
 * Results are recorded in call order, so one list can check several calls. The tests show that
 * input which does not parse still produces a callback with an empty string instead of an
 * exception. A null listener is also tolerated.
 */
package com.tradplus.unity.plugin.common.tp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPUnityResultTest {

  /** Records each result as "callback:result", as Unity's C# listener receives them. */
  private static class Recorder implements TPResultListener {
    /**
     * Holds results in arrival order, so a test that makes several calls checks them as an ordered
     * list.
     */
    final List<String> results = new ArrayList<>();

    @Override
    public void onHandleMixResult(String result) {
      results.add("mix:" + result);
    }

    @Override
    public void onHandleTPAdInfoResult(String result) {
      results.add("adInfo:" + result);
    }

    @Override
    public void onHandleAdUnitIdResult(String result) {
      results.add("adUnitId:" + result);
    }

    @Override
    public void onIsTPWAdInfoResult(String result) {
      results.add("isTPWAdInfo:" + result);
    }

    @Override
    public void onIsTPWStringResult(String result) {
      results.add("isTPWString:" + result);
    }
  }

  private final Recorder recorder = new Recorder();

  /**
   * Two ad infos whose ecpm values (1.5 and 3.0) let the price tests fall on either side.
   */
  private static final String TWO_INFOS =
      "[{\"adUnitId\":\"u1\",\"ecpm\":1.5},{\"adUnitId\":\"u2\",\"ecpm\":3.0}]";

  @Test
  public void handleMixReturnsTheListAsJson() {
    TPUnityResult.handleMix(TWO_INFOS, recorder);
    // Only the adUnitId of each entry comes back, in input order, as a JSON array; ecpm is
    // dropped.
    assertEquals(List.of("mix:[\"u1\",\"u2\"]"), recorder.results);
  }

  @Test
  public void handleTPAdInfoReturnsTheListAsJson() {
    TPUnityResult.handleTPAdInfo(TWO_INFOS, recorder);
    assertEquals(List.of("adInfo:[\"u1\",\"u2\"]"), recorder.results);
  }

  @Test
  public void handleAdUnitIdReturnsTheListAsJson() {
    TPUnityResult.handleAdUnitId("[\"a\",\"b\"]", recorder);
    assertEquals(List.of("adUnitId:[\"a\",\"b\"]"), recorder.results);
  }

  @Test
  public void isTPWAdInfoComparesEcpmWithPrice() {
    // ecpm 3.0 against price 2.0 gives true, and against 4.0 gives false.
    TPUnityResult.isTPWAdInfo(2.0, "{\"adUnitId\":\"u2\",\"ecpm\":3.0}", recorder);
    TPUnityResult.isTPWAdInfo(4.0, "{\"adUnitId\":\"u2\",\"ecpm\":3.0}", recorder);
    assertEquals(List.of("isTPWAdInfo:true", "isTPWAdInfo:false"), recorder.results);
  }

  @Test
  public void isTPWStringComparesEcpmWithPrice() {
    // The same rule with ecpm 1.5: price 1.0 gives true, and price 2.0 gives false.
    TPUnityResult.isTPWString(1.0, "{\"adUnitId\":\"u1\",\"ecpm\":1.5}", recorder);
    TPUnityResult.isTPWString(2.0, "{\"adUnitId\":\"u1\",\"ecpm\":1.5}", recorder);
    assertEquals(List.of("isTPWString:true", "isTPWString:false"), recorder.results);
  }

  @Test
  public void listCallsGiveEmptyForJsonThatDoesNotParse() {
    // None of these inputs is complete JSON of the expected shape, so each callback receives an
    // empty string.
    TPUnityResult.handleMix("not json", recorder);
    TPUnityResult.handleTPAdInfo("{\"adUnitId\":", recorder);
    TPUnityResult.handleAdUnitId("[\"a\",", recorder);
    assertEquals(List.of("mix:", "adInfo:", "adUnitId:"), recorder.results);
  }

  @Test
  public void isTPWAdInfoGivesEmptyForJsonThatIsNoAdInfo() {
    // A JSON array is not an ad info object, so the result is empty rather than false.
    TPUnityResult.isTPWAdInfo(1.0, "[1,2]", recorder);
    assertEquals(List.of("isTPWAdInfo:"), recorder.results);
  }

  @Test
  public void isTPWStringGivesEmptyOnlyForNull() {
    // Null gives an empty result, while an empty string is passed on and answered false.
    TPUnityResult.isTPWString(1.0, null, recorder);
    TPUnityResult.isTPWString(1.0, "", recorder);
    assertEquals(List.of("isTPWString:", "isTPWString:false"), recorder.results);
  }

  /**
   * There are no assertions: the test passes as long as no call throws when there is no listener.
   */
  @Test
  public void nullListenerThrowsNothing() {
    TPUnityResult.handleMix(TWO_INFOS, null);
    TPUnityResult.handleTPAdInfo(TWO_INFOS, null);
    TPUnityResult.handleAdUnitId("[\"a\"]", null);
    TPUnityResult.isTPWAdInfo(1.0, "{}", null);
    TPUnityResult.isTPWString(1.0, "{}", null);
  }
}
