// Stand-in for the Facebook SDK (a sign-in and ad-measurement service that can't run here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
