/*
 * Expandable list group for one Service: the group title is the service name and its children are
 * ServiceDescription items. The constructor copies id, name and price from the Service. User,
 * type, location, fast-service flag, address, booking time and day start empty or zero and are
 * filled through setters, so one object collects the choices for a booking.
 */
package com.cyvovel.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ServiceDetails extends ExpandableGroup<ServiceDescription> {

    private int serviceId;
    private String name;
    private String price;
    private int user_id;
    private int type_;
    /**
     * lat and lon default to 0.0 until setLat and setLon are called, so an unset location reads as
     * 0.0, 0.0.
     */
    private double lat;
    private double lon;
    private boolean fastService;
    private String address;
    private BookingTime bookingTime;
    private Day day;

    public ServiceDetails(Service service, List<ServiceDescription> items) {
        // super must run first, so the name is read from the Service here rather than from
        // this.name.
        super(service.getName(), items);
        this.serviceId = service.getId();
        this.name = service.getName();
        this.price = service.getPrice();
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isFastService() {
        return fastService;
    }

    public void setFastService(boolean fastService) {
        this.fastService = fastService;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BookingTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(BookingTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }
}
