package com.cyvovel.ui.activity.service_provider;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.R;

// CompleteRegistrationActivity's logo and cover picking and upload without its services list and register button
public class EditServiceProviderEditLogoAndCoverActivity extends CompleteRegistrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.act_edit_logo_cover);
        showBackButton((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.list).setVisibility(View.GONE);
        findViewById(R.id.register).setVisibility(View.GONE);
    }

    @Override
    protected void getUserData(boolean shouldShowMessage) {
        // the stored user's photos, and no routing on as after registration
        viewUserPhotos();
    }

    @Override
    protected void getUserServices(int page) {
    }
}
