// Stand-in for Google Play Billing (4.x API as MainActivity uses it): Play's billing service can't run here.
// One store per process. It sells only products added with addProduct, and it answers unpaid: a
// launched flow is only kept, and nothing is bought until a test's own completePurchase call.
// Like Play, it answers every listener later, on the main thread, where all its calls come from.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static BillingClient flowClient;
    private static BillingFlowParams flow;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real builder keeps it to bind Play's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // No checks here; the real build() throws IllegalArgumentException without a listener
            // or without enablePendingPurchases.
            return new BillingClient(listener);
        }
    }

    /** Puts a product on sale in the store. */
    public static void addProduct(String sku, String price) {
        products.put(sku, price);
    }

    /**
     * A test's own call: completes the kept flow with the given Purchase.PurchaseState, keeps the
     * purchase as owned and tells the launching client's listener.
     */
    public static void completePurchase(int purchaseState) {
        if (flow == null) {
            throw new IllegalStateException("no billing flow was launched");
        }
        Purchase purchase = new Purchase(flow.skuDetails.getSku(), UUID.randomUUID().toString(),
                flow.obfuscatedAccountId, flow.obfuscatedProfileId, purchaseState);
        owned.put(purchase.getPurchaseToken(), purchase);
        BillingClient client = flowClient;
        flow = null;
        client.main.post(() -> client.listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // ready turns true at once, before the callback; the real client is ready only after
        // Play's service connects.
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (products.containsKey(sku)) {
                details.add(new SkuDetails(sku, products.get(sku)));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        flowClient = this;
        flow = params;
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        main.post(() -> {
            Purchase removed = owned.remove(params.purchaseToken);
            int code = removed != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            consumeListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken);
        });
    }

    /**
     * The sku type is ignored; every owned purchase is returned whatever type is asked.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        main.post(() -> {
            purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                    new ArrayList<>(owned.values()));
        });
    }
}
