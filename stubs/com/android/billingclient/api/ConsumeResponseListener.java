// Stand-in for Google Play Billing (4.x API as MainActivity uses it): Play's billing service can't run here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
