/*
 * Settings menu for a service provider's own account. Each tappable row opens a separate editing
 * screen through BaseActivity's startActivity(Class), and this activity holds no data of its own.
 * onCreate inflates the layout, looks up the views, shows the back button, attaches the row
 * listeners, and tints the status bar with the green theme colour.
 */
package com.cyvovel.ui.activity.service_provider;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.ui.activity.BaseActivity;

import qiu.niorgai.StatusBarCompat;

public class ServiceProviderEditProfileActivity extends BaseActivity {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout editUserInfo;
    private ImageView imageView4;
    private LinearLayout editLogoCoverPhoto;
    private View sep4;
    private LinearLayout editMyServices;
    private View sep5;
    private View sep1;
    private LinearLayout changeUserMobileNumber;
    private ImageView imageView2;
    private View sep2;
    private View sep3;
    private LinearLayout changePassword;

    /**
     * Must run after setContentView; before that, every lookup returns null, and initListeners
     * would fail on the row fields.
     */
    private void findViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        editUserInfo = (LinearLayout) findViewById(R.id.edit_user_info);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        editLogoCoverPhoto = (LinearLayout) findViewById(R.id.edit_logo_cover_photo);
        sep4 = findViewById(R.id.sep4);
        editMyServices = (LinearLayout) findViewById(R.id.edit_my_services);
        sep5 = findViewById(R.id.sep5);
        sep1 = findViewById(R.id.sep1);
        changeUserMobileNumber = (LinearLayout) findViewById(R.id.change_user_mobile_number);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        sep2 = findViewById(R.id.sep2);
        sep3 = findViewById(R.id.sep3);
        changePassword = (LinearLayout) findViewById(R.id.change_password);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_edit_account);
        findViews();

        showBackButton(toolbar);
        // Must follow findViews, because every listener is set on a field that findViews fills in.
        initListeners();


        // The status bar uses the green dark primary colour, matching the green theme used on the
        // provider's screens.
        StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.green_colorPrimaryDark));

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.green_colorPrimaryDark));
    }

    /**
     * Wires the five rows to their screens: user info, mobile number, password, services list, and
     * logo and cover photo. Each tap starts a new activity on top of this one, so returning from
     * it comes back here.
     */
    private void initListeners() {
        editUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditServiceProviderInformationActivity.class);
            }
        });

        changeUserMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditServiceProviderMobileNumberActivity.class);
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditServiceProviderPasswordActivity.class);
            }
        });

        editMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditServiceProviderServicesList.class);
            }
        });

        editLogoCoverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EditServiceProviderEditLogoAndCoverActivity.class);
            }
        });
    }

}
