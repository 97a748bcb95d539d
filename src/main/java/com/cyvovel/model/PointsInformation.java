/*
 * Points offer attached to a Coupon: id, English title, points, credit and validity, with the last
 * three held as strings.
 */
package com.cyvovel.model;

public class PointsInformation {

    private int id;
    private String title_en;
    private String points;
    private String credit;
    private String validity;

    public int getId() {
        return id;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getPoints() {
        return points;
    }

    public String getCredit() {
        return credit;
    }

    public String getValidity() {
        return validity;
    }
}
