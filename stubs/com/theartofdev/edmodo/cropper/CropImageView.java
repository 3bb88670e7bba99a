// Stand-in for the image cropper library, which is not served here; a cropping screen would outgrow its callers.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    /**
     * Only ON here, while the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }
}
