// Stand-in for Play's in-app update (Play's update service can't run here).
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    /**
     * The context is ignored, unlike Play's factory.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
