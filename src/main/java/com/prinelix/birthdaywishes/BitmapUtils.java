/*
 * Copies bitmaps; a null input gives null.
 */
package com.prinelix.birthdaywishes;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** A mutable ARGB copy, so the crop outlives the crop view's own bitmap. */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        // Each call allocates a new full-size bitmap.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
