/*
 * Holds app settings that Gson fills from JSON. Each SerializedName gives the JSON key the field
 * is read from, and Expose keeps the field when Gson is set to skip fields without that
 * annotation. There are no setters, so values only arrive through deserialization. The fields are
 * two Android integers, a customer cancel-time value and two feature groups (fast service and
 * monthly packages). Each group has an int status plus English and Arabic names and descriptions.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * If a key is missing from the JSON, Gson leaves an int field at 0, so a missing value looks
     * the same as a sent zero.
     */
    @SerializedName("android_version")
    @Expose
    private int androidVersion;
    @SerializedName("android_update")
    @Expose
    private int androidUpdate;
    @SerializedName("customer_time_to_cancel_request")
    @Expose
    private int customerTimeToCancelRequest;
    @SerializedName("fast_service_status")
    @Expose
    private int fastServiceStatus;
    /**
     * String fields stay null when their key is absent, so these getters can return null.
     */
    @SerializedName("fast_service_name_en")
    @Expose
    private String fastServiceNameEn;
    @SerializedName("fast_service_name_ar")
    @Expose
    private String fastServiceNameAr;
    @SerializedName("fast_service_description_en")
    @Expose
    private String fastServiceDescriptionEn;
    @SerializedName("fast_service_description_ar")
    @Expose
    private String fastServiceDescriptionAr;
    /**
     * The monthly packages group follows the same pattern as the fast service group: an int status
     * and four localized strings.
     */
    @SerializedName("monthly_packages_status")
    @Expose
    private int monthlyPackagesStatus;
    @SerializedName("monthly_packages_name_en")
    @Expose
    private String monthlyPackagesNameEn;
    @SerializedName("monthly_packages_name_ar")
    @Expose
    private String monthlyPackagesNameAr;
    @SerializedName("monthly_packages_description_en")
    @Expose
    private String monthlyPackagesDescriptionEn;
    @SerializedName("monthly_packages_description_ar")
    @Expose
    private String monthlyPackagesDescriptionAr;

    public int getAndroidVersion() {
        return androidVersion;
    }

    public int getAndroidUpdate() {
        return androidUpdate;
    }

    public int getCustomerTimeToCancelRequest() {
        return customerTimeToCancelRequest;
    }

    public int getFastServiceStatus() {
        return fastServiceStatus;
    }

    public String getFastServiceNameEn() {
        return fastServiceNameEn;
    }

    public String getFastServiceNameAr() {
        return fastServiceNameAr;
    }

    public String getFastServiceDescriptionEn() {
        return fastServiceDescriptionEn;
    }

    public String getFastServiceDescriptionAr() {
        return fastServiceDescriptionAr;
    }

    public int getMonthlyPackagesStatus() {
        return monthlyPackagesStatus;
    }

    public String getMonthlyPackagesNameEn() {
        return monthlyPackagesNameEn;
    }

    public String getMonthlyPackagesNameAr() {
        return monthlyPackagesNameAr;
    }

    public String getMonthlyPackagesDescriptionEn() {
        return monthlyPackagesDescriptionEn;
    }

    public String getMonthlyPackagesDescriptionAr() {
        return monthlyPackagesDescriptionAr;
    }
}
