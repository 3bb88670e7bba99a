// Stand-in for Firebase Analytics (an ad-measurement service that can't run here). Each event is
// logged under the tag "FirebaseAnalytics" with its parameters as name=value:Type.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is sent, and a null bundle throws here, while Firebase accepts null parameters.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(name);
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            sb.append(' ').append(key).append('=').append(value).append(':').append(value.getClass().getSimpleName());
        }
        Log.i("FirebaseAnalytics", sb.toString());
    }
}
