/*
 * Tests MainActivity's head image choice and apk install by playing each screen through as the
 * system would. The photo picker, the cropper and the unknown-sources settings page are each built
 * or answered in turn, and their results are fed back to the activity. The head image must end as
 * a 200 by 200 file named head.jpg in the camera folder, with its path reported through
 * OnSelectImageCallBack.
 */
package com.weltetec.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.weltetec.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeadImageAndApkTest {
    /** SelectImage, then the picker as the system answers it with picked (null: cancelled). */
    private static void pick(MainActivity activity, Uri picked) {
        activity.SelectImage();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        // Built from the exact intent the activity started, so it gets the same extras. setup
        // takes it through create and resume, after which it must have opened the content chooser.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup().get();
        IntentForResult getContent = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.intent.getAction());
        shadowOf(picker).receiveResult(getContent.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
        // The picker must finish itself once it has the answer, so its result is final.
        assertTrue(picker.isFinishing());
        finishInto(activity, request, shadowOf(picker));
    }

    private static void finishInto(MainActivity activity, IntentForResult request, ShadowActivity finished) {
        // Passes the finished screen's own result code and data back to the activity under the
        // original request.
        shadowOf(activity).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
    }

    private static Uri photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 600 by 400 image, wider than tall, so a 200 by 200 result shows it was made square
            // and smaller.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file uri, which the picker accepts as a pick result.
        return Uri.fromFile(file);
    }

    @Test
    public void choosingAHeadImageEndsWithTheCompressedSquare() throws Exception {
        MainActivity activity = Host.start();
        File camera = new File(activity.getExternalFilesDir(null), "camera");
        // The camera folder must exist beforehand; without it the reply is empty, as the next test
        // shows.
        assertTrue(camera.mkdirs());

        pick(activity, photo(activity));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // After a successful pick, the activity itself starts the cropper under code 203.
        assertEquals(203, crop.requestCode);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper is given no input; its result is whatever setup left.
        finishInto(activity, crop, shadowOf(cropper));

        String path = Host.last("OnSelectImageCallBack");
        assertEquals(new File(camera, "head.jpg").getPath(), path);
        Bitmap head = BitmapFactory.decodeFile(path);
        assertEquals(200, head.getWidth());
        assertEquals(200, head.getHeight());
    }

    @Test
    public void cancelledPickOrMissingCameraFolderRepliesEmpty() throws Exception {
        MainActivity activity = Host.start();
        pick(activity, null);
        assertEquals("", Host.last("OnSelectImageCallBack"));

        // A real pick without the camera folder also replies empty and starts no cropper.
        pick(activity, photo(activity));
        assertEquals("", Host.last("OnSelectImageCallBack"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * The installer intent must ask to view the apk type through the app's file provider and grant
     * read access.
     */
    private static void assertInstallerOpened(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.weltetec.fishing.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApk() {
        MainActivity activity = Host.start();
        String apk = new File(activity.getExternalFilesDir(null), "update.apk").getPath();
        // At the test's default SDK level the installer opens directly, with no settings step.
        activity.InstallAPK(apk);
        assertInstallerOpened(shadowOf(activity).getNextStartedActivity());

        // Android 8 to 10 without the permission: the settings screen first
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is forced to 29 here and restored in finally to keep
        // later tests at the default level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            Intent settings = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:com.weltetec.fishing"));
            ResolveInfo screen = new ResolveInfo();
            screen.activityInfo = new ActivityInfo();
            screen.activityInfo.packageName = "com.android.settings";
            screen.activityInfo.name = "UnknownSources";
            // Registers a settings screen for the unknown-sources intent, so the activity has one
            // to start.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, screen);

            activity.InstallAPK(apk);
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(11, request.requestCode);
            // The same intent shows up in both lists of started activities, and it is the only
            // one, so no installer has started yet.
            assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // left with back, unchanged: no install; granted, then back: the install resumes
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Settings always comes back as a cancel, so only the permission decides whether the
            // install resumes.
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertInstallerOpened(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
