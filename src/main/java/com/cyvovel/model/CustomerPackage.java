/*
 * Links a customer to a Package, with a status and a creation time. package is a Java keyword, so
 * the field is _package and @SerializedName maps the key.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerPackage {

    @SerializedName("package")
    @Expose
    private Package _package;
    private int status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Package getPackage() {
        return _package;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
