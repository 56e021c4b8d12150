/*
 * Installs an insets listener that rewrites the view's layout height each time insets are
 * dispatched, then requests a dispatch so the first height is set at once.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Sizes a spacer view to the status bar, plus extra pixels, so content starts below it. */
public class InsetsHelper {

    public static void applyStatusBarOffset(Activity activity, int extra, View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // e.g. a 72-pixel status bar and extra 16 give a height of 88; the insets are returned
            // as received so children still see them.
            params.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + extra;
            v.setLayoutParams(params);
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
