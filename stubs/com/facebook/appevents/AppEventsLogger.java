// Stand-in for the Facebook SDK (a sign-in and ad-measurement service that can't run here).
// Each event is logged with its name, value and parameters under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Nothing reaches Facebook; the real logger batches events for upload.
        Log.i("AppEventsLogger", eventName + " " + valueToSum + " " + parameters);
    }
}
