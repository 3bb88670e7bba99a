// Stand-in for the Zalo SDK (a sign-in service that can't run here): how the login is shown.
package com.zing.zalo.zalosdk.oauth;

public enum LoginVia {
    APP_OR_WEB
}
