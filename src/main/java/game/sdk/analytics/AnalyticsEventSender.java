/*
 * Parses a JSON event description and logs it to Firebase Analytics and, for every eventType other
 * than "custom", also to Adjust. A "custom" event builds a typed Bundle from a "property" array
 * and logs it under "eventName". Any other event copies its top-level fields as strings and logs
 * them under the eventType value itself. When "_custom_data" holds a non-empty token, an Adjust
 * event is then tracked, with revenue added for the two purchase types. The Firebase instance is
 * fetched once in the constructor and reused on each call.
 */
package game.sdk.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventSender {
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsEventSender(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Returns an empty string whenever it completes; malformed JSON, a missing "eventType", a bad
     * property item or a missing "eventName" in the custom branch propagate as JSONException.
     */
    public final String sendEvent(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);

        Log.d("Unity:Firebase", "SendAppFlyEvent===" + jsonStr);

        String eventType = json.getString("eventType");

        JSONArray property = null;
        if ("custom".equals(eventType)) {

            try {
                // A missing or non-array "property" is swallowed and leaves property null, so the
                // event is still logged, with an empty Bundle.
                property = json.getJSONArray("property");
            } catch (JSONException e1) {
            }

            Bundle params = new Bundle();

            if (property != null) {
                int size = property.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = property.getJSONObject(i);

                    String key = item.getString("name");
                    // Items without "type" default to string, and an item whose type is none of
                    // the four handled values is skipped without adding its key.
                    String type = "string";

                    if (item.has("type")) {
                        type = item.getString("type");
                    }

                    if ("string".equals(type)) {
                        params.putString(key, item.getString("value"));
                    } else if ("boolean".equals(type)) {
                        // org.json coerces where it can, so
                        // {"name":"level","type":"int","value":"5"} still puts the int 5.
                        params.putBoolean(key, item.getBoolean("value"));
                    } else if ("double".equals(type)) {
                        params.putDouble(key, item.getDouble("value"));
                    } else if ("int".equals(type)) {
                        params.putInt(key, item.getInt("value"));
                    }
                }
            }

            String eventName = json.getString("eventName");
            firebaseAnalytics.logEvent(eventName, params);


        } else {
            //Firebase 渠道统计事件
            try {
                Bundle params = new Bundle();

                String et = json.getString("eventType");
                // Every top-level key, "eventName" included if present, becomes a string
                // parameter; only "eventType" and the Adjust token key "_custom_data" are left
                // out.
                Iterator<String> keysIter = json.keys();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    // A key whose value can't be read is still added, with an empty string.
                    String value = "";
                    try {
                        value = json.getString(key);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (!"eventType".equals(key) && !"_custom_data".equals(key)) {
                        params.putString(key, value);
                    }
                }

                // The event name is the eventType, so {"eventType":"level_up","level":"3"} logs
                // "level_up" with level="3".
                firebaseAnalytics.logEvent(et, params);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            //adjust渠道统计事件

            try {
                if (json.has("_custom_data")) {
                    String eventToken = json.getString("_custom_data");
                    if (!"".equals(eventToken) && eventToken != null) {
                        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                        if ("af_purchase".equals(eventType) || "first_purchase".equals(eventType)) {
                            // For the purchase types, {"af_revenue":"4.99","af_currency":"USD"}
                            // sets revenue 4.99 USD; a missing field throws JSONException, which
                            // is caught below, so no Adjust event is tracked.
                            double revenue = Double.parseDouble(json.getString("af_revenue"));
                            String currency = json.getString("af_currency");
                            adjustEvent.setRevenue(revenue, currency);
                        }

                        Adjust.trackEvent(adjustEvent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return "";
    }

}
