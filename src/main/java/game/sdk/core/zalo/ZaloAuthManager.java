/*
 * Runs the Zalo OAuth login with PKCE and keeps the resulting session. generateCodeVerifier
 * prepares the verifier and challenge. authListener receives the code, stores it with a deadline,
 * and exchanges it together with the verifier. loginTokenListener turns the answer into saved
 * tokens and a success or error for loginListener. restoreTokenListener uses the same saveTokens
 * path without telling the game. All state lives on the single instance: activity and storage must
 * be set before any listener runs, and the verifier must be generated before the code arrives.
 */
package game.sdk.core.zalo;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.zing.zalo.zalosdk.oauth.AuthCodeListener;
import com.zing.zalo.zalosdk.oauth.TokenListener;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Zalo session and the listeners that MainActivity hands to the Zalo SDK.
 */
public class ZaloAuthManager {
    /**
     * Created lazily in getInstance with double-checked locking; volatile, so no thread sees a
     * half-built object.
     */
    public static volatile ZaloAuthManager instance;
    /** How long an OAuth code may still be exchanged for tokens after it was issued. */
    public static final long OAUTH_CODE_TIMEOUT_MS = 10 * 60 * 1000L;

    /**
     * Used by the token exchange in authListener; it is never assigned in this class.
     */
    public Activity activity;
    /**
     * Must be set before any listener or saveTokens runs, because they all write through it.
     */
    public ZaloStorage storage;
    public String accessToken = "";
    public String refreshToken = "";
    /** Epoch milliseconds at which accessToken expires. */
    public long expireTime = 0L;
    /**
     * Filled by generateCodeVerifier; authListener sends it with the code, so it must belong to
     * the same login as codeChallenge.
     */
    public String codeVerifier;
    public String codeChallenge;
    /**
     * resetExtInfo replaces this object rather than clearing it, so earlier references keep their
     * old contents.
     */
    public JSONObject extInfo = new JSONObject();
    /**
     * May be null; both the success path and notifyLoginError skip the call then.
     */
    public ZaloLoginCallback loginListener;

    public static ZaloAuthManager getInstance() {
        if (instance == null) {
            synchronized (ZaloAuthManager.class) {
                if (instance == null) {
                    instance = new ZaloAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the OAuth code of a new login, keeps it, and exchanges it for tokens.
     */
    public AuthCodeListener authListener = new AuthCodeListener() {
        @Override
        public void onAuthCode(String oauthCode) {
            // Written with apply, which returns before the disk write, so the exchange starts at
            // once. A code received at t ms gets the deadline t + 600000 ms (10 × 60 × 1000).
            storage.preferences.sharedPreferences.edit()
                    .putString("APP_ZALO_SDK_OAUTH_CODE", oauthCode)
                    .putLong("APP_ZALO_OAUTH_CODE_TIMEOUT", System.currentTimeMillis() + OAUTH_CODE_TIMEOUT_MS)
                    .apply();
            // PKCE requires this verifier to match the challenge sent when the login began.
            ZaloSDK.Instance.getAccessTokenByOAuthCode(activity, oauthCode, codeVerifier, loginTokenListener);
        }

        @Override
        public void onAuthError(int code, String message) {
            notifyLoginError(code, message);
        }
    };

    public TokenListener loginTokenListener = new TokenListener() {
        @Override
        public void onResult(JSONObject data) {
            // saveTokens sets accessToken before returning true, so onSuccess receives the new
            // token.
            if (saveTokens(data)) {
                if (loginListener != null) {
                    loginListener.onSuccess(accessToken);
                }
            } else {
                // An answer missing token fields counts as an error. Its own error code is used,
                // or 1002 when it has none.
                notifyLoginError(data.optInt("error", 1002), data.optString("message"));
            }
        }
    };

    /** The start-up restore: the session is stored again, and the game is told nothing. */
    public TokenListener restoreTokenListener = new TokenListener() {
        @Override
        public void onResult(JSONObject data) {
            if (!saveTokens(data)) {
                Log.w("Unity:Zalo", "restore failed: " + data);
            }
        }
    };

    /**
     * Stores the tokens of an answer in the form MainActivity.onCreate reads back, and sets them.
     * Returns false for an error answer.
     */
    public final boolean saveTokens(JSONObject data) {
        // getString and getLong throw JSONException on a missing field, so any absent token or
        // expiry returns false before anything is stored or set.
        try {
            String access = data.getString("access_token");
            String refresh = data.getString("refresh_token");
            // expires_in is in seconds: an answer at t ms with expires_in 3600 expires at t +
            // 3600000.
            long expire = System.currentTimeMillis() + data.getLong("expires_in") * 1000L;
            JSONObject stored = new JSONObject();
            stored.put("access_token", access);
            stored.put("refresh_token", refresh);
            // The expiry is stored as a decimal string, not as a number.
            stored.put("timeExpire", String.valueOf(expire));
            // Stored before the fields change, and the fields change only after the whole answer
            // has parsed, so a failed answer leaves the session untouched.
            storage.preferences.sharedPreferences.edit()
                    .putString("APP_ZALO_NEW_API_ACCESSTOKEN", stored.toString()).apply();
            accessToken = access;
            refreshToken = refresh;
            expireTime = expire;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * A new PKCE verifier and its S256 challenge for the next login.
     */
    public final void generateCodeVerifier() {
        // 32 bytes are 256 bits, and unpadded base64 uses ceil(256 / 6) = 43 characters, so the
        // verifier is 43 characters long.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        // URL-safe, unpadded, single-line base64 is used for both the verifier and the challenge.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        codeVerifier = Base64.encodeToString(bytes, flags);
        try {
            // The challenge is the SHA-256 of the verifier's ASCII text, not of the raw random
            // bytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            codeChallenge = Base64.encodeToString(digest, flags);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public final void resetExtInfo() {
        extInfo = new JSONObject();
    }

    public final void notifyLoginError(int code, String message) {
        if (loginListener != null) {
            loginListener.onError(code, message);
        }
    }
}
