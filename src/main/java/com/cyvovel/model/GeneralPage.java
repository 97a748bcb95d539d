/*
 * Page detail text in Arabic and English, readable only through getters.
 */
package com.cyvovel.model;

public class GeneralPage {

    private String details_ar;
    private String details_en;

    public String getDetails_ar() {
        return details_ar;
    }

    public String getDetails_en() {
        return details_en;
    }
}
