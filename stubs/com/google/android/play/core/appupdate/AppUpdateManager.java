// Stand-in for Play's in-app update (Play's update service can't run here).
// Like Play with no newer build published, it answers that no update is available; only a test's
// own setUpdateAvailable call makes one available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    private static volatile boolean updateAvailable;

    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(updateAvailable
                ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE));
    }

    /** Opens the update screen for result, so that its outcome reaches onActivityResult. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        if (!info.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent("com.google.android.play.core.UPDATE")
                .putExtra("update_type", appUpdateType), requestCode);
        return true;
    }
}
