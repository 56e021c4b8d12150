/*
 * Reports the device's display height in pixels, readable from any code.
 */
package com.prinelix.birthdaywishes;

import android.content.res.Resources;

/** The device screen's size, read without a Context. */
public class ScreenUtils {

    public static int getScreenHeight() {
        // Resources.getSystem needs no app Context and gives the system's metrics for the display.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
