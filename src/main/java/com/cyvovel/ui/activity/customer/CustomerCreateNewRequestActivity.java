/*
 * First step of a new request. A "param" extra of "fast" selects fast-service mode; anything else
 * selects reservations. The user picks a vehicle type (1 car, 2 jeep, 3 cycle), has latitude and
 * longitude filled in or types them, and adds an address. Next checks the coordinates and replaces
 * the content with a SelectServiceProviderListFragment carrying all these choices. Location
 * fill-in asks for fine-location permission when it is missing and retries from
 * onRequestPermissionsResult.
 */
package com.cyvovel.ui.activity.customer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.fragment.SelectServiceProviderListFragment;

import qiu.niorgai.StatusBarCompat;

public class CustomerCreateNewRequestActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognize the answer to this
     * activity's permission request.
     */
    private static final int LOCATION_PERMISSION = 7070;

    private TextView toolbarTitle;
    private LinearLayout car;
    private ImageView carImage;
    private TextView carTitle;
    private LinearLayout jeep;
    private ImageView jeepImage;
    private TextView jeepTitle;
    private LinearLayout cycle;
    private ImageView cycleImage;
    private TextView cycleTitle;
    private EditText inputLatitude;
    private EditText inputLongitude;
    private EditText inputAddress;
    private TextView next;

    private boolean isFastService;
    /**
     * Defaults to 1, so Next sends type 1 if no vehicle is tapped.
     */
    private int vehicleType = 1;

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        car = findViewById(R.id.car);
        carImage = findViewById(R.id.car_image);
        carTitle = findViewById(R.id.car_title);
        jeep = findViewById(R.id.jeep);
        jeepImage = findViewById(R.id.jeep_image);
        jeepTitle = findViewById(R.id.jeep_title);
        cycle = findViewById(R.id.cycle);
        cycleImage = findViewById(R.id.cycle_image);
        cycleTitle = findViewById(R.id.cycle_title);
        inputLatitude = findViewById(R.id.input_latitude);
        inputLongitude = findViewById(R.id.input_longitude);
        inputAddress = findViewById(R.id.input_address);
        next = findViewById(R.id.next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_create_new_request);
        findViews();

        // equals is called on the literal, so a missing (null) extra gives false and reservation
        // mode.
        isFastService = "fast".equals(getIntent().getStringExtra("param"));
        toolbarTitle.setText(isFastService ? R.string.fast_service : R.string.reservations);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        showBackButton(toolbar);

        View.OnClickListener vehicleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares views by identity: car gives 1, jeep gives 2, and any other view (the
                // cycle) gives 3.
                setVehicleType(v == car ? 1 : v == jeep ? 2 : 3);
            }
        };
        car.setOnClickListener(vehicleListener);
        jeep.setOnClickListener(vehicleListener);
        cycle.setOnClickListener(vehicleListener);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProviders();
            }
        });

        fillLastKnownLocation();
    }

    /**
     * Updates every icon and title colour, so only the chosen vehicle is highlighted and the other
     * two are greyed.
     */
    private void setVehicleType(int type) {
        vehicleType = type;
        carImage.setImageResource(type == 1 ? R.drawable.ic_small_blue : R.drawable.ic_small_greyr);
        jeepImage.setImageResource(type == 2 ? R.drawable.ic_normal_blue : R.drawable.ic_normal_greyr);
        cycleImage.setImageResource(type == 3 ? R.drawable.ic_big_blue : R.drawable.ic_big_greyr);
        carTitle.setTextColor(getResources().getColor(type == 1 ? R.color.colorPrimary : R.color.unchecked_color));
        jeepTitle.setTextColor(getResources().getColor(type == 2 ? R.color.colorPrimary : R.color.unchecked_color));
        cycleTitle.setTextColor(getResources().getColor(type == 3 ? R.color.colorPrimary : R.color.unchecked_color));
    }

    private void showProviders() {
        double lat;
        double lon;
        // Both values are parsed inside one try. Whichever one fails, the error is set on the
        // latitude field. No range check is made, so any parseable number is accepted.
        try {
            lat = Double.parseDouble(inputLatitude.getText().toString().trim());
            lon = Double.parseDouble(inputLongitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            inputLatitude.setError(getString(R.string.ord_enter_location));
            return;
        }
        hideKeyboard();

        // All setters run before replaceFragment, so the fragment has its type, mode, vehicle,
        // coordinates and trimmed address when it is attached.
        SelectServiceProviderListFragment fragment = new SelectServiceProviderListFragment();
        fragment.setType(SelectServiceProviderListFragment.AVAILABLE_PROVIDERS);
        fragment.setFastService(isFastService);
        fragment.setVehicleType_(vehicleType);
        fragment.setLat(lat);
        fragment.setLon(lon);
        fragment.setAddress(inputAddress.getText().toString().trim());
        replaceFragment(fragment, null);
    }

    private void fillLastKnownLocation() {
        // Without the permission, this asks for it and returns. The fill-in runs again from
        // onRequestPermissionsResult if the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Checks only enabled providers and uses the first one that has a last known location. If
        // none has one, the fields stay empty for manual entry.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                inputLatitude.setText(String.valueOf(location.getLatitude()));
                inputLongitude.setText(String.valueOf(location.getLongitude()));
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an empty results array, which Android delivers when the request
        // is interrupted. A denial leaves the fields unfilled.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillLastKnownLocation();
        }
    }
}
