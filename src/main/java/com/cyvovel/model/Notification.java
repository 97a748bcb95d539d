/*
 * Gson model of a notification: Arabic and English text, its creation time, the sending User and,
 * under car_washes, the related Request. sender has no annotations and is matched by its field
 * name.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("car_washes")
    @Expose
    private Request carWashes;
    @SerializedName("arabic_message")
    @Expose
    private String arabicMessage;
    @SerializedName("english_message")
    @Expose
    private String englishMessage;
    private User sender;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Request getCarWashes() {
        return carWashes;
    }

    public String getArabicMessage() {
        return arabicMessage;
    }

    public String getEnglishMessage() {
        return englishMessage;
    }

    public User getSender() {
        return sender;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
