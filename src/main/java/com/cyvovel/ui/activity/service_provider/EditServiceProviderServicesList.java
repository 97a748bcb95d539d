package com.cyvovel.ui.activity.service_provider;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;

// CompleteRegistrationActivity's services list (AddServiceActivity per row, -1 placeholder to add, reloaded in onResume) without its photos and register button
public class EditServiceProviderServicesList extends CompleteRegistrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.act_edit_my_services);
        showBackButton((Toolbar) findViewById(R.id.toolbar));
        for (int id : new int[]{R.id.coverImageview, R.id.uploadCoverContainer, R.id.change_logo, R.id.name, R.id.ratingBar, R.id.register})
            findViewById(id).setVisibility(View.GONE);
    }

    @Override
    protected void getUserData(boolean shouldShowMessage) {
        // nothing to show here, and no routing on as after registration
    }
}
