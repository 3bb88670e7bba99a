/*
 * Holds mutable static settings: two callback name strings plus the SDK version as a string and an
 * integer code, with a static block that runs once on class load.
 */
package game.sdk.config;

import android.os.Environment;

public class GameConfig {
    static {
        // The path is resolved here but not kept
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/PublicWelteTecFiles";
    }

    public static String googlePayCallbackName = "OnGooglePayCallBack";
    public static String selectImageCallbackName = "OnSelectImageCallBack";
    public static String sdkVersion = "1.0.8";
    public static int sdkVersionCode = 8;

}
