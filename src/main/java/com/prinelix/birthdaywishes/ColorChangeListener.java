/*
 * A one-method callback, so callers can pass it as a lambda.
 */
package com.prinelix.birthdaywishes;

/** Told the colour a LineColorPicker changed to. */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
