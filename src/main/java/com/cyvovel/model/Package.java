/*
 * Gson model of a service package: name, price, visit count, details, car size, City and status.
 * price and visits are strings. status has a setter but no getter, and createdAt can also be
 * replaced after parsing. Only car_size and created_at need @SerializedName; the other fields go
 * by their own names.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Package {

    private int id;
    private String name;
    private String price;
    private String visits;
    private String details;
    @SerializedName("car_size")
    @Expose
    private int carSize;
    private City city;
    private int status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getVisits() {
        return visits;
    }

    public String getDetails() {
        return details;
    }

    public int getCarSize() {
        return carSize;
    }

    public City getCity() {
        return city;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
