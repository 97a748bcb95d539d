/*
 * Collects a new password, its confirmation, a mobile number and a code, and puts them into
 * RequestParams. The code goes out under verification_code, the same key VerifyModel uses. Unlike
 * ChangePasswordModel, no current password is sent.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class NewChangePasswordModel {

    private String password;
    private String passwordConfirmation;
    private String mobile;
    private String code;

    public NewChangePasswordModel(String password, String passwordConfirmation, String mobile, String code) {
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.mobile = mobile;
        this.code = code;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        params.put("mobile", mobile);
        params.put("verification_code", code);
        return params;
    }
}
