/*
 * Subclasses the edmodo cropper's CropImageView without adding behaviour, only passing both
 * constructors through so layouts can name this package.
 */
package com.prinelix.birthdaywishes.crop;

import android.content.Context;
import android.util.AttributeSet;

/** The edmodo cropper's view under the app's name. */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
