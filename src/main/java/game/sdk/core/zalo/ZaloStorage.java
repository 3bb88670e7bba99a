/*
 * Wraps one private SharedPreferences file named zalo_storage, into which the auth manager writes
 * the OAuth code and the tokens.
 */
package game.sdk.core.zalo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the Zalo session lives between starts.
 */
public class ZaloStorage {
    public static class Preferences {
        public final SharedPreferences sharedPreferences;

        /**
         * Package-private, so only code in this package can create it.
         */
        Preferences(Context context) {
            sharedPreferences = context.getSharedPreferences("zalo_storage", Context.MODE_PRIVATE);
        }
    }

    public final Preferences preferences;

    public ZaloStorage(Context context) {
        preferences = new Preferences(context);
    }
}
