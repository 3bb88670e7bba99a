/*
 * Checks that the lookup started by MyApplication fills MainActivity's ad id getters when Play
 * services answer, and ends in failure without the Play Store. The lookup runs on a thread of its
 * own, so each test polls status before asserting.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import game.sdk.core.util.GoogleAdIdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdIdInfoTest {
    /** The app on a device with the Play Store, whose Play services answer for a user who limited ad tracking. */
    public static class WithPlayServices extends MyApplication {
        @Override
        public void onCreate() {
            // Registers the Play Store package and a binder bound to the advertising id service
            // intent, so a bind made by the lookup reaches this binder.
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(getPackageManager()).installPackage(store);
            Binder service = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    // Calls made under any other interface name are rejected. Transaction 1
                    // answers with the id; any other answers with the int 1, which the test
                    // expects to read as tracking limited, so enable is "false".
                    data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    reply.writeNoException();
                    if (code == 1) {
                        reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                    } else {
                        reply.writeInt(1);
                    }
                    return true;
                }
            };
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                    new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
            // Runs last, so the lookup starts only after the package and binder are registered.
            super.onCreate();
        }
    }

    private static void awaitLookup() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, draining the main looper each time so a
        // connection callback posted there can run. The loop stops as soon as status leaves "0".
        for (int i = 0; i < 500 && "0".equals(GoogleAdIdInfo.status); i++) {
            Host.idle();
            Thread.sleep(10);
        }
    }

    @Test
    @Config(application = WithPlayServices.class)
    public void startLooksTheIdUp() throws Exception {
        awaitLookup();
        MainActivity activity = Host.start();
        assertEquals("1", activity.GetGoogleADIDStatus());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", activity.GetGoogleADID());
        assertEquals("false", activity.GetGoogleADIDEnable());
    }

    @Test
    public void withoutPlayStoreTheLookupFails() throws Exception {
        // The default application registers no Play Store, so the lookup must end at "-1".
        awaitLookup();
        assertEquals("-1", GoogleAdIdInfo.status);
    }
}
