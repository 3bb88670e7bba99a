// Stand-in for the Zalo SDK (a sign-in service that can't run here): hears how a login ended.
package com.zing.zalo.zalosdk.oauth;

public interface AuthCodeListener {
    void onAuthCode(String oauthCode);

    void onAuthError(int code, String message);
}
