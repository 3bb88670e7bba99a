/*
 * Forwards each login outcome unchanged to the helper given at construction, which turns it into a
 * message for the game.
 */
package game.sdk.core.zalo;

/**
 * The login listener that ZaloAuthManager tells of a finished login; it answers the game through
 * the helper.
 */
public class ZaloLoginCallback {
    public final ZaloLoginHelper helper;

    public ZaloLoginCallback(ZaloLoginHelper helper) {
        this.helper = helper;
    }

    public void onSuccess(String accessToken) {
        helper.sendLoginSuccess(accessToken);
    }

    public void onError(int code, String message) {
        helper.sendLoginError(code, message);
    }
}
