// Stand-in for Google Play Billing (4.x API as MainActivity uses it): Play's billing service can't run here.
// The store has no signing key, so a purchase's signature is empty.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;

    Purchase(String sku, String purchaseToken, String accountId, String profileId, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = new AccountIdentifiers(accountId, profileId);
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseState", purchaseState);
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only these five fields; Play's purchase JSON also carries fields such as packageName,
        // purchaseTime and acknowledged.
        this.originalJson = json.toString();
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
