/*
 * Reports Zalo login outcomes to Unity as JSON sent to the Game-SDK object's OnLoginCallback
 * method. One shared instance is created lazily with double-checked locking.
 */
package game.sdk.core.zalo;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaloLoginHelper {
    public static volatile ZaloLoginHelper instance;

    public static ZaloLoginHelper getInstance() {
        if (instance == null) {
            synchronized (ZaloLoginHelper.class) {
                if (instance == null) {
                    instance = new ZaloLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Same message shape as FacebookLoginHelper's: an empty errmsg plus the token is success.
     */
    public final void sendLoginSuccess(String accessToken) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", accessToken);
            params.put("platform", "zalo");
            params.put("errmsg", "");
            params.put("Logout", false);
            params.put("binding", false);
            // Sent only after every field is in place; a JSON failure sends an error with code
            // 1001 instead.
            UnityPlayer.UnitySendMessage("Game-SDK", "OnLoginCallback", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendLoginError(1001, "json error");
        }
    }

    public final void sendLoginError(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "zalo");
            // Code 1002 with message "expired" becomes "zalo: 1002 expired". No token field is
            // sent, which marks the failure.
            json.put("errmsg", "zalo: " + code + " " + message);
            UnityPlayer.UnitySendMessage("Game-SDK", "OnLoginCallback", json.toString());
        } catch (JSONException e) {
            // A failure here is only printed, so the game gets no reply at all.
            e.printStackTrace();
        }
    }
}
