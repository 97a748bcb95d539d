/*
 * Declares two no-argument callbacks, onTakeNewPhoto and onOpenGallery, for an implementer.
 */
package com.bririnex.gallarypicker.Utils;

public interface OnBottomSheetDialog {
    void onTakeNewPhoto();

    void onOpenGallery();
}
