// Stand-in for the image cropper library, which is not served here; a cropping screen would outgrow its callers.
// It crops without a screen: the centred square with a fixed aspect ratio, else the whole image,
// written as JPEG to the cache.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        // Every crop overwrites this one cache file, while the library writes each crop to a new
        // temp file.
        File out = new File(getCacheDir(), "cropped.jpg");
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int w = image.getWidth();
            int h = image.getHeight();
            if (getIntent().getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                int side = Math.min(w, h);
                image = Bitmap.createBitmap(image, (w - side) / 2, (h - side) / 2, side, side);
            }
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out)));
        } catch (Exception e) {
            e.printStackTrace();
            // The library would instead answer with result code 204 and the error in its result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
