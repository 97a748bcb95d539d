/*
 * Gson model of one car-wash request: its status flags, timing, type, rating and comment, the
 * provider and customer Users, the services ordered, the location, and the booking date and time.
 * Every field is read-only through getters. Latitude, longitude, booking time and discount arrive
 * as strings and need parsing before any arithmetic. Underscored fields are matched by their own
 * names; the camel-case ones rely on @SerializedName.
 */
package com.cyvovel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Request {

    private int id;
    private int status;
    private int finished;
    private int started;
    private int difference_time;
    private int request_type;
    private int type;
    private int rate;
    private String comment;
    private User provider;
    private User customer;
    /**
     * Each CarWashesService entry wraps one Service, so the ordered services are read as
     * getCarWashesServices().get(i).getServices().
     */
    @SerializedName("car_washes_services")
    @Expose
    private List<CarWashesService> carWashesServices;
    private String address;
    /**
     * Coordinates are text; parse them, for example with Double.parseDouble, before numeric use.
     */
    private String latitude;
    private String longitude;
    @SerializedName("booking_date")
    @Expose
    private String bookingDate;
    @SerializedName("booking_time")
    @Expose
    private String bookingTime;
    private String discount;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getFinished() {
        return finished;
    }

    public int getStarted() {
        return started;
    }

    public int getDifference_time() {
        return difference_time;
    }

    public int getRequest_type() {
        return request_type;
    }

    public int getType() {
        return type;
    }

    public int getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }

    public User getProvider() {
        return provider;
    }

    public User getCustomer() {
        return customer;
    }

    public List<CarWashesService> getCarWashesServices() {
        return carWashesServices;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
