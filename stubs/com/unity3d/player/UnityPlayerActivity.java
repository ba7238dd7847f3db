package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, the Activity that runs the game and that the plug-in's
 * MainActivity extends. The engine's view is not rebuilt: it is a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
