/*
 * Read-only user profile that Gson fills from JSON. Most fields have no SerializedName, so their
 * JSON keys match the field names exactly. isFavorite is the only field that can be changed after
 * parsing, through its setter.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    private int id;
    /**
     * type and confirmed are Integer wrappers and are null when their key is absent. The int
     * fields id, rate, available and notifications fall back to 0 instead. Unboxing a null wrapper
     * into an int throws NullPointerException.
     */
    private Integer type;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    private String mobile;
    private String email;
    private String logo;
    private String cover;
    private int rate;
    /**
     * points is kept as a String, not a number, so callers must parse it before doing arithmetic.
     */
    private String points;
    private Integer confirmed;
    private int available;
    private int notifications;
    /**
     * The field name itself is the JSON key, because it has no SerializedName. Renaming the field
     * would change which key Gson reads.
     */
    private String fast_service;
    private City city;
    private List<Service> services;
    @SerializedName("is_favorite")
    @Expose
    private IsFavorite isFavorite;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public int getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getLogo() {
        return logo;
    }

    public String getCover() {
        return cover;
    }

    public int getRate() {
        return rate;
    }

    public String getPoints() {
        return points;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public int getAvailable() {
        return available;
    }

    public int getNotifications() {
        return notifications;
    }

    public String getFast_service() {
        return fast_service;
    }

    public City getCity() {
        return city;
    }

    public List<Service> getServices() {
        return services;
    }

    public IsFavorite getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(IsFavorite isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
