/*
 * Immutable pair: an advertising id and whether the user limited ad tracking.
 */
package game.sdk.ad;

public class AdvertisingInfo {
    public final String id;
    public final boolean limitAdTracking;

    public AdvertisingInfo(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }
}
