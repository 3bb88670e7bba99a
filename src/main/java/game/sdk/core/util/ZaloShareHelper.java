/*
 * Shares a saved image with the Zalo app only. It first checks that the package is installed, then
 * sends an ACTION_SEND intent aimed at that package, carrying a content uri from the app's file
 * provider.
 */
package game.sdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class ZaloShareHelper {
    public static final String ZALO_PACKAGE = "com.zing.zalo";

    /**
     * Sends the image file that the game saved to the Zalo app. Without Zalo installed nothing is
     * shared.
     */
    public static void shareImage(Activity activity, String imagePath) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so this call
            // serves as the installed check.
            activity.getPackageManager().getPackageInfo(ZALO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Unity:Zalo", "Zalo is not installed, nothing shared");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(ZALO_PACKAGE);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", new File(imagePath)));
        // Grants Zalo read access to the content uri for this one send.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
