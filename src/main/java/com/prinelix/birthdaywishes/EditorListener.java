/*
 * Implementers supply only onEffectsPanelClosed, and the defaulted onCropRequested routes the crop
 * callback into it.
 */
package com.prinelix.birthdaywishes;

/** The poster editor's name for {@link CropResultListener}: its crop callback is onEffectsPanelClosed. */
public interface EditorListener extends CropResultListener {

    void onEffectsPanelClosed();

    @Override
    default void onCropRequested() {
        onEffectsPanelClosed();
    }
}
