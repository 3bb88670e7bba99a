// Stand-in for the Facebook SDK (a sign-in and ad-measurement service that can't run here).
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only a static field here; the real SDK also caches the token in shared preferences and
        // broadcasts the change.
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /** The app may read the user's data as long as the token itself lasts. */
    public Date getDataAccessExpirationTime() {
        return expires;
    }
}
