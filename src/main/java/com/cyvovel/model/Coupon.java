/*
 * Gson model of a coupon: its code, expiry date, used and expired flags, and the points it is
 * worth. The flags arrive as strings, not booleans, so callers compare text. code has no
 * annotations and is matched by its field name.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {

    private String code;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("is_used")
    @Expose
    private String isUsed;
    @SerializedName("is_expired")
    @Expose
    private String isExpired;
    @SerializedName("points_information")
    @Expose
    private PointsInformation pointsInformation;

    public String getCode() {
        return code;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public PointsInformation getPointsInformation() {
        return pointsInformation;
    }
}
