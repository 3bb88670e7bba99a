// Stand-in for Play's in-app update (Play's update service can't run here).
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
