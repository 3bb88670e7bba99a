// Stand-in for the Zalo SDK, a sign-in service that can't run here. The login opens an activity
// for result under 64725; whoever plays the Zalo app answers with an "oauth_code" extra. Tokens
// are made here at random and answered later on the main thread, as a server's answer would be.
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public enum ZaloSDK {
    Instance;

    public static final int REQUEST_CODE = 64725;
    public static final String EXTRA_OAUTH_CODE = "oauth_code";

    private AuthCodeListener authListener;
    private String codeChallenge;

    public void authenticateZaloWithAuthenType(Activity activity, LoginVia via, String codeChallenge,
                                               JSONObject extInfo, AuthCodeListener listener) {
        this.authListener = listener;
        this.codeChallenge = codeChallenge;
        Intent intent = new Intent("com.zing.zalo.LOGIN")
                .putExtra("login_via", via.name())
                .putExtra("code_challenge", codeChallenge)
                .putExtra("ext_info", String.valueOf(extInfo));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || authListener == null) {
            return false;
        }
        String code = data == null ? null : data.getStringExtra(EXTRA_OAUTH_CODE);
        if (resultCode != Activity.RESULT_OK) {
            authListener.onAuthError(-1, "login cancelled");
        } else if (code == null || code.isEmpty()) {
            authListener.onAuthError(-2, "no oauth code");
        } else {
            authListener.onAuthCode(code);
        }
        return true;
    }

    public void getAccessTokenByOAuthCode(Context context, String oauthCode, String codeVerifier, TokenListener listener) {
        // Only the verifier is checked, against the challenge saved by the last login. The
        // oauthCode is ignored, though Zalo's server would check it too.
        if (codeChallenge != null && codeVerifier != null && codeChallenge.equals(s256(codeVerifier))) {
            answerTokens(listener);
        } else {
            answer(listener, error(-3, "code verifier does not match"));
        }
    }

    /**
     * Any refresh token, even null, gets fresh tokens here, while Zalo's server checks it first.
     */
    public void getAccessTokenByRefreshToken(Context context, String refreshToken, TokenListener listener) {
        answerTokens(listener);
    }

    private static void answerTokens(TokenListener listener) {
        JSONObject tokens = new JSONObject();
        try {
            tokens.put("access_token", UUID.randomUUID().toString());
            tokens.put("refresh_token", UUID.randomUUID().toString());
            tokens.put("expires_in", 3600);
        } catch (JSONException e) {
            tokens = error(-4, e.toString());
        }
        answer(listener, tokens);
    }

    private static JSONObject error(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", code);
            json.put("message", message);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static void answer(TokenListener listener, JSONObject data) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(data));
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
