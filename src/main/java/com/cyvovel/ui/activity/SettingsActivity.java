/*
 * Shows the user's settings screen: a language row that opens the language picker, plus switch
 * rows for notifications, availability and fast service. onCreate binds the views, wires each
 * row's click listener, seeds the switches from getCurrentUser() and labels the current language.
 * It then calls getUserData to refresh the switches from the server. Each row click flips its
 * switch first and then sends the new value through UserRepository; the callback sets the switch
 * again from getCurrentUser(), so on failure it falls back to the stored value. Availability and
 * fast service can only be changed by confirmed users, and both rows are hidden for type 1 users.
 */
package com.cyvovel.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.requests.base.UpdateUiAfterResponse;
import com.cyvovel.ui.adapter.AddServicesAdapter;
import com.cyvovel.utility.LocaleUtils;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class SettingsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout languageContainer ;
    private TextView save;
    private View sep1;
    private View sep2;
    private TextView promoCode;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerListSwipe;
    private SwitchButton notificationSwitch ;
    private SwitchButton availableSwitch ;
    private SwitchButton fast_service_switch ;
    private LinearLayout notification;
    private LinearLayout fastService;
    private LinearLayout imAvailableIn;
    private ImageView imageView8;
    private ImageView imageView6;
    private TextView lang;
    private ArrayList<String> itemsList;

    /**
     * Must run after setContentView, because findViewById searches the inflated activity_settings
     * layout; each cast assumes the id belongs to a widget of that type.
     */
    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        sep1 = findViewById(R.id.sep1);
        languageContainer = (LinearLayout) findViewById(R.id.language_container);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        lang = (TextView) findViewById(R.id.lang);
        sep2 = findViewById(R.id.sep2);

        save = (TextView) findViewById(R.id.save);

        imAvailableIn = (LinearLayout) findViewById(R.id.im_available_in);
        imageView8 = (ImageView) findViewById(R.id.imageView8);
        availableSwitch = (SwitchButton) findViewById(R.id.available_switch);
        notification = (LinearLayout) findViewById(R.id.notification);
        fastService = (LinearLayout) findViewById(R.id.fastService);

        notificationSwitch = (SwitchButton) findViewById(R.id.notification_switch);
        fast_service_switch = (SwitchButton) findViewById(R.id.fast_service_switch);

    }


    AddServicesAdapter servicesAdapter;
    Toolbar toolbar_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        findViews();
        // Needs the toolbar field already bound, which is why it follows findViews.
        showBackButton(toolbar);

        StatusBarCompat.setStatusBarColor(SettingsActivity.this, getResources().getColor(R.color.thirdColorPrimaryDark));

        languageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LangugeActivity.class);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is flipped before the request so the screen responds at once.
                // Example: the switch is off, the user taps, the switch turns on and 1 is sent; if
                // the request fails, OnFail resets the switch to getNotifications() == 1.
                notificationSwitch.setChecked(!notificationSwitch.isChecked());
                if (notificationSwitch.isChecked()) {
                    changeNotificationsSettings(1);
                }
                else {
                    changeNotificationsSettings(0);
                }

            }
        });
        // Type 1 users never see the availability and fast-service rows; their listeners are still
        // attached below but cannot be tapped while the rows are gone.
        if (getCurrentUser().getType() == 1) {
            imAvailableIn.setVisibility(View.GONE);
            fastService.setVisibility(View.GONE);
        }
        imAvailableIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only confirmed users (getConfirmed() == 1) can toggle availability; for anyone
                // else the switch is forced off and no request is sent.
                if(getCurrentUser().getConfirmed() == 1){
                    availableSwitch.setChecked(!availableSwitch.isChecked());
                    if (availableSwitch.isChecked()) {
                        changeAvailabilitySettings(1);
                    } else {
                        changeAvailabilitySettings(0);
                    }
                }else{
                    availableSwitch.setChecked(false);
                }


            }
        });

        fastService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same confirmation gate as availability: an unconfirmed user's tap just keeps the
                // fast-service switch off.
                if(getCurrentUser().getConfirmed() == 1){
                    fast_service_switch.setChecked(!fast_service_switch.isChecked());
                    if (fast_service_switch.isChecked()) {
                        changeFastService(1);
                    }
                    else {
                        changeFastService(0);
                    }
                }else{
                    fast_service_switch.setChecked(false);
                }

            }
        });


        // Initial state comes from the locally held current user, before the server refresh in
        // getUserData can change it.
        if(getCurrentUser().getNotifications() ==1){
            notificationSwitch.setChecked(true);
        }else{
            notificationSwitch.setChecked(false);
        }

        // An unconfirmed user always sees availability off, whatever value is stored.
        if(getCurrentUser().getConfirmed() == 1){
            if(getCurrentUser().getAvailable() == 1){
                availableSwitch.setChecked(true);
            }else{
                availableSwitch.setChecked(false);
            }
        }else{
            availableSwitch.setChecked(false);
        }

        if(getCurrentUser().getConfirmed() == 1){
            // Fast service is stored as a string; the switch is on only for "1", compared ignoring
            // case.
            if(getCurrentUser().getFast_service().equalsIgnoreCase("1")){
                fast_service_switch.setChecked(true);
            }else{
                fast_service_switch.setChecked(false);
            }
        }else{
            fast_service_switch.setChecked(false);
        }


        // Only the code "ar" shows the Arabic label; any other language code shows English.
        if (LocaleUtils.getLanguage(this).equalsIgnoreCase("ar")) {
            lang.setText(R.string.arabic);
        } else {
            lang.setText(R.string.english);
        }

        // Runs after the local seeding so that a successful server reply overwrites those values.
        getUserData();


    }


    /**
     * On success, re-reads getCurrentUser() and sets the notification and availability switches
     * and the language label with the same rules as onCreate. An exception thrown while starting
     * the request is printed and swallowed, which leaves the locally seeded values on screen.
     */
    public void getUserData() {
        try {
            UserRepository.getInstance(this).getUserData(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if(getCurrentUser().getNotifications() ==1){
                        notificationSwitch.setChecked(true);
                    }else{
                        notificationSwitch.setChecked(false);
                    }

                    if(getCurrentUser().getConfirmed() == 1){
                        if(getCurrentUser().getAvailable() == 1){
                            availableSwitch.setChecked(true);
                        }else{
                            availableSwitch.setChecked(false);
                        }
                    }else{
                        availableSwitch.setChecked(false);
                    }

                    if (LocaleUtils.getLanguage(SettingsActivity.this).equalsIgnoreCase("ar")) {
                        lang.setText(R.string.arabic);
                    } else {
                        lang.setText(R.string.english);
                    }


                }

                @Override
                public void OnFail(Object failMessage) {
                    // Failure is left to the base callback; no switch is changed here.
                    super.OnFail(failMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the dialog while the activity is paused. A String message is shown as it is; anything
     * else, including null, becomes the generic error text.
     */
    private void showFailure(Object failMessage) {
        if (!isPaused()) {
            showErrorDialog(failMessage instanceof String ? (String) failMessage : getString(R.string.some_error_happened));
        }
    }

    /**
     * isEnabled is 1 or 0, taken from the switch state the click listener has just set.
     */
    public void changeNotificationsSettings(int isEnabled) {

        UserRepository.getInstance(this).changeNotificationSettings(isEnabled,new UpdateUiAfterResponse() {
            @Override
            public void OnCachedData(Object object) {

            }

            @Override
            public void OnFail(Object failMessage) {
                // Reverts the optimistic flip to the value the current user still holds, then
                // reports the error.
                notificationSwitch.setChecked(getCurrentUser().getNotifications() == 1);
                showFailure(failMessage);
            }

            @Override
            public void OnSuccess(Object object) {
                // Sets the switch from getCurrentUser() again, so it shows whatever value the user
                // object holds after the call, not the value that was sent.
                if(getCurrentUser().getNotifications() ==1){
                    notificationSwitch.setChecked(true);
                }else{
                    notificationSwitch.setChecked(false);
                }
            }
        });

    }

    /**
     * Same pattern as changeNotificationsSettings, applied to the availability switch and
     * getAvailable().
     */
    public void changeAvailabilitySettings(int isEnabled) {

        UserRepository.getInstance(this).changeAvailability(isEnabled, new UpdateUiAfterResponse() {
                    @Override
                    public void OnCachedData(Object object) {

                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        // Restores the switch to the stored availability before the error is
                        // shown.
                        availableSwitch.setChecked(getCurrentUser().getAvailable() == 1);
                        showFailure(failMessage);
                    }

                    @Override
                    public void OnSuccess(Object object) {
                        if (getCurrentUser().getAvailable() == 1) {
                            availableSwitch.setChecked(true);
                        } else {
                            availableSwitch.setChecked(false);
                        }
                    }
                });

    }

    /**
     * Same pattern again for fast service, whose stored value is the string compared with "1".
     */
    public void changeFastService(int isEnabled) {

        UserRepository.getInstance(this).changeFastService(isEnabled, new UpdateUiAfterResponse() {
                    @Override
                    public void OnCachedData(Object object) {

                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        // Restores the switch from the stored string value, then reports the
                        // error.
                        fast_service_switch.setChecked(getCurrentUser().getFast_service().equalsIgnoreCase("1"));
                        showFailure(failMessage);
                    }

                    @Override
                    public void OnSuccess(Object object) {

                        if (getCurrentUser().getFast_service().equalsIgnoreCase("1")) {
                            fast_service_switch.setChecked(true);
                        } else {
                            fast_service_switch.setChecked(false);
                        }
                    }
                });

    }
}
