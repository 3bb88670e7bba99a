/*
 * Starts MainActivity under Robolectric and checks three direct calls through Android's shadowed
 * services: vibration from JSON, copying to the clipboard, and bitmap encoding.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void smallJobsWithoutStandIns() {
        MainActivity activity = Host.start();

        assertEquals("", activity.vibrate("{\"milliseconds\":300}"));
        // The shadow Vibrator records the last duration, so 300 shows that the JSON value reached
        // the service.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A missing key is returned as org.json's error text, not thrown.
        assertTrue(activity.vibrate("{}").contains("No value for milliseconds"));

        activity.CopyTextToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        byte[] png = activity.Bitmap2Bytes(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        // Decoding the bytes back proves they form a valid image of the same 30 by 20 size.
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(30, decoded.getWidth());
        assertEquals(20, decoded.getHeight());
    }
}
