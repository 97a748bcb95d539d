/*
 * Reports a photo pick: either failure, or the bitmap with its path and id.
 */
package com.bririnex.gallarypicker.Utils;

import android.graphics.Bitmap;

public interface PickPhotoCallback {
    void onFail();

    void onPickSuccess(Bitmap bmap, String url, int id);
}
