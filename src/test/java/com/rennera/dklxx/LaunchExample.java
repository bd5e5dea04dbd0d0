/*
 * Runs in Robolectric, where the merged manifest decides the launcher activity, so the output
 * follows whatever activity the manifest marks as the launch entry and the text it lays out once
 * create, start and resume have run.
 */
package com.rennera.dklxx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does Android's part and no more. It asks the package manager for the app's launch
 * intent, starts that activity with it and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

  @Test
  public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Returns null when no activity handles the launcher intent, and then the next line fails with
    // a NullPointerException.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    System.out.println("launcher: " + launch.getComponent().flattenToShortString());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // Passing the launch intent gives the activity the same action, category and data it would get
    // from the home screen.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    print(activity.getWindow().getDecorView());
  }

  /**
   * Walks the view tree depth first. CheckBox is tested before Button, and Button before TextView,
   * because each is a subclass of the next, so swapping the checks would print check boxes as
   * buttons or plain text.
   */
  private static void print(View view) {
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    } else if (view instanceof CheckBox) {
      System.out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] "
          + ((CheckBox) view).getText());
    } else if (view instanceof Button) {
      System.out.println("<" + ((Button) view).getText() + ">"
          + (view.isEnabled() ? "" : " (disabled)"));
    } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
      System.out.println(((TextView) view).getText());
    }
  }
}
