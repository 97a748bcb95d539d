/*
 * Sends the device's location to the server for as long as a client keeps this service bound. A
 * client binds, gets this instance through LocalBinder.getService and calls
 * requestLocationUpdates, which registers the service as listener on whichever of the GPS and
 * network providers exist. Each fix that reaches onLocationChanged is posted through
 * UserRepository.updateLocation and also broadcast inside the app as ACTION_BROADCAST, with the
 * Location under EXTRA_LOCATION. onDestroy unregisters the listener.
 */
package com.cyvovel.ui.activity.service_provider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;

// After Google's LocationUpdatesForegroundService sample, bound by MainActivity while it is started; sends each fix to the server
public class LocationUpdatesService extends Service implements LocationListener {

    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";
    /**
     * Receivers must filter on this action and read EXTRA_LOCATION, both built from PACKAGE_NAME.
     */
    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    private static final String TAG = LocationUpdatesService.class.getSimpleName();
    /**
     * The minimum time between fixes is 10 s, and the distance passed with it is 0, so a move of
     * any size still yields a fix.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The binder only hands back this same in-process instance, so clients call the service's
     * methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;

    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        // Fetched here because both requestLocationUpdates and onDestroy use it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Nothing starts updates on its own: a bound client has to call this. With both providers
     * present, fixes arrive from each of them, and every one is sent to the server.
     */
    public void requestLocationUpdates() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (mLocationManager.getAllProviders().contains(provider))
                    mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_IN_MILLISECONDS, 0, this);
        } catch (SecurityException unlikely) {
            // Without permission, updates are not started and only this log line remains; a
            // provider registered before the throw stays registered.
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // One request goes out per fix, and its response is ignored.
        UserRepository.getInstance(this).updateLocation(location.getLatitude(), location.getLongitude(), new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
            }
        });
        Intent intent = new Intent(ACTION_BROADCAST);
        intent.putExtra(EXTRA_LOCATION, location);
        // The broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // abstract in LocationListener before API 30
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
