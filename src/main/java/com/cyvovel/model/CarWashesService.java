/*
 * Wraps one Service in the field services, exposed only through a getter.
 */
package com.cyvovel.model;

public class CarWashesService {

    private Service services;

    public Service getServices() {
        return services;
    }
}
