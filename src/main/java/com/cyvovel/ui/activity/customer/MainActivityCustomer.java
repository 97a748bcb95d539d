/*
 * Runs the customer's home screen: a bottom navigation bar whose tabs each swap a fragment into
 * the screen and recolor the bar. Menu inflation, the click listener and the first tab choice are
 * deferred to a posted runnable, while the font and a settings request run straight from onCreate.
 * Arabic and other languages use different menu resources, so tab indexes differ by language. The
 * reservation-type fragment is created once and reused on every visit to the add-request tab,
 * while the other tabs get a new fragment each time.
 */
package com.cyvovel.ui.activity.customer;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.greysonparrelli.permiso.Permiso;
import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.fragment.CustomerAccountFragment;
import com.cyvovel.ui.fragment.CustomerChooseReservationType;
import com.cyvovel.ui.fragment.MoreFragment;
import com.cyvovel.ui.fragment.MyRequestsFragment;
import com.cyvovel.ui.fragment.NotificationsListFragment;
import com.cyvovel.utility.LocaleUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

public class MainActivityCustomer extends BaseActivity {

    private BottomNavigation mBottomNavigation;
    /**
     * Cached add-request fragment, created lazily by whichever of the tab listener or the initial
     * selection runs first, so its state survives switching tabs.
     */
    private CustomerChooseReservationType chooseReservationType;
    /**
     * Receives forwarded permission results, but only while it is non-null.
     */
    private CustomerChooseReservationType createNewRequestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and again in onResume so Permiso holds this activity whenever it returns
        // to the foreground.
        Permiso.getInstance().setActivity(this);
        mBottomNavigation = findViewById(R.id.BottomNavigation);
        // The runnable runs after onCreate returns, so the typeface set below is already in place
        // when the menu is inflated.
        mBottomNavigation.post(new Runnable() {
            @Override
            public void run() {
                // Any language other than "ar" falls back to the default menu resource.
                if (LocaleUtils.getLanguage(MainActivityCustomer.this).equalsIgnoreCase("ar")) {
                    mBottomNavigation.inflateMenu(R.menu.menu_navigation_bottom_bar_ar);
                } else {
                    mBottomNavigation.inflateMenu(R.menu.menu_navigation_bottom_bar);
                }
                mBottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                    @Override
                    public void onMenuItemSelect(@IdRes int menuItemId, int position, boolean fromUser) {
                        if (!fromUser) return; // setSelectedIndex calls below do their own replaceFragment
                        if (R.id.my_account == menuItemId) {
                            replaceFragment(new CustomerAccountFragment(), null);
                            mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        } else if (R.id.settings == menuItemId) {
                            replaceFragment(new MoreFragment(), null);
                            mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.thirdColorPrimary));
                        } else if (R.id.my_request == menuItemId) {
                            replaceFragment(new MyRequestsFragment(), null);
                            mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        } else if (R.id.add_request == menuItemId) {
                            // Same lazy check as in the initial selection, so only one instance is
                            // ever created and later visits reuse it.
                            if (chooseReservationType == null) {
                                chooseReservationType = new CustomerChooseReservationType();
                            }
                            replaceFragment(chooseReservationType, null);
                            mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        } else if (R.id.notification == menuItemId) {
                            replaceFragment(new NotificationsListFragment(), null);
                            mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }

                    // Reselecting the current tab does nothing, so the shown fragment is not
                    // reloaded.
                    @Override
                    public void onMenuItemReselect(@IdRes int menuItemId, int position, boolean fromUser) {

                    }
                });

                // A "my_requests" param lands on the requests tab, which sits at index 3 in the
                // Arabic menu and index 1 in the English one; any other language, or no such
                // extra, falls to the default branch.
                if (getIntent().hasExtra("param") && getIntent().getStringExtra("param").equalsIgnoreCase("my_requests") && LocaleUtils.getLanguage(MainActivityCustomer.this).equalsIgnoreCase("ar")) {
                    mBottomNavigation.setSelectedIndex(3, false);
                    replaceFragment(new MyRequestsFragment(), null);
                    mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else if (getIntent().hasExtra("param") && getIntent().getStringExtra("param").equalsIgnoreCase("my_requests") && LocaleUtils.getLanguage(MainActivityCustomer.this).equalsIgnoreCase("en")) {
                    mBottomNavigation.setSelectedIndex(1, false);
                    replaceFragment(new MyRequestsFragment(), null);
                    mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    // Both branches select index 2, and the reservation-type fragment is shown
                    // with it whatever the language.
                    if (LocaleUtils.getLanguage(MainActivityCustomer.this).equalsIgnoreCase("ar")) {
                        mBottomNavigation.setSelectedIndex(2, false);
                    } else {
                        mBottomNavigation.setSelectedIndex(2, false);
                    }
                    if (chooseReservationType == null) {
                        chooseReservationType = new CustomerChooseReservationType();
                    }
                    replaceFragment(chooseReservationType, null);
                }
            }
        });
        Typeface font;
        if (LocaleUtils.getLanguage(this).equalsIgnoreCase("ar")) {
            font = Typeface.createFromAsset(getAssets(), "arab_font.ttf");
        } else {
            font = Typeface.createFromAsset(getAssets(), "reg_font.otf");
        }
        mBottomNavigation.setDefaultTypeface(font);
        getSettings();
    }


    private void getSettings() {

        // Offline, no request is made and checkForUpdates is not reached from here.
        if (isNetworkConnected()) {

            UserRepository.getInstance(this).getSettings(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    // The update check runs only after settings load successfully; failures and
                    // cached responses just defer to the base callback.
                    checkForUpdates();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                }
            });
        }
    }

    /**
     * Shows a snackbar in layoutContainer that stays until dismissed, with an OK action running
     * clickListener; any exception while building it is printed rather than thrown.
     */
    public void showSnackbar(int res_id, View.OnClickListener clickListener) {

        try {
            Snackbar
                    .make(findViewById(R.id.layoutContainer), res_id, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, clickListener)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the fragment only when that field is non-null; otherwise only super
        // handles it.
        if (createNewRequestFragment != null) {
            createNewRequestFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Log.i("onPermissionResult", "onRequestPermissionsResult: Activity ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
