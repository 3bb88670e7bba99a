/*
 * Runs the advertising id lookup off the main thread and publishes the outcome in three volatile
 * strings that other threads poll. On success status is written last, so once it reads "1", adId
 * and enable are already visible.
 */
package game.sdk.core.util;

import android.content.Context;
import android.util.Log;

import game.sdk.ad.AdvertisingInfo;
import game.sdk.util.ImageAndAdIdUtils;

public class GoogleAdIdInfo {
    public static volatile String adId = "";
    /** "0" while the lookup runs, "1" when it found the id, "-1" when it failed. */
    public static volatile String status = "0";
    /** "true" when ad tracking is allowed, "false" when the user limited it. */
    public static volatile String enable = "";

    /**
     * Looks the advertising id up on a background thread, since the lookup blocks.
     */
    public static void load(Context context) {
        // Reset before the thread starts, so a repeated load reads as running again until the new
        // lookup ends.
        status = "0";
        new Thread(() -> {
            try {
                AdvertisingInfo info = ImageAndAdIdUtils.getAdvertisingId(context);
                adId = info.id;
                enable = info.limitAdTracking ? "false" : "true";
                status = "1";
            } catch (Throwable t) {
                Log.w("Unity:MainActivity", "advertising id lookup failed: " + t);
                status = "-1";
            }
        }).start();
    }
}
