// Stand-in for Google Play Billing (4.x API as MainActivity uses it): Play's billing service can't run here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
