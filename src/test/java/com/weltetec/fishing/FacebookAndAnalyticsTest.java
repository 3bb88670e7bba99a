/*
 * Robolectric tests of MainActivity's Facebook login, Facebook add-to-cart event and analytics
 * forwarding. Each test starts a fresh activity through Host and checks the messages that reached
 * Unity and the newest entries logged under each SDK's tag.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndAnalyticsTest {
    /**
     * Only the newest entry counts, so events from earlier steps do not interfere.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    @Test
    public void facebookLogin() throws Exception {
        // Clears any token left by another test, so the first login really opens the login screen.
        AccessToken.setCurrentAccessToken(null);
        MainActivity activity = Host.start();

        activity.FacebookLogin();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The started login screen is answered as the system would answer it; a cancel must yield
        // an error reply, not silence.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("facebook: cancel", new JSONObject(Host.last("OnLoginCallback")).getString("errmsg"));

        activity.FacebookLogin();
        login = shadowOf(activity).getNextStartedActivityForResult();
        // A successful result expiring one hour (3600000 ms) ahead keeps the token valid for the
        // third login below.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("user_id", "fb-user").putExtra("application_id", "fb-app")
                .putExtra("expires", System.currentTimeMillis() + 3_600_000L));
        JSONObject reply = new JSONObject(Host.last("OnLoginCallback"));
        assertEquals("fb-token", reply.getString("token"));
        assertEquals("fb-user", reply.getString("openid"));
        assertEquals("facebook", reply.getString("platform"));
        assertEquals("", reply.getString("errmsg"));

        // a current, unexpired token is answered at once
        int sent = Host.unity().size();
        // The count taken just before lets the checks below prove that exactly one reply was sent
        // and no login screen opened.
        activity.FacebookLogin();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(sent + 1, Host.unity().size());
        assertEquals("fb-token", new JSONObject(Host.last("OnLoginCallback")).getString("token"));
    }

    @Test
    public void facebookEventLogsAddedToCart() {
        // The price 4.99 and the guid are expected to be logged as an add-to-cart event with
        // currency, content id and content type "product".
        Host.start().FacebookEvent("USD", "guid-7", 4.99);
        String logged = lastLog("AppEventsLogger");
        assertTrue(logged, logged.startsWith("fb_mobile_add_to_cart 4.99 "));
        assertTrue(logged, logged.contains("fb_currency=USD"));
        assertTrue(logged, logged.contains("fb_content_id=guid-7"));
        assertTrue(logged, logged.contains("fb_content_type=product"));
    }

    @Test
    public void appFlyEventsReachFirebaseAndAdjust() {
        MainActivity activity = Host.start();

        // Typed properties keep their types: boolean, double and int become Boolean, Double and
        // Integer, and an untyped one stays a String. The expected log lists them by name, not in
        // input order.
        assertEquals("", activity.SendAppFlyEvent("{\"eventType\":\"custom\",\"eventName\":\"level_up\",\"property\":["
                + "{\"name\":\"map\",\"value\":\"lake\"},{\"name\":\"boss\",\"type\":\"boolean\",\"value\":true},"
                + "{\"name\":\"weight\",\"type\":\"double\",\"value\":2.5},{\"name\":\"level\",\"type\":\"int\",\"value\":3}]}"));
        assertEquals("level_up boss=true:Boolean level=3:Integer map=lake:String weight=2.5:Double", lastLog("FirebaseAnalytics"));

        // A purchase reaches Firebase with its revenue still a string and without _custom_data,
        // and reaches Adjust as the token, revenue and currency.
        activity.SendAppFlyEvent("{\"eventType\":\"af_purchase\",\"af_revenue\":\"4.99\",\"af_currency\":\"USD\",\"_custom_data\":\"adj-1\"}");
        assertEquals("af_purchase af_currency=USD:String af_revenue=4.99:String", lastLog("FirebaseAnalytics"));
        assertEquals("adj-1 4.99 USD", lastLog("Adjust"));

        // Without revenue, only the _custom_data value reaches Adjust.
        activity.SendAppFlyEvent("{\"eventType\":\"login\",\"_custom_data\":\"adj-2\"}");
        assertEquals("adj-2", lastLog("Adjust"));

        // Malformed JSON still returns an empty string instead of throwing.
        assertEquals("", activity.SendAppFlyEvent("{not json"));
    }
}
