/*
 * Wraps an edited full name and email into a new RequestParams under full_name and email. No other
 * profile fields are included.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class EditProfileModelModel {

    private String fullName;
    private String email;

    public EditProfileModelModel(String fullName, String email) {
        this.fullName = fullName;
        this.email = email;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("full_name", fullName);
        params.put("email", email);
        return params;
    }
}
