/*
 * Bundles sign-up fields into RequestParams. RegistrationFirstStepActivity passes a mobile number
 * that already has the "966" prefix. It passes type 2 when the service-provider option is checked
 * and 1 otherwise.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class RegisterModel {

    private String fullName;
    private String mobile;
    private String email;
    private String password;
    private String passwordConfirmation;
    private int type;

    public RegisterModel(String fullName, String mobile, String email, String password, String passwordConfirmation, int type) {
        this.fullName = fullName;
        this.mobile = mobile;
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.type = type;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("full_name", fullName);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        // type is added through the int overload, so it is sent as a number string such as "1" or
        // "2".
        params.put("type", type);
        return params;
    }
}
