/*
 * Collects a city and a vehicle size and hands them to SelectPackageActivity. The city comes back
 * as JSON from a picker started for a result and is decoded with Gson; the vehicle comes from
 * three mutually exclusive flags that start with the car chosen. Each vehicle tap sets its flag
 * through a setter that clears the other two, then repaints all three options. The next button
 * checks the city first, then maps the chosen vehicle to a car_size of 1, 2 or 3, and shows an
 * error dialog instead of navigating when either is missing.
 */
package com.cyvovel.ui.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.maps.MapView;
import com.cyvovel.R;
import com.cyvovel.model.City;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderCityActivity;
import com.cyvovel.ui.adapter.PackageAdapter;
import com.cyvovel.utility.LocaleUtils;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class NewPackageActivity extends BaseActivity {

    private FrameLayout linearLayout;
    private LinearLayout car;
    private ImageView carImage;
    private TextView carTitle;
    private LinearLayout jeep;
    private ImageView jeepImage;
    private TextView jeepTitle;
    private LinearLayout cycle;
    private ImageView cycleImage;
    private TextView cycleTitle;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView requestId;
    private LinearLayout mqpContainer;
    private LinearLayout citySelector;
    private TextView cityInput;
    private TextView next;
    private MapView mMapView;

    /**
     * Car starts selected, so pressing next after choosing only a city sends car_size 1. The icons
     * keep the layout's own look until the first tap, since setChoosenData is not called at
     * startup.
     */
    private boolean isCarSelected = true;
    private boolean isJeepSelected = false;
    private boolean isCycleSelected = false;

    private RecyclerView recyclerListSwipe;
    private ArrayList<String> itemsList;
    PackageAdapter packageAdapter;
    private FloatingActionButton fab;

    private City city;

    /**
     * Request code that ties the picker's answer back to onActivityResult; results with any other
     * code are ignored there.
     */
    private static int CHOOSE_CITY = 5050;

    /**
     * Looks up activity-level views first, then the vehicle options and header views inside the
     * parent container; toolbar is looked up in both places, so the value from the parent lookup
     * is the one kept.
     */
    private void findViews() {

        recyclerListSwipe = findViewById(R.id.list);
        citySelector = findViewById(R.id.city_selector);
        fab = findViewById(R.id.fab);
        cityInput = findViewById(R.id.cityInput);
        next = findViewById(R.id.next);
        toolbar = findViewById(R.id.toolbar);

        // The vehicle views must be found here before initListeners attaches click listeners to
        // car, jeep and cycle.
        findViews(findViewById(R.id.parent));
    }

    private void findViews(View rootView) {

        linearLayout = rootView.findViewById(R.id.linearLayout);
        car = rootView.findViewById(R.id.car);
        carImage = rootView.findViewById(R.id.car_image);
        carTitle = rootView.findViewById(R.id.car_title);
        jeep = rootView.findViewById(R.id.jeep);
        jeepImage = rootView.findViewById(R.id.jeep_image);
        jeepTitle = rootView.findViewById(R.id.jeep_title);
        cycle = rootView.findViewById(R.id.cycle);
        cycleImage = rootView.findViewById(R.id.cycle_image);
        cycleTitle = rootView.findViewById(R.id.cycle_title);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        requestId = rootView.findViewById(R.id.request_id);
        mqpContainer = rootView.findViewById(R.id.mqp_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_new_package);
        findViews();

        // Without a "param" extra the status bar and toolbar get the primary colors; with it, the
        // layout's colors stay.
        if (!getIntent().hasExtra("param")) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        showBackButton(toolbar);
        // Must come after findViews, since every listener is attached to a view found there.
        initListeners();
    }

    private void initListeners() {

        citySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewPackageActivity.this, EditServiceProviderCityActivity.class);
                // The picker's answer arrives in onActivityResult under CHOOSE_CITY.
                startActivityForResult(intent, CHOOSE_CITY);
            }
        });
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before repainting because setChoosenData reads all three flags
                // to pick blue or grey for each option.
                setCarSelected(true);
                setChoosenData();
            }
        });
        jeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJeepSelected(true);
                setChoosenData();
            }
        });
        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCycleSelected(true);
                setChoosenData();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // City is checked before vehicle, so with neither chosen only the city error
                // appears.
                if (city != null) {
                    Intent intent = new Intent(NewPackageActivity.this, SelectPackageActivity.class);
                    // car_size codes are car 1, jeep 2, cycle 3, tested in that order.
                    intent.putExtra("city_id", city.getId());
                    if (isCarSelected()) {
                        intent.putExtra("car_size", 1);
                    } else if (isJeepSelected()) {
                        intent.putExtra("car_size", 2);
                    } else if (isCycleSelected()) {
                        intent.putExtra("car_size", 3);
                    } else {
                        // Reached only when all three flags are false; the return after the dialog
                        // skips startActivity, so nothing is launched.
                        new MaterialDialog.Builder(NewPackageActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.error)
                                .contentLineSpacing(2.f)
                                .titleColor(getResources().getColor(R.color.fail))
                                .content(R.string.please_select_vehivle_type)
                                .theme(Theme.LIGHT)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.dismiss)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))

                                .show();
                        return;
                    }
                    startActivity(intent);
                } else {

                    new MaterialDialog.Builder(NewPackageActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2.f)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(R.string.please_select_city)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.dismiss)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))

                            .show();
                }
            }
        });
    }

    /**
     * Repaints each option from its own flag: blue icon and primary title color when set, grey
     * icon and unchecked color otherwise. Since the setters keep at most one flag true, at most
     * one option looks selected after any tap.
     */
    private void setChoosenData() {

        if (isCarSelected()) {
            carImage.setImageResource(R.drawable.ic_small_blue);
            carTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            carImage.setImageResource(R.drawable.ic_small_greyr);
            carTitle.setTextColor(getResources().getColor(R.color.unchecked_color));
        }
        if (isJeepSelected()) {
            jeepImage.setImageResource(R.drawable.ic_normal_blue);
            jeepTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            jeepImage.setImageResource(R.drawable.ic_normal_greyr);
            jeepTitle.setTextColor(getResources().getColor(R.color.unchecked_color));
        }
        if (isCycleSelected()) {
            cycleImage.setImageResource(R.drawable.ic_big_blue);
            cycleTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            cycleImage.setImageResource(R.drawable.ic_big_greyr);
            cycleTitle.setTextColor(getResources().getColor(R.color.unchecked_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or any other request code leaves the current city unchanged.
        if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {

            String cityJson = data.getStringExtra("city");
            // The picker returns the city as a JSON string under "city"; decoding it replaces any
            // earlier choice.
            city = getGson().fromJson(cityJson, City.class);
            // Only "en" shows the English name; every other language shows the Arabic one.
            if (LocaleUtils.getLanguage(this).equalsIgnoreCase("en")) {
                cityInput.setText(city.getNameEn());
            } else {
                cityInput.setText(city.getNameAr());
            }
        }
    }

    public boolean isCarSelected() {
        return isCarSelected;
    }

    /**
     * Passing true clears the other two flags first, while false clears only this one. Example:
     * tapping jeep calls setJeepSelected(true), which calls setCarSelected(false) and
     * setCycleSelected(false), neither of which recurses further, then sets jeep true, leaving
     * exactly one flag set.
     */
    public void setCarSelected(boolean carSelected) {
        if (carSelected) {
            setCycleSelected(false);
            setJeepSelected(false);
        }
        isCarSelected = carSelected;
    }

    public boolean isJeepSelected() {
        return isJeepSelected;
    }

    /**
     * Same exclusion as setCarSelected: true clears car and cycle before setting jeep.
     */
    public void setJeepSelected(boolean jeepSelected) {
        if (jeepSelected) {
            setCarSelected(false);
            setCycleSelected(false);
        }
        isJeepSelected = jeepSelected;
    }

    public boolean isCycleSelected() {
        return isCycleSelected;
    }

    /**
     * Same exclusion again: true clears car and jeep before setting cycle.
     */
    public void setCycleSelected(boolean cycleSelected) {
        if (cycleSelected) {
            setCarSelected(false);
            setJeepSelected(false);
        }
        isCycleSelected = cycleSelected;
    }


}
