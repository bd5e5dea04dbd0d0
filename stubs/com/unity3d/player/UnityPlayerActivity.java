// Stand-in for the Unity engine's game activity, which can't be had here: a plain Activity that
// the privacy gate starts.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
