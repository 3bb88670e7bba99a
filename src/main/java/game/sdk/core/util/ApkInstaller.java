/*
 * Opens the system package installer on the apk at apkPath, which callers must set before calling
 * install. The activity both resolves the file provider and starts the installer.
 */
package game.sdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {
    public Activity activity;
    public String apkPath;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hands apkPath to the system installer; from Android 7 the file goes through the app's
     * FileProvider, since file uris may not leave the app there.
     */
    public void install() {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", for example
            // com.weltetec.fishing.fileprovider, which the tests check. A provider must be
            // declared under exactly that name.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            // Without this grant the installer could not open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer start as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
