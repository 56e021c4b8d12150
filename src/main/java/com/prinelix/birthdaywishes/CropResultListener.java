/*
 * A one-method callback; EditorListener maps it to a method of its own.
 */
package com.prinelix.birthdaywishes;

/** An editor the crop screen calls back when the crop is in MaskCropingActivity.croppedBitmap. */
public interface CropResultListener {
    void onCropRequested();
}
