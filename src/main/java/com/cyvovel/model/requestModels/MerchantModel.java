/*
 * Has no fields; every call returns a new, empty RequestParams.
 */
package com.cyvovel.model.requestModels;

import com.loopj.android.http.RequestParams;

public class MerchantModel {

    public RequestParams generateRequestParams() {
        return new RequestParams();
    }
}
