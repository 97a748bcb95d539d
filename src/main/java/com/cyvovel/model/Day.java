/*
 * Immutable calendar day: a name plus day, month and year, all kept as strings and set only
 * through the constructor.
 */
package com.cyvovel.model;

public class Day {

    private String name;
    private String day;
    private String month;
    private String year;

    public Day(String name, String day, String month, String year) {
        this.name = name;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
