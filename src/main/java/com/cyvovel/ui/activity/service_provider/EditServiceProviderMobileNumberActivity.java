package com.cyvovel.ui.activity.service_provider;

import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.CustomerEditProfileActivity;

// The mobile number part of the customer's edit profile screen, in the provider's colours
public class EditServiceProviderMobileNumberActivity extends CustomerEditProfileActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_service_provider_mobile_number;
    }

    @Override
    protected boolean isServiceProvider() {
        return true;
    }
}
