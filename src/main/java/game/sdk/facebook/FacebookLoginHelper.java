/*
 * Lazily created singleton that turns Facebook login outcomes into JSON messages for the Unity
 * object "Game-SDK", sent through its OnLoginCallback method. On success the message carries the
 * access token and user id with an empty errmsg. Cancel, error, or a failure while building the
 * success JSON send only platform and a non-empty errmsg through sendLoginCallback. The
 * callbackManager and activity fields start null, and nothing in this class assigns them.
 */
package game.sdk.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginHelper {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile FacebookLoginHelper instance;
    public CallbackManager callbackManager = null;
    public Activity activity = null;

    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }

    public FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // This summary goes only to the debug log and is never sent to Unity.
            StringBuilder sb = new StringBuilder();
            sb.append("{loginResult=");
            sb.append(" userid:");
            sb.append(loginResult.getAccessToken().getUserId());

            sb.append(" getExpires:");
            sb.append(loginResult.getAccessToken().getExpires());
            sb.append(" appid:");
            sb.append(loginResult.getAccessToken().getApplicationId());
            sb.append(" AccessExpirationTime:");
            sb.append(loginResult.getAccessToken().getDataAccessExpirationTime().toString());
            sb.append("}");
            Log.d("Unity:Facebook", "onFacebookCallback: " + sb.toString());
            try {
                // Logout and binding are always false here, and openid is the Facebook user id.
                JSONObject params = new JSONObject();
                params.put("token", loginResult.getAccessToken().getToken());
                params.put("platform", "facebook");
                params.put("errmsg", "");
                params.put("Logout", false);
                params.put("binding", false);
                params.put("openid", loginResult.getAccessToken().getUserId());
                UnityPlayer.UnitySendMessage("Game-SDK", "OnLoginCallback", params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the success JSON fails, Unity still gets a callback, reported as a
                // generic failure.
                String errMsg = "facebook: error 1";
                sendLoginCallback(errMsg);
            }
        }

        @Override
        public void onCancel() {
            String errMsg = "facebook: cancel";
            sendLoginCallback(errMsg);
        }

        @Override
        public void onError(FacebookException error) {
            // toString of the exception includes its class name and message.
            String errMsg = "facebook: " + error.toString();
            sendLoginCallback(errMsg);
        }
    };

    /**
     * The failure payload holds only platform and errmsg, without the token or openid fields that
     * the success payload has.
     */
    public final void sendLoginCallback(String errMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "facebook");
            json.put("errmsg", errMsg);
            UnityPlayer.UnitySendMessage("Game-SDK", "OnLoginCallback", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
