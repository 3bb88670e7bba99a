// Stand-in for the Unity player activity that MainActivity extends: a plain Activity, since the
// engine that would draw the game is not rebuilt here.
package com.commongame.sdk.unity;

import android.app.Activity;

public class CustomUnityPlayerActivity extends Activity {
}
