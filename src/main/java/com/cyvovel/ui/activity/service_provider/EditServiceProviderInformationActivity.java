package com.cyvovel.ui.activity.service_provider;

import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.CustomerEditProfileActivity;

// The name and email part of the customer's edit profile screen, in the provider's colours
public class EditServiceProviderInformationActivity extends CustomerEditProfileActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_service_provider_information;
    }

    @Override
    protected boolean isServiceProvider() {
        return true;
    }
}
