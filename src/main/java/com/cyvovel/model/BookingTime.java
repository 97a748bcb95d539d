/*
 * Gson model for a bookable time slot with English and Arabic names and the current date.
 * available has no annotations and is the only field with a setter. A Gson built to require
 * @Expose would leave it at 0, relying on setAvailable.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookingTime {

    @SerializedName("booking_time")
    @Expose
    private int bookingTime;
    @SerializedName("name_en")
    @Expose
    private String nameEn;
    @SerializedName("name_ar")
    @Expose
    private String nameAr;
    private int available;
    @SerializedName("current_date")
    @Expose
    private String currentDate;

    public int getBookingTime() {
        return bookingTime;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameAr() {
        return nameAr;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getCurrentDate() {
        return currentDate;
    }
}
