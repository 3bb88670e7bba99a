/*
 * Starts the advertising id lookup when the application object is created, before any activity
 * runs, and holds two attribution strings that start empty.
 */
package com.weltetec.fishing;

import android.app.Application;

import game.sdk.core.util.GoogleAdIdInfo;

public class MyApplication extends Application {
    // Attribution data read by MainActivity's getters; nothing in this code sets them yet.
    public static String adData = "";
    public static String tenjinStatus = "";

    @Override
    public void onCreate() {
        super.onCreate();
        GoogleAdIdInfo.load(this);
    }
}
