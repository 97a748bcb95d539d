/*
 * Gson model of a message shown to the user, with message and button text in Arabic and English
 * and a link for the button. It has only getters, so its fields are filled by deserialization.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorMessage {

    @SerializedName("message_ar")
    @Expose
    private String messageAr;
    @SerializedName("message_en")
    @Expose
    private String messageEn;
    @SerializedName("button_ar")
    @Expose
    private String buttonAr;
    @SerializedName("button_en")
    @Expose
    private String buttonEn;
    @SerializedName("button_link")
    @Expose
    private String buttonLink;

    public String getMessageAr() {
        return messageAr;
    }

    public String getMessageEn() {
        return messageEn;
    }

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
