/*
 * Static helpers: a density-based dp conversion, and a canvas draw that layers one bitmap over a
 * copy of another.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/** dp to pixels, and the watermark merge of the saved cards. */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.625, 8dp gives 21px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A copy of the card with the logo drawn at its bottom-right corner. */
    public static Bitmap mergeBitmaps(Bitmap card, Bitmap logo) {
        // The result is a new ARGB_8888 bitmap of the card's size, and neither input is modified.
        Bitmap merged = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(card, 0f, 0f, null);
        // The logo's bottom-right corner lines up with the card's; a logo larger than the card
        // gets negative offsets and is clipped.
        canvas.drawBitmap(logo, card.getWidth() - logo.getWidth(), card.getHeight() - logo.getHeight(), null);
        return merged;
    }
}
