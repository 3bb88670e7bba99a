// Stand-in for the Adjust SDK (an ad-measurement service that can't run here). Tracking logs the
// event token and any revenue under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        // The real SDK uploads the event; this stub only logs it.
        Log.i("Adjust", event.eventToken + (event.revenue == null ? "" : " " + event.revenue + " " + event.currency));
    }
}
