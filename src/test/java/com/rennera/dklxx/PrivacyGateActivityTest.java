/*
 * Drives PrivacyGateActivity through Robolectric and reads its screen by text prefix. Each test
 * checks three things: the activity the gate starts, whether it finishes, and the consent version
 * in its shared preferences. setMeta must run before start in each test, so the gate is created
 * with that manifest meta-data. Robolectric gives each test a fresh application and empty
 * preferences, so consent carries over only between gates started within one test.
 */
package com.rennera.dklxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyGateActivityTest {
  /**
   * Prefix added to every key given to setMeta, so tests pass bare names like PRIVACY_URL.
   */
  private static final String META = "com.rennera.dklxx.";
  private final Application app = RuntimeEnvironment.getApplication();

  /** Starts the launcher activity with the app's launch intent, as Android does. */
  private PrivacyGateActivity start(Uri data) {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // A null Uri leaves the launch intent without data, and a non-null one lets tests check that
    // the gate forwards it to the game.
    launch.setData(data);
    return Robolectric.buildActivity(PrivacyGateActivity.class, launch).setup().get();
  }

  /**
   * Takes alternating key and value arguments; an odd count throws ArrayIndexOutOfBoundsException.
   * It replaces the whole meta-data bundle, so keys from an earlier call in the same test are
   * dropped.
   */
  private void setMeta(String... pairs) {
    Bundle metaData = new Bundle();
    for (int i = 0; i < pairs.length; i += 2) {
      metaData.putString(META + pairs[i], pairs[i + 1]);
    }
    shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
  }

  /**
   * Collects every TextView in tree order, and that includes Buttons and CheckBoxes because they
   * subclass TextView.
   */
  private static List<TextView> views(View view, List<TextView> found) {
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        views(((ViewGroup) view).getChildAt(i), found);
      }
    } else if (view instanceof TextView) {
      found.add((TextView) view);
    }
    return found;
  }

  /**
   * The first view in tree order whose text starts with the prefix wins. Throwing AssertionError
   * lets a bare call serve as an assertion that the view is shown.
   */
  private static TextView view(Activity activity, String text) {
    for (TextView view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
      if (view.getText().toString().startsWith(text)) {
        return view;
      }
    }
    throw new AssertionError("no view shows " + text);
  }

  /**
   * The body is the paragraph starting with the welcome phrase, and tests check substrings of it.
   */
  private static String body(Activity activity) {
    return view(activity, "欢迎使用").getText().toString();
  }

  /**
   * Null means no consent has been recorded in the gate's preferences file.
   */
  private String storedVersion() {
    return app.getSharedPreferences("dklxx_native_privacy_gate", Activity.MODE_PRIVATE)
        .getString("consent_version", null);
  }

  @Test
  public void firstStartShowsConsentScreenWithAcceptDisabledUntilTicked() {
    PrivacyGateActivity gate = start(null);
    // With no stored consent, the gate must stay open and start nothing.
    assertFalse(gate.isFinishing());
    assertNull(shadowOf(gate).getNextStartedActivity());
    view(gate, "隐私保护提示");
    assertTrue(body(gate).contains("Unity3D引擎、TapTap登录与防沉迷、TapDB统计或广告SDK"));
    view(gate, "隐私政策");
    view(gate, "用户协议");
    view(gate, "第三方SDK清单");
    view(gate, "不同意并退出");
    CheckBox agree = (CheckBox) view(gate, "我已阅读并同意");
    Button accept = (Button) view(gate, "同意并继续");
    assertFalse(agree.isChecked());
    assertFalse(accept.isEnabled());
    // The disabled accept button is dimmed to alpha 0.45 and goes back to 1 once the box is
    // ticked; a second tick disables it again.
    assertEquals(0.45f, accept.getAlpha(), 0f);
    agree.performClick();
    assertTrue(accept.isEnabled());
    assertEquals(1f, accept.getAlpha(), 0f);
    agree.performClick();
    assertFalse(accept.isEnabled());
  }

  @Test
  public void tickAndAcceptSavesConsentAndStartsGameOnceWithTheData() {
    Uri data = Uri.parse("dklxx://open?room=7");
    PrivacyGateActivity gate = start(data);
    view(gate, "我已阅读并同意").performClick();
    Button accept = (Button) view(gate, "同意并继续");
    accept.performClick();
    accept.performClick();
    assertEquals("20260731_native_gate", storedVersion());
    Intent game = shadowOf(gate).getNextStartedActivity();
    assertEquals(app.getPackageName(), game.getComponent().getPackageName());
    assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
    assertEquals(Intent.ACTION_MAIN, game.getAction());
    // The data Uri from the launch intent must reach UnityPlayerActivity unchanged.
    assertEquals(data, game.getData());
    assertNull(shadowOf(gate).getNextStartedActivity());
    assertTrue(gate.isFinishing());
  }

  @Test
  public void rejectOrBackClosesTaskWithoutGame() {
    PrivacyGateActivity rejected = start(null);
    view(rejected, "不同意并退出").performClick();
    assertTrue(rejected.isFinishing());
    assertNull(shadowOf(rejected).getNextStartedActivity());

    PrivacyGateActivity backed = start(null);
    // Both the down and up events are sent, so the back press completes as it does on a device.
    backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(backed.isFinishing());
    assertNull(shadowOf(backed).getNextStartedActivity());
    // Neither rejecting nor going back may store a consent version.
    assertNull(storedVersion());
  }

  @Test
  public void linkButtonsOpenTheirUrls() {
    // Only the privacy URL is set, and the test expects all three link buttons to open it, so
    // unset agreement and SDK list URLs fall back to it.
    setMeta("PRIVACY_URL", "https://example.test/privacy");
    PrivacyGateActivity gate = start(null);
    String[][] links = {
        {"隐私政策", "https://example.test/privacy"},
        {"用户协议", "https://example.test/privacy"},
        {"第三方SDK清单", "https://example.test/privacy"}};
    for (String[] link : links) {
      view(gate, link[0]).performClick();
      // getNextStartedActivity removes the intent it returns, so each loop pass sees only its own
      // click.
      Intent opened = shadowOf(gate).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals(Uri.parse(link[1]), opened.getData());
    }
  }

  @Test
  public void linkThatNothingCanOpenGivesToast() {
    // This makes Robolectric throw ActivityNotFoundException for intents that nothing resolves, so
    // the gate has to handle the failure with a toast and stay open.
    shadowOf(app).checkActivities(true);
    PrivacyGateActivity gate = start(null);
    view(gate, "隐私政策").performClick();
    assertEquals("暂时无法打开网页，请稍后重试", ShadowToast.getTextOfLatestToast());
    assertFalse(gate.isFinishing());
  }

  @Test
  public void laterStartWithConsentGoesToGameUntilVersionChanges() {
    PrivacyGateActivity first = start(null);
    view(first, "我已阅读并同意").performClick();
    view(first, "同意并继续").performClick();
    assertNotNull(shadowOf(first).getNextStartedActivity());

    // A later start with the stored version matching forwards straight to the game and finishes.
    PrivacyGateActivity again = start(null);
    assertEquals(UnityPlayerActivity.class.getName(),
        shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    assertTrue(again.isFinishing());

    // Changing the expected version through meta-data makes the stored consent stale, so the gate
    // shows again.
    setMeta("PRIVACY_VERSION", "v2");
    PrivacyGateActivity changed = start(null);
    assertNull(shadowOf(changed).getNextStartedActivity());
    assertFalse(changed.isFinishing());
    view(changed, "同意并继续");
  }

  @Test
  public void otherActivitiesCheckAndRecordConsentInTheSamePlace() {
    // hasConsent and markConsent are static and work with any Activity, and the gate then honours
    // consent recorded this way.
    Activity other = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    assertFalse(PrivacyGateActivity.hasConsent(other));
    PrivacyGateActivity.markConsent(other);
    assertTrue(PrivacyGateActivity.hasConsent(other));

    PrivacyGateActivity gate = start(null);
    assertNotNull(shadowOf(gate).getNextStartedActivity());
  }

  @Test
  public void metaDataIsReadTrimmedAndBlankGivesDefaults() {
    // Surrounding spaces, tabs and newlines are trimmed. The blank statistics entry falls back to
    // its default text, while the other values are put into the body and links as given.
    setMeta("PRIVACY_VERSION", " v3 ",
        "PRIVACY_URL", "  https://example.test/p  ",
        "AGREEMENT_URL", " https://example.test/a\n",
        "PRIVACY_SDK_LIST", " 登录SDK ",
        "PRIVACY_STATISTICS_SDK", "   ",
        "PRIVACY_ENGINE_NAME", " 某引擎 ",
        "PRIVACY_PLATFORM_TEXT", "\t平台说明 ");
    PrivacyGateActivity gate = start(null);
    assertTrue(body(gate).contains("启动某引擎、登录SDK、TapDB统计或广告SDK。同意后，某框架会"));
    assertTrue(body(gate).contains("。平台说明；广告"));
    view(gate, "用户协议").performClick();
    assertEquals(Uri.parse("https://example.test/a"), shadowOf(gate).getNextStartedActivity().getData());
    view(gate, "第三方SDK清单").performClick();
    assertEquals(Uri.parse("https://example.test/p"), shadowOf(gate).getNextStartedActivity().getData());
    view(gate, "我已阅读并同意").performClick();
    view(gate, "同意并继续").performClick();
    // The stored version is the trimmed meta-data value, not the default.
    assertEquals("v3", storedVersion());
  }

  @Test
  public void acceptWithoutTickGivesToastAndSavesNothing() {
    PrivacyGateActivity gate = start(null);
    view(gate, "同意并继续").performClick();
    assertEquals("请先勾选同意隐私政策与用户协议", ShadowToast.getTextOfLatestToast());
    assertNull(storedVersion());
    assertNull(shadowOf(gate).getNextStartedActivity());
    assertFalse(gate.isFinishing());
  }
}
