/*
 * Holds the Unity player activity behind a versioned privacy consent screen. onCreate reads the
 * consent version and policy links from manifest meta-data through readMeta. If SharedPreferences
 * already holds that exact version, it goes straight to Unity; otherwise it builds the consent
 * layout in code. Accepting needs the checkbox ticked, then markConsent stores the current version
 * and launchUnity starts Unity once and finishes this activity. Rejecting or pressing back removes
 * the whole task, so a changed meta-data version makes all earlier consent invalid.
 */
package com.rennera.dklxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public final class PrivacyGateActivity extends Activity {
  private static final String PREFS = "dklxx_native_privacy_gate";
  private static final String CONSENT_VERSION_KEY = "consent_version";
  /**
   * Used when the manifest has no non-blank version entry, so consent saved under it stays valid
   * only while that entry stays absent or blank.
   */
  private static final String DEFAULT_VERSION = "20260731_native_gate";
  private static final String UNITY_ACTIVITY = "com.unity3d.player.UnityPlayerActivity";
  private static final String META_VERSION = "com.rennera.dklxx.PRIVACY_VERSION";
  private static final String META_PRIVACY_URL = "com.rennera.dklxx.PRIVACY_URL";
  private static final String META_AGREEMENT_URL = "com.rennera.dklxx.AGREEMENT_URL";
  private static final String META_SDK_LIST = "com.rennera.dklxx.PRIVACY_SDK_LIST";
  private static final String META_STATISTICS_SDK = "com.rennera.dklxx.PRIVACY_STATISTICS_SDK";
  private static final String META_ENGINE_NAME = "com.rennera.dklxx.PRIVACY_ENGINE_NAME";
  private static final String META_PLATFORM_TEXT = "com.rennera.dklxx.PRIVACY_PLATFORM_TEXT";

  private String consentVersion;
  private String privacyUrl;
  private String agreementUrl;
  /**
   * Guards against starting Unity twice from this instance, for example after a quick double tap
   * on the accept button.
   */
  private boolean launchedUnity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before any content view is set, which here happens only at the end of
    // onCreate; otherwise the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setStatusBarColor(Color.rgb(31, 28, 23));
    getWindow().setNavigationBarColor(Color.rgb(31, 28, 23));
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    consentVersion = readMeta(META_VERSION, DEFAULT_VERSION);
    privacyUrl = readMeta(META_PRIVACY_URL, "https://privacy.example/policy.html");
    // With no agreement entry, both link buttons open the privacy page.
    agreementUrl = readMeta(META_AGREEMENT_URL, privacyUrl);

    // Returning here means the consent view is never built for a user who has already agreed.
    if (hasConsent(this, consentVersion)) {
      launchUnity();
      return;
    }

    setContentView(buildConsentView());
  }

  /**
   * Re-reads the version from meta-data on each call, so stored consent for an older version
   * reports false.
   */
  public static boolean hasConsent(Activity activity) {
    return hasConsent(activity, readMeta(activity, META_VERSION, DEFAULT_VERSION));
  }

  /**
   * apply writes to disk in the background, but the in-memory preferences update at once, so a
   * hasConsent call right after in the same process already sees the new version.
   */
  public static void markConsent(Activity activity) {
    String version = readMeta(activity, META_VERSION, DEFAULT_VERSION);
    activity.getSharedPreferences(PREFS, MODE_PRIVATE)
        .edit()
        .putString(CONSENT_VERSION_KEY, version)
        .apply();
  }

  /**
   * Exact, case-sensitive comparison. A missing stored entry gives the supplied default, which
   * never matches the non-blank version that readMeta returns.
   */
  private static boolean hasConsent(Context context, String version) {
    return version.equals(
        context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(CONSENT_VERSION_KEY, ""));
  }

  private View buildConsentView() {
    int pad = dp(22);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(pad, dp(28), pad, dp(22));
    root.setBackgroundColor(Color.rgb(235, 226, 207));

    TextView title = text("隐私保护提示", 24, Color.rgb(36, 31, 25));
    title.setTypeface(Typeface.DEFAULT_BOLD);
    title.setGravity(Gravity.CENTER);
    root.addView(title, matchWrap(0));

    // Each manifest entry can override these phrases, and all of them are joined into the message
    // below.
    String sdkList = readMeta(META_SDK_LIST, "TapTap登录与防沉迷");
    String statisticsSdk = readMeta(META_STATISTICS_SDK, "TapDB统计或");
    String engineName = readMeta(META_ENGINE_NAME, "Unity3D引擎");
    String platformText = readMeta(META_PLATFORM_TEXT, "TapTap仅在登录与合规认证时处理账号公开昵称和认证结果");
    // The replace call strips that substring only from the second mention of the engine; if an
    // override lacks it, the name appears unchanged.
    String message =
        "欢迎使用《得空来修仙》。在启动游戏前，请阅读并了解《隐私政策》和《用户协议》。\n\n"
            + "在您勾选同意前，本应用不会启动"
            + engineName + "、" + sdkList + "、" + statisticsSdk
            + "广告SDK。同意后，" + engineName.replace("引擎", "") + "框架会为运行画面、音频、触控输入和设备兼容读取设备型号、系统版本、屏幕与图形设备信息，并读取设备支持的特定类型传感器列表；本游戏不主动读取传感器测量值。"
            + platformText + "；广告仅在您主动观看激励视频时请求。\n\n"
            + "完整的处理目的、使用场景、处理方式、信息范围、权限说明、调用频次以及全部第三方SDK清单，请通过下方入口查看。";
    TextView body = text(message, 17, Color.rgb(55, 48, 39));
    body.setLineSpacing(0f, 1.25f);
    // The scroll view has height 0 and weight 1, so the body fills the space left over and scrolls
    // while the links, checkbox and buttons stay on screen.
    ScrollView scrollView = new ScrollView(this);
    scrollView.setFillViewport(true);
    scrollView.addView(body, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT));
    LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        0,
        1);
    bodyParams.topMargin = dp(22);
    root.addView(scrollView, bodyParams);

    LinearLayout linkRow = new LinearLayout(this);
    linkRow.setOrientation(LinearLayout.HORIZONTAL);
    linkRow.setGravity(Gravity.CENTER);
    linkRow.addView(linkButton("隐私政策", privacyUrl), weightedWrap());
    linkRow.addView(linkButton("用户协议", agreementUrl), weightedWrap());
    // The SDK list has no URL of its own and opens the privacy page.
    linkRow.addView(linkButton("第三方SDK清单", privacyUrl), weightedWrap());
    root.addView(linkRow, matchWrap(dp(10)));

    CheckBox agree = new CheckBox(this);
    agree.setText("我已阅读并同意《隐私政策》和《用户协议》");
    agree.setTextSize(16);
    agree.setTextColor(Color.rgb(42, 37, 31));
    agree.setChecked(false);
    root.addView(agree, matchWrap(dp(8)));

    LinearLayout actionRow = new LinearLayout(this);
    actionRow.setOrientation(LinearLayout.HORIZONTAL);
    actionRow.setGravity(Gravity.CENTER);
    Button reject = actionButton("不同意并退出", false);
    Button accept = actionButton("同意并继续", true);
    // Accept starts disabled and dimmed; the listener below keeps its enabled state and alpha in
    // step with the checkbox.
    accept.setEnabled(false);
    accept.setAlpha(0.45f);
    agree.setOnCheckedChangeListener((buttonView, checked) -> {
      accept.setEnabled(checked);
      accept.setAlpha(checked ? 1f : 0.45f);
    });
    // Closes the activity and removes its task without storing anything, so the gate shows again
    // on the next launch.
    reject.setOnClickListener(view -> finishAndRemoveTask());
    accept.setOnClickListener(view -> {
      // The box is checked again at click time, so consent is stored only while it is ticked.
      if (!agree.isChecked()) {
        Toast.makeText(this, "请先勾选同意隐私政策与用户协议", Toast.LENGTH_SHORT).show();
        return;
      }
      markConsent(this);
      launchUnity();
    });
    actionRow.addView(reject, weightedButton());
    actionRow.addView(accept, weightedButton());
    root.addView(actionRow, matchWrap(dp(12)));
    return root;
  }

  /**
   * Starts an explicit component in this package by class name, so it needs no intent filter on
   * the Unity activity.
   */
  private void launchUnity() {
    if (launchedUnity) {
      return;
    }
    launchedUnity = true;
    Intent intent = new Intent();
    intent.setClassName(getPackageName(), UNITY_ACTIVITY);
    intent.setAction(Intent.ACTION_MAIN);
    // Passes any incoming data URI on to Unity, so a link that opened the app still reaches the
    // game after the gate.
    if (getIntent() != null && getIntent().getData() != null) {
      intent.setData(getIntent().getData());
    }
    startActivity(intent);
    // Finishing here means pressing back in Unity does not return to the gate.
    finish();
  }

  private Button linkButton(String label, String url) {
    Button button = new Button(this);
    button.setText(label);
    button.setTextSize(14);
    button.setTextColor(Color.rgb(126, 82, 24));
    button.setAllCaps(false);
    button.setBackgroundColor(Color.TRANSPARENT);
    button.setOnClickListener(view -> openUrl(url));
    return button;
  }

  /**
   * The catch covers the case where no app can handle the URL, for example when no browser is
   * installed; a toast appears instead of a crash.
   */
  private void openUrl(String url) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (Exception e) {
      Toast.makeText(this, "暂时无法打开网页，请稍后重试", Toast.LENGTH_SHORT).show();
    }
  }

  private Button actionButton(String label, boolean primary) {
    Button button = new Button(this);
    button.setText(label);
    button.setTextSize(16);
    button.setTextColor(primary ? Color.WHITE : Color.rgb(62, 52, 42));
    button.setAllCaps(false);
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius(dp(5));
    shape.setColor(primary ? Color.rgb(86, 103, 77) : Color.rgb(215, 203, 181));
    shape.setStroke(dp(1), Color.rgb(92, 72, 47));
    button.setBackground(shape);
    return button;
  }

  private TextView text(String value, int size, int color) {
    TextView view = new TextView(this);
    view.setText(value);
    view.setTextSize(size);
    view.setTextColor(color);
    return view;
  }

  private LinearLayout.LayoutParams matchWrap(int topMargin) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = topMargin;
    return params;
  }

  private LinearLayout.LayoutParams weightedWrap() {
    return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
  }

  /**
   * Width 0 with weight 1 splits the row equally between the two buttons, and the 5dp side margins
   * leave a 10dp gap between them.
   */
  private LinearLayout.LayoutParams weightedButton() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(50), 1);
    params.setMargins(dp(5), 0, dp(5), 0);
    return params;
  }

  /**
   * Rounds to whole pixels; at density 2.75, dp(22) gives 60.5, which rounds to 61.
   */
  private int dp(int value) {
    float density = getResources().getDisplayMetrics().density;
    return Math.round(value * density);
  }

  private String readMeta(String key, String fallback) {
    return readMeta(this, key, fallback);
  }

  /**
   * Returns the trimmed value. A missing meta-data bundle, a missing or blank key, or any
   * exception from the package manager gives the fallback instead.
   */
  private static String readMeta(Context context, String key, String fallback) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData == null) {
        return fallback;
      }
      String value = info.metaData.getString(key);
      return value == null || value.trim().isEmpty() ? fallback : value.trim();
    } catch (Exception ignored) {
      return fallback;
    }
  }

  /**
   * Back does the same as the reject button.
   */
  @Override
  public void onBackPressed() {
    finishAndRemoveTask();
  }
}
