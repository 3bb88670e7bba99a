// Stand-in for the game maker's photo picker library, written from its callers.
package com.weltetec.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.weltetec.photopicker.PhotoPickerActivity;
import com.weltetec.photopicker.SelectModel;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra("select_model", model.name());
    }

    public void setShowCarema(boolean show) {
        putExtra("show_camera", show);
    }
}
