/*
 * Main screen for a service provider. It hosts a bottom navigation bar that swaps fragments into
 * the container, and it starts location tracking for confirmed accounts. A confirmed account goes
 * through a fine-location permission request via Permiso; once permission is granted and the
 * provider is available, the activity binds to LocationUpdatesService. The ServiceConnection then
 * asks that service for location updates, and a local broadcast receiver listens for the locations
 * it sends while the activity is resumed. An unconfirmed account only sees an under-review dialog
 * and never binds the service. Settings are fetched on create when a network is available, and
 * success leads into checkForUpdates.
 */
package com.cyvovel.ui.activity.service_provider;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.greysonparrelli.permiso.Permiso;
import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.fragment.CustomerChooseReservationType;
import com.cyvovel.ui.fragment.MoreFragment;
import com.cyvovel.ui.fragment.MyRequestsFragment;
import com.cyvovel.ui.fragment.NotificationsListFragment;
import com.cyvovel.ui.fragment.ServiceProviderAccountFragment;
import com.cyvovel.utility.LocaleUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

/**
 * Lifecycle pairing: Permiso is attached in onCreate and onResume, the receiver is registered in
 * onResume and unregistered in onPause, and the service is unbound in onStop.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    // The BroadcastReceiver used to listen from broadcasts from the service.
    MyReceiver myReceiver;

    // A reference to the service used to get location updates.
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;
    /**
     * Its menu is inflated later, inside a posted runnable, so menu-dependent calls must stay
     * inside that runnable.
     */
    private BottomNavigation mBottomNavigation;

    // Monitors the state of the connection to the service.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast succeeds only when the bound service returns its LocalBinder. Updates are
            // requested only after mService is stored, so the call cannot run on a null reference.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            Log.i("onPermissionResult", "onServiceConnected: ");
            mService.requestLocationUpdates();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost unexpectedly, not on unbindService,
            // so both fields are reset here as well as in onStop.
            mService = null;
            mBound = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        setContentView(R.layout.activity_main);
        // Permiso sends its permission requests through the registered activity, so it has to be
        // attached before requestPermissions runs a few lines below.
        Permiso.getInstance().setActivity(this);
        // getConfirmed returns a nullable value, and the null check comes first so the comparison
        // never unboxes null. Only a value of exactly 1 starts the location flow; null, 0 or
        // anything else shows the dialog instead.
        if (getCurrentUser().getConfirmed()!=null && getCurrentUser().getConfirmed()==1)
            requestPermissions();
        else
            new MaterialDialog.Builder(this)
                    .title(R.string.under_review_title)
                    .titleColor(getResources().getColor(R.color.fail))
                    .theme(Theme.LIGHT)
                    .content(getString(R.string.under_review))
                    .positiveText(R.string.dismiss)
                    .positiveColor(Color.parseColor("#101010"))
                    .show();

        mBottomNavigation = findViewById(R.id.BottomNavigation);

        // post runs the block after the view is attached. Menu inflation, listener setup and the
        // initial tab selection therefore happen after the rest of onCreate, including the
        // replaceFragment call that follows this block.
        mBottomNavigation.post(new Runnable() {
            @Override
            public void run() {
                // Arabic uses its own menu resource with the items in a different order. The
                // indices used below show this: "my requests" is index 2 in Arabic and 1
                // otherwise, and the account tab is index 3 in Arabic and 0 otherwise.
                if (LocaleUtils.getLanguage(MainActivity.this).equalsIgnoreCase("ar")) {
                    mBottomNavigation.inflateMenu(R.menu.service_provider_navigation_bottom_bar_ar);
                } else
                    mBottomNavigation.inflateMenu(R.menu.service_provider_navigation_bottom_bar);



                // This happens before the listener is attached, so it cannot trigger a fragment
                // change.
                mBottomNavigation.setSelectedIndex(0, false);
                    mBottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                        @Override
                        public void onMenuItemSelect(@IdRes int itemId, int position, boolean fromUser) {
                            if (!fromUser) return; // setSelectedIndex calls below do their own replaceFragment
                            // Every branch replaces the fragment and then recolours the bar. The
                            // settings tab uses thirdColorPrimary; every other tab uses the green
                            // primary colour.
                            if (R.id.my_account==itemId){
                                replaceFragment(new ServiceProviderAccountFragment(), null);
                                mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                            }else if (R.id.settings==itemId){
                                replaceFragment(new MoreFragment(), null);
                                mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.thirdColorPrimary));
                            }else if (R.id.my_request==itemId){
                                MyRequestsFragment myRequestsFragment =new MyRequestsFragment();
                                // The same setShowGreen(true) setup is repeated in both deep-link
                                // branches below, so the tab always shows the requests list in the
                                // same way.
                                myRequestsFragment.setShowGreen(true);
                                replaceFragment(myRequestsFragment, null);
                                mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                            }else if (R.id.add_request==itemId){
                                replaceFragment(new CustomerChooseReservationType(), null);
                                mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                            }else if (R.id.notification==itemId){
                                replaceFragment(new NotificationsListFragment(), null);
                                mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                            }
                        }

                        // Tapping the tab that is already selected does nothing, so the current
                        // fragment is kept.
                        @Override
                        public void onMenuItemReselect(@IdRes int itemId, int position, boolean fromUser) {

                        }
                    });

                // A "param" extra equal to "my_requests", compared without regard to case, opens
                // the requests tab directly. Only the tab index differs between this branch and
                // the next one, because the Arabic menu order differs.
                if (getIntent().hasExtra("param") && getIntent().getStringExtra("param").equalsIgnoreCase("my_requests") && LocaleUtils.getLanguage(MainActivity.this).equalsIgnoreCase("ar")) {
                    mBottomNavigation.setSelectedIndex(2, false);
                    MyRequestsFragment myRequestsFragment =new MyRequestsFragment();
                    myRequestsFragment.setShowGreen(true);
                    replaceFragment(myRequestsFragment, null);
                    mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                } else if (getIntent().hasExtra("param") && getIntent().getStringExtra("param").equalsIgnoreCase("my_requests") && !LocaleUtils.getLanguage(MainActivity.this).equalsIgnoreCase("ar")) {
                    mBottomNavigation.setSelectedIndex(1, false);
                    MyRequestsFragment myRequestsFragment =new MyRequestsFragment();
                    myRequestsFragment.setShowGreen(true);
                    replaceFragment(myRequestsFragment, null);
                    mBottomNavigation.setBackgroundColor(getResources().getColor(R.color.green_colorPrimary));
                } else {
                    // Default case: select the account tab at its language-specific index (3 for
                    // Arabic, 0 otherwise) and show the account fragment.
                    if (LocaleUtils.getLanguage(MainActivity.this).equalsIgnoreCase("ar")) {
                        mBottomNavigation.setSelectedIndex(3, false);
                    } else {
                        mBottomNavigation.setSelectedIndex(0, false);
                    }
                    replaceFragment(new ServiceProviderAccountFragment(), null);
                }
            }
        });
        // Runs immediately, before the posted runnable, so the account fragment is visible at
        // once. The runnable may then replace it, for example with the requests list from a deep
        // link.
        replaceFragment(new ServiceProviderAccountFragment(), null);

        Typeface font;
        // The typeface is chosen by the same language check as the menus and applies to the bar's
        // item labels.
        if (LocaleUtils.getLanguage(this).equalsIgnoreCase("ar"))
            font = Typeface.createFromAsset(getAssets() , "arab_font.ttf");
        else
            font = Typeface.createFromAsset(getAssets() , "reg_font.otf");
        mBottomNavigation.setDefaultTypeface(font);

        getSettings();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Permiso.getInstance().setActivity(this);
        // The receiver is registered only while the activity is resumed, so location broadcasts
        // sent while it is paused are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.google.android.gms.location.sample.locationupdatesforegroundservice.broadcast"));
    }

    @Override
    protected void onPause() {
        // Unregistering before super keeps this call paired with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The guard keeps unbindService from being called on a connection that is not bound, which
        // Android rejects with an exception.
        if (mBound) {
            // Unbind from the service.
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Returns the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Checks only ACCESS_FINE_LOCATION; a granted coarse permission alone returns false.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Asks for fine location through Permiso. If it is granted and getAvailable() is 1, the
     * activity binds the service with BIND_AUTO_CREATE, which also creates the service if it is
     * not running. If the provider is unavailable, a dismissible snackbar appears. If permission
     * is denied, an indefinite snackbar's OK action calls this method again, so the user can keep
     * retrying.
     */
    private void requestPermissions() {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
                                                     @Override
                                                     public void onPermissionResult(Permiso.ResultSet resultSet) {
                                                         if (resultSet.areAllPermissionsGranted()) {
                                                             Log.i("onPermissionResult", "onPermissionResult: I'm here");
                                                             if(getCurrentUser().getAvailable()==1)
                                                                 mBound = bindService(new Intent(MainActivity.this, LocationUpdatesService.class), mServiceConnection,
                                                                         Context.BIND_AUTO_CREATE);
                                                             else
                                                                 Snackbar.make(
                                                                         findViewById(R.id.layoutContainer),
                                                                         R.string.you_are_not_available,
                                                                         Snackbar.LENGTH_LONG)
                                                                         .setAction(R.string.dismiss, new View.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(View v) {
                                                                             }
                                                                         }).show();

                                                         } else {
                                                             Snackbar.make(
                                                                     findViewById(R.id.layoutContainer),
                                                                     R.string.permission_rationale,
                                                                     Snackbar.LENGTH_INDEFINITE)
                                                                     .setAction(R.string.ok, new View.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(View v) {
                                                                             // Request permission
                                                                             requestPermissions();
                                                                         }
                                                                     }).show();
                                                         }
                                                     }

                                                     @Override
                                                     public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                                                         // Permiso shows its own rationale dialog, and the
                                                         // callback lets it continue the request after the
                                                         // user responds.
                                                         Permiso.getInstance().showRationaleInDialog("Important", getString(R.string.permission_rationale), null, callback);
                                                     }
                                                 },
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Reads the Location parcelable from each local broadcast whose action matches the filter
     * registered in onResume.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationupdatesforegroundservice.location");
        }
    }

    private void getSettings(){
        // When offline, nothing is requested and no callback runs, so checkForUpdates is skipped
        // as well.
        if(isNetworkConnected()) {
            UserRepository.getInstance(this).getSettings(new SimpleUiAfterResponse() {

                @Override
                public void OnSuccess(Object object) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: Permiso completes its pending request here, and without this
        // call onPermissionResult in requestPermissions would never fire.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
