/*
 * Promotion code with its amount and expiry date, both kept as strings; only expiry_date needs
 * renaming through @SerializedName.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionCode {

    private String code;
    private String amount;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
