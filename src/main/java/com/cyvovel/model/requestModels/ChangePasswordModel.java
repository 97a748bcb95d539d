/*
 * Holds the current password, the new password and its confirmation, and packs them into a new
 * RequestParams under current_password, password and password_confirmation. This class never
 * compares the new password with the confirmation.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class ChangePasswordModel {

    private String currentPassword;
    private String password;
    private String passwordConfirmation;

    public ChangePasswordModel(String currentPassword, String password, String passwordConfirmation) {
        this.currentPassword = currentPassword;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
    }

    public RequestParams generateRequestParams() {
        RequestParams params = new RequestParams();
        params.put("current_password", currentPassword);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        return params;
    }
}
