/*
 * Packs a mobile number, password and verification code into RequestParams. The code is sent under
 * the key verification_code.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class VerifyModel {

    private String mobile;
    private String password;
    private String code;

    public VerifyModel(String mobile, String password, String code) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verification_code", code);
        return params;
    }
}
