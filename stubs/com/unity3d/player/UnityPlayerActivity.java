package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's game activity, which is not rebuilt here: a plain Activity, so
 * that PrivacyActivity has a declared activity to start.
 */
public class UnityPlayerActivity extends Activity {
}
