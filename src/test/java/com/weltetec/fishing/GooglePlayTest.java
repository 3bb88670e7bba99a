/*
 * Robolectric tests of MainActivity's Google Play billing and in-app update calls. The tests drive
 * BillingClient and AppUpdateManager through their static methods: addProduct lists a product,
 * completePurchase settles the open purchase in a given state, and setUpdateAvailable toggles an
 * update. Host.idle drains the main looper between steps, so replies queued there reach Unity.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.play.core.appupdate.AppUpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    @Test
    public void buyingRepliesToTheGameAndConsumes() throws Exception {
        BillingClient.addProduct("gold_100", "$0.99");
        MainActivity activity = Host.start();

        // The order number travels as out_trade_no and comes back unchanged in the reply.
        activity.GooglePay("{\"out_trade_no\":\"order-1\",\"product_id\":\"gold_100\"}");
        Host.idle();
        // A purchased state yields success, pay_status "0", the purchase JSON with its productId,
        // and a signature.
        BillingClient.completePurchase(Purchase.PurchaseState.PURCHASED);
        Host.idle();
        JSONObject reply = new JSONObject(Host.last("OnGooglePayCallBack"));
        assertTrue(reply.getBoolean("success"));
        assertEquals("0", reply.getString("pay_status"));
        assertEquals("googlePay", reply.getString("platform"));
        assertEquals("order-1", reply.getString("out_trade_no"));
        assertEquals("gold_100", new JSONObject(reply.getString("purchase_data")).getString("productId"));
        assertTrue(reply.has("sign"));
        // consumed at once: nothing is held under the order any more
        assertEquals("-1", activity.PurchaseConsume("order-1"));

        activity.GooglePay("{\"out_trade_no\":\"order-2\",\"product_id\":\"gold_100\"}");
        Host.idle();
        // A pending purchase is reported as a failure, with pay_status equal to the pending
        // state's numeric value.
        BillingClient.completePurchase(Purchase.PurchaseState.PENDING);
        Host.idle();
        reply = new JSONObject(Host.last("OnGooglePayCallBack"));
        assertFalse(reply.getBoolean("success"));
        assertEquals(Purchase.PurchaseState.PENDING, reply.getInt("pay_status"));
        assertEquals("order-2", reply.getString("out_trade_no"));
    }

    @Test
    public void unknownProductOrMissingIdLaunchesNothing() throws Exception {
        MainActivity activity = Host.start();
        // Without product_id, GooglePay throws JSONException straight to the caller.
        assertThrows(JSONException.class, () -> activity.GooglePay("{\"out_trade_no\":\"order-3\"}"));
        activity.GooglePay("{\"out_trade_no\":\"order-3\",\"product_id\":\"not_sold\"}");
        Host.idle();
        // No purchase flow was launched for the unknown product, so completing one throws.
        assertThrows(IllegalStateException.class, () -> BillingClient.completePurchase(Purchase.PurchaseState.PURCHASED));
    }

    @Test
    public void purchasesOwnedBeforeStartAreReportedAndConsumed() throws Exception {
        // Both purchases exist before the activity starts, so the start must pick them up, held
        // under their order numbers.
        ownBeforeStart("order-8");
        ownBeforeStart("order-9");
        MainActivity activity = Host.start();

        // Returns "0" for a held order, which is then consumed, and "-1" for an order that is not
        // held.
        assertEquals("0", activity.PurchaseConsume("order-8"));
        assertEquals("-1", activity.PurchaseConsume("order-unknown"));
        Host.idle();
        // After one idle only order-9 is still held, listed as a JSON array of objects carrying
        // out_trade_no.
        JSONArray held = new JSONArray(activity.QureyPurchaseJson());
        assertEquals(1, held.length());
        assertEquals("order-9", held.getJSONObject(0).getString("out_trade_no"));
        // After a further idle nothing is held, and the call returns an empty string rather than
        // "[]".
        Host.idle();
        assertEquals("", activity.QureyPurchaseJson());
    }

    @Test
    public void updateFlowOpensOnlyWhenAnUpdateIsAvailable() {
        MainActivity activity = Host.start();
        // Returns "0" and, with no update available, starts nothing.
        assertEquals("0", activity.UpdateApp());
        Host.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AppUpdateManager.setUpdateAvailable(true);
        try {
            activity.UpdateApp();
            Host.idle();
            // With an update available, the flow starts an activity for result under request code
            // 9001.
            assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        } finally {
            // The flag is static, so it is reset in finally to keep it from leaking into later
            // tests.
            AppUpdateManager.setUpdateAvailable(false);
        }
    }

    /** Buys a product through a client of the test's own, as an earlier run of the game would have. */
    private static void ownBeforeStart(String order) {
        BillingClient.addProduct("gem_5", "$4.99");
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).enablePendingPurchases().build();
        // The order is set as both the account id and the profile id, which is how PurchaseConsume
        // later finds the purchase by order.
        client.launchBillingFlow(null, BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails("gem_5", "$4.99"))
                .setObfuscatedAccountId(order).setObfuscatedProfileId(order).build());
        BillingClient.completePurchase(Purchase.PurchaseState.PURCHASED);
    }
}
