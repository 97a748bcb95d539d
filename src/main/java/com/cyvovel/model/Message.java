/*
 * Gson model of a button: Arabic and English labels and its link, each mapped from a snake-case
 * key by @SerializedName.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("button_ar")
    @Expose
    private String buttonAr;
    @SerializedName("button_en")
    @Expose
    private String buttonEn;
    @SerializedName("button_link")
    @Expose
    private String buttonLink;

    public String getButtonAr() {
        return buttonAr;
    }

    public String getButtonEn() {
        return buttonEn;
    }

    public String getButtonLink() {
        return buttonLink;
    }
}
