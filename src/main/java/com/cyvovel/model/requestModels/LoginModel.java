/*
 * Packs a mobile number and password into a new RequestParams under the keys mobile and password.
 * The values are sent as given, with no trimming.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class LoginModel {

    private String mobile;
    private String password;

    public LoginModel(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        return params;
    }
}
