package com.cyvovel.ui.activity.service_provider;

import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.CustomerEditProfileActivity;

// The password part of the customer's edit profile screen, in the provider's colours
public class EditServiceProviderPasswordActivity extends CustomerEditProfileActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_service_provider_password;
    }

    @Override
    protected boolean isServiceProvider() {
        return true;
    }
}
