// Stand-in for the Zalo SDK (a sign-in service that can't run here): gets a token answer, either
// access_token, refresh_token and expires_in (seconds), or error and message.
package com.zing.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface TokenListener {
    void onResult(JSONObject data);
}
