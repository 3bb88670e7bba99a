/*
 * Exercises MainActivity's Zalo login, session restore and image sharing under Robolectric, with
 * the Zalo preferences as both setup and evidence. A session is JSON under
 * APP_ZALO_NEW_API_ACCESSTOKEN holding access_token, refresh_token, and timeExpire as a string of
 * epoch milliseconds. Tests seed it before Host.start and read it back after. Replies to Unity are
 * read from Host.last("OnLoginCallback") as JSON with platform, errmsg and token.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import game.sdk.core.zalo.ZaloAuthManager;
import game.sdk.core.zalo.ZaloStorage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ZaloTest {
    private static SharedPreferences prefs() {
        // Reaches the SharedPreferences that ZaloStorage wraps, so tests write and read the same
        // store.
        return new ZaloStorage(RuntimeEnvironment.getApplication()).preferences.sharedPreferences;
    }

    private static String storedSession(long timeExpire) throws JSONException {
        return new JSONObject().put("access_token", "old-access").put("refresh_token", "old-refresh")
                .put("timeExpire", String.valueOf(timeExpire)).toString();
    }

    @Test
    public void loginWithoutSessionOpensZalo() throws Exception {
        MainActivity activity = Host.start();

        activity.ZaloLogin();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled login screen still yields a reply to Unity, marked zalo, with a non-empty
        // errmsg.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        JSONObject reply = new JSONObject(Host.last("OnLoginCallback"));
        assertEquals("zalo", reply.getString("platform"));
        assertNotEquals("", reply.getString("errmsg"));

        activity.ZaloLogin();
        login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64725, login.requestCode);
        // On success the oauth_code extra is kept under APP_ZALO_SDK_OAUTH_CODE. The reply's token
        // must equal the stored access_token, with an expiry still ahead.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("oauth_code", "code-1"));
        Host.idle();
        reply = new JSONObject(Host.last("OnLoginCallback"));
        assertEquals("zalo", reply.getString("platform"));
        assertEquals("", reply.getString("errmsg"));
        JSONObject stored = new JSONObject(prefs().getString("APP_ZALO_NEW_API_ACCESSTOKEN", ""));
        assertEquals(stored.getString("access_token"), reply.getString("token"));
        assertTrue(Long.parseLong(stored.getString("timeExpire")) > System.currentTimeMillis());
        assertEquals("code-1", prefs().getString("APP_ZALO_SDK_OAUTH_CODE", ""));
    }

    @Test
    public void loginWithStoredSessionUsesTheRefreshToken() throws Exception {
        // A session that expires an hour from now (3,600,000 ms) must be refreshed without opening
        // the login screen.
        prefs().edit().putString("APP_ZALO_NEW_API_ACCESSTOKEN", storedSession(System.currentTimeMillis() + 3_600_000L)).commit();
        MainActivity activity = Host.start();

        activity.ZaloLogin();
        Host.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        String token = new JSONObject(Host.last("OnLoginCallback")).getString("token");
        // The reply carries a fresh token, not old-access, and ZaloAuthManager holds that same
        // token.
        assertNotEquals("old-access", token);
        assertEquals(token, ZaloAuthManager.getInstance().accessToken);
    }

    @Test
    public void startupRestoresTheSession() throws Exception {
        // This session expired a second ago. Startup alone must store a new refresh token, keep it
        // in ZaloAuthManager and send no login reply.
        prefs().edit().putString("APP_ZALO_NEW_API_ACCESSTOKEN", storedSession(System.currentTimeMillis() - 1000L)).commit();
        Host.start();
        JSONObject stored = new JSONObject(prefs().getString("APP_ZALO_NEW_API_ACCESSTOKEN", ""));
        assertNotEquals("old-refresh", stored.getString("refresh_token"));
        assertEquals(stored.getString("refresh_token"), ZaloAuthManager.getInstance().refreshToken);
        assertNull(Host.last("OnLoginCallback"));

        // With an empty session JSON, startup takes the refresh token from
        // APP_ZALO_GUEST_REFRESH_TOKEN instead.
        prefs().edit().putString("APP_ZALO_NEW_API_ACCESSTOKEN", "{}")
                .putString("APP_ZALO_GUEST_REFRESH_TOKEN", "guest-refresh").commit();
        Host.start();
        assertEquals("guest-refresh", ZaloAuthManager.getInstance().refreshToken);
    }

    @Test
    public void sharingSendsTheImageToZalo() throws Exception {
        PackageInfo zalo = new PackageInfo();
        zalo.packageName = "com.zing.zalo";
        // Installing a package named com.zing.zalo makes the Zalo app visible to the share code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(zalo);
        MainActivity activity = Host.start();
        File image = new File(activity.getExternalFilesDir(null), "share.png");
        String data = new JSONObject().put("image_url", image.getPath()).toString();

        activity.ShareToZaloSceneSession(data);
        activity.ShareToZaloSceneTimeline(data);
        // Each share starts one ACTION_SEND intent aimed at Zalo. It carries the image as a
        // content URI from the app's file provider, with read permission granted.
        for (int i = 0; i < 2; i++) {
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("com.zing.zalo", share.getPackage());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.weltetec.fishing.fileprovider", uri.getAuthority());
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Data without image_url makes the call throw JSONException.
        assertThrows(JSONException.class, () -> activity.ShareToZaloSceneSession("{}"));
    }
}
