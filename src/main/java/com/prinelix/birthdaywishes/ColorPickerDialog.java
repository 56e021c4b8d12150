/*
 * Adapts AmbilWarnaDialog's OnAmbilWarnaListener to ColorPickerListener, and each callback casts
 * the library's dialog argument back to this subclass.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The AmbilWarna colour dialog under the app's name. Its listener answers under both editors'
 * names: onOk (cake editor) and onColorSelected (poster editor).
 */
public class ColorPickerDialog extends AmbilWarnaDialog {

    public interface ColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        /**
         * By default onOk forwards to onColorSelected, so an implementer needs to override only
         * one of the two; overriding onOk alone means onColorSelected is never reached.
         */
        default void onOk(ColorPickerDialog dialog, int color) {
            onColorSelected(dialog, color);
        }

        /**
         * An empty default, so only onCancel must be implemented.
         */
        default void onColorSelected(ColorPickerDialog dialog, int color) {
        }
    }

    public ColorPickerDialog(Context context, int color, ColorPickerListener listener) {
        super(context, color, new OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // The cast assumes the dialog passed back is this ColorPickerDialog instance,
                // which holds because the adapter is created only in this constructor.
                listener.onCancel((ColorPickerDialog) dialog);
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                listener.onOk((ColorPickerDialog) dialog, color);
            }
        });
    }
}
