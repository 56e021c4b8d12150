/*
 * Holds the image-only state of a sticker on top of StickerPlacement's position fields.
 * StickerView keeps a reference to one instance and writes drags, alpha, scale and rotation back
 * into it, so reading it later gives the sticker's current state.
 */
package com.prinelix.birthdaywishes;

import android.graphics.Bitmap;

/**
 * The state of one image sticker: place, size, the drawable or bitmap it shows, and the bar
 * positions (alpha, X/Y/Z rotation, scale) that StickerView applies.
 */
public class StickerInfo extends StickerPlacement {

    private int resId;
    /**
     * When non-null, StickerView shows this bitmap and ignores resId.
     */
    private Bitmap bitmap;
    private String colorType;
    private String type;
    /**
     * StickerView clamps it to 0..100 and maps it to 0..255, so 50 draws at alpha 127.
     */
    private int alphaProg;
    /**
     * Divided by 10 for the view's scale, so 10 is natural size and 15 is 1.5 times.
     */
    private int scaleProg;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
    }

    public int getScaleProg() {
        return scaleProg;
    }

    public void setScaleProg(int scaleProg) {
        this.scaleProg = scaleProg;
    }
}
