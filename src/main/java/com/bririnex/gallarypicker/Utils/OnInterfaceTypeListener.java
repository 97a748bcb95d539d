/*
 * Holds one PickPhotoCallback, which SendSActivity fetches on send, so a callback has to be set
 * before that tap.
 */
package com.bririnex.gallarypicker.Utils;

public class OnInterfaceTypeListener {
    private PickPhotoCallback onPickPhotoCallback;

    public PickPhotoCallback getOnPickPhotoCallback() {
        return onPickPhotoCallback;
    }

    public void setOnPickPhotoCallback(PickPhotoCallback onPickPhotoCallback) {
        this.onPickPhotoCallback = onPickPhotoCallback;
    }
}
