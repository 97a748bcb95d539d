/*
 * Carries the five text values of a contact form and puts them into RequestParams keyed full_name,
 * email, mobile, title and message. Each call builds a new params object, so the model can be
 * reused.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class ContactUsModel {

    private String fullName;
    private String email;
    private String mobile;
    private String title;
    private String message;

    public ContactUsModel(String fullName, String email, String mobile, String title, String message) {
        this.fullName = fullName;
        this.email = email;
        this.mobile = mobile;
        this.title = title;
        this.message = message;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("full_name", fullName);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("title", title);
        params.put("message", message);
        return params;
    }
}
