// Stand-in for the Facebook SDK (a sign-in and ad-measurement service that can't run here).
// For the login's request code it reads the result that the login screen gave: the extras
// access_token, user_id, application_id and expires (epoch milliseconds).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Date;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login is handled; the real manager routes each registered request code to its
        // own callback.
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (token == null) {
            loginCallback.onError(new FacebookException("login result without an access token"));
        } else {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("application_id"),
                    data.getStringExtra("user_id"), new Date(data.getLongExtra("expires", 0L)));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
