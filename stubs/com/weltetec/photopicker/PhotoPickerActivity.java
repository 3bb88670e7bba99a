// Stand-in for the game maker's photo picker library, written from its callers.
// It asks the system for one image and finishes with the picked uri in an ArrayList<Uri> extra
// "select_result", or with RESULT_CANCELED.
package com.weltetec.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(data.getData());
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", selected));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
