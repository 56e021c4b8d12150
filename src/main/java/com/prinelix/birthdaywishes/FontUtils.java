/*
 * Static helpers: loading typefaces from assets with a fallback, loading the editor fade
 * animations, aspect-ratio scaling and wrapping a string resource in a span that applies a given
 * Typeface. getStyledString relies on the private span class to apply the typeface on every API
 * level.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.birthday.songwithname.songmaker.R;

/**
 * Fonts from the assets (ffont1.ttf..ffont52.ttf), the editors' panel animations, fitting a
 * bitmap into the canvas and styled dialog text.
 */
public class FontUtils {

    /** The app's own UI font. */
    public static final String DEFAULT_FONT = "ffont1.ttf";

    public static Typeface getAssetTypeface(Context context, String fileName) {
        try {
            return Typeface.createFromAsset(context.getAssets(), fileName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface getDefaultTypeface(Context context) {
        return getAssetTypeface(context, DEFAULT_FONT);
    }

    public static Animation getFadeInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.editor_fade_in);
    }

    public static Animation getFadeOutAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.editor_fade_out);
    }

    /** Scales the bitmap to fit maxW x maxH, keeping its aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
        // The smaller ratio wins so both sides fit: 1000x500 into 300x300 gives scale 0.3 and
        // 300x150, and smaller images are scaled up.
        float scale = Math.min(maxW / (float) bitmap.getWidth(), maxH / (float) bitmap.getHeight());
        // At least 1px per side, since createScaledBitmap rejects zero sizes, which rounding a
        // very thin image could produce.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // Filtering is on, for smoother results when scaling.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The string resource set in the given typeface. */
    public static CharSequence getStyledString(Context context, Typeface typeface, int stringRes) {
        SpannableString styled = new SpannableString(context.getString(stringRes));
        // With a null typeface the text is returned without a span and draws in the view's own
        // font.
        if (typeface != null) {
            // The span covers the whole string.
            styled.setSpan(new TypefaceSpanCompat(typeface), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    /** A span that draws its text in a Typeface object (TypefaceSpan takes one only from API 28). */
    private static class TypefaceSpanCompat extends android.text.style.MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpanCompat(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(android.text.TextPaint paint) {
            // Setting the typeface for both drawing and measuring keeps the measured width equal
            // to what is drawn.
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(android.text.TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
