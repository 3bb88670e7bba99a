// Stand-in for the Unity engine's UnityPlayer: the game is not rebuilt here. UnitySendMessage,
// the only way back to the game, logs each message under the tag "UnitySendMessage".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + " " + message);
    }
}
