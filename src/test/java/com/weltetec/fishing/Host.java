/*
 * Test helper that starts MainActivity fully after preparing package state, drains the main
 * looper, and reads Unity messages back from the log kept under UnityPlayer.TAG.
 */
package com.weltetec.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game's activity as Android does, and reads what reached Unity. */
final class Host {
    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app always has a signature; Robolectric gives its own package none.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("30820122300d06092a")};
        // FileProvider keeps its roots for the process; each test has new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // setup runs create, start and resume, as a real launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted during start-up, so the returned activity has finished its start-up
        // callbacks.
        idle();
        return activity;
    }

    static void idle() {
        // Runs the tasks due on the main looper; tests call it after each step whose reply is
        // posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every message sent to Unity so far, as "GameObject.Method message". */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The message of the last call of Game-SDK's method, or null when there was none. */
    static String last(String method) {
        // For OnLoginCallback this matches "Game-SDK.OnLoginCallback {...}" and yields "{...}".
        // The trailing space keeps a longer method name from matching.
        String prefix = "Game-SDK." + method + " ";
        String found = null;
        for (String message : unity()) {
            // No break: later matches overwrite earlier ones, so the newest wins.
            if (message.startsWith(prefix)) {
                found = message.substring(prefix.length());
            }
        }
        return found;
    }
}
