/*
 * A single service with id, name, price, description, status and type. Only id has a setter, and
 * ServiceDetails copies the id, name and price from it.
 */
package com.cyvovel.model;

public class Service {

    private int id;
    private String name;
    private String price;
    private String description;
    private int status;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
