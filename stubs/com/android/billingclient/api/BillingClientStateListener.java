// Stand-in for Google Play Billing (4.x API as MainActivity uses it): Play's billing service can't run here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
