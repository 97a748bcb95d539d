/*
 * Shows one service request to its provider and lets them accept or reject it, start it and finish
 * it. onCreate decodes the request passed as JSON in the intent, fills the screen, centers a map
 * on its coordinates and then reloads the request from the server through getRequestDetails. Each
 * server action updates the buttons at once through controlControllers and then reloads, so the
 * fields request and progressdialog are replaced on every round trip. controlControllers picks the
 * visible buttons, phone views and state label from the status, finished and started flags.
 */
package com.cyvovel.ui.activity.service_provider;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvovel.R;
import com.cyvovel.model.CarWashesService;
import com.cyvovel.model.Request;
import com.cyvovel.requests.RequestRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.utility.LocaleUtils;

import java.util.Locale;

/**
 * Relies on inherited helpers (showBackButton, getGson, isNetworkConnected, tryAgainDialog) that
 * are called unqualified below.
 */
public class ServiceProviderRequestDetailsActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * The request on screen: first decoded from the intent, then replaced by each successful
     * getRequestDetails response; its getId() keys every server call made here.
     */
    private Request request;
    /**
     * tel holds the customer's mobile number as plain text and is also what both dial handlers
     * read, so its text must be set before it is made visible.
     */
    private TextView id, date, userName, type, location, price, currency, state, requestId, tel, serviceName, serviceDesc;
    /**
     * Which of these action views are visible is decided only in controlControllers, and finish
     * gets its click listener there rather than in onCreate.
     */
    private TextView accept, reject, finish,startWashing;
    /**
     * acceptRejectContainer wraps accept and reject and is shown only for a request with status 0
     * that is not finished.
     */
    private LinearLayout requestDetailsContainer, acceptRejectContainer;

    /**
     * Shared by every network call: each call stores a new dialog here, and each callback
     * dismisses whatever this field holds at that moment, so a callback must dismiss before it
     * starts the next call that reassigns the field.
     */
    private ProgressDialog progressdialog;

    private LinearLayout mqpContainer, userDetails, frameLayout;
    private ImageView telIcon;
    private View view2;
    private AppBarLayout appBarLayout;

    private TextView toolbarTitle;
    private MapView mapView;
    /**
     * googleMap and marker stay null until onMapReady runs.
     */
    private GoogleMap googleMap;
    private Marker marker;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout; a view of a
     * different type than the cast throws ClassCastException.
     */
    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        requestId = (TextView) findViewById(R.id.request_id);
        mqpContainer = (LinearLayout) findViewById(R.id.mqp_container);
        userDetails = (LinearLayout) findViewById(R.id.user_details);
        mapView = (MapView) findViewById(R.id.mapView);
        view2 = findViewById(R.id.view2);
        frameLayout = (LinearLayout) findViewById(R.id.frameLayout);
        price = (TextView) findViewById(R.id.price);
        currency = (TextView) findViewById(R.id.currency);
        tel = (TextView) findViewById(R.id.tel);
        finish = (TextView) findViewById(R.id.finish);
        serviceName = (TextView) findViewById(R.id.service_name);
        serviceDesc = (TextView) findViewById(R.id.service_desc);

        requestDetailsContainer = (LinearLayout) findViewById(R.id.request_details_container);

        id = (TextView) findViewById(R.id.id);
        date = (TextView) findViewById(R.id.date);
        userName = (TextView) findViewById(R.id.user_name);
        type = (TextView) findViewById(R.id.type);
        location = (TextView) findViewById(R.id.location);
        acceptRejectContainer = (LinearLayout) findViewById(R.id.accept_reject_container);
        accept = (TextView) findViewById(R.id.accept);
        reject = (TextView) findViewById(R.id.reject);
        startWashing = (TextView) findViewById(R.id.start_service);
        state = (TextView) findViewById(R.id.state);
        telIcon = (ImageView) findViewById(R.id.tel_icon);
    }

    /**
     * Order matters here: layout, then views, then toolbar, then the request, because the dial
     * handlers, the map callback and the button dialogs all read these fields later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_new_request_details);
        findViews();
        showBackButton(toolbar);

        // The intent must carry extras with a "param" string holding the Request as JSON; with no
        // extras getExtras() returns null and this line throws.
        String json = getIntent().getExtras().getString("param");
        request = getGson().fromJson(json, Request.class);
        // When opened from a notification the passed JSON is not drawn and the screen waits for
        // getRequestDetails at the end of onCreate; the decoded request is still needed for its id
        // and map coordinates.
        if (!getIntent().hasExtra("isFromNotification")) {
            setRequestData();
        }
        // Dials the number shown in tel, prefixed with a plus sign, so a stored 123 opens the
        // dialer with +123. ACTION_DIAL only opens the dialer with the number filled in; if no app
        // can handle it the exception is caught and logged.
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+" + tel.getText().toString()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The icon does exactly what tapping the number does.
        telIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+" + tel.getText().toString()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        try {
            // MapView needs the activity's creation bundle before it can draw, and onResume is
            // forwarded right away so the map renders; onDestroy forwards the matching pause and
            // destroy.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            // Initializing Maps first lets BitmapDescriptorFactory be used inside the ready
            // callback.
            MapsInitializer.initialize(this);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    try {
                        googleMap = mMap;
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        // Latitude and longitude arrive as strings; a null or non-numeric value
                        // throws here and is caught below, leaving the map with no marker and no
                        // camera move.
                        final LatLng requestPosition = new LatLng(Double.parseDouble(request.getLatitude()),
                                Double.parseDouble(request.getLongitude()));
                        marker = googleMap.addMarker(new MarkerOptions().position(requestPosition).title("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_blue)));
                        marker.setDraggable(true);
                        // Zoom level 12 frames the area around the request position.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 12));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Confirms first; only the positive button sends the change, with code 1 meaning accept,
        // which controlControllers shows as accepted. Tapping outside does not close the dialog.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.accept_request)
                        .contentLineSpacing(2.0f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.are_sure_to_acceept_request)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.accept)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //change state here
                                changeRequestStatus(1);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.dismiss)
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();

            }
        });

        // Same confirmation flow with code 2, which controlControllers shows as rejected.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.rejectrequest)
                        .contentLineSpacing(2.0f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.are_sure_to_reject_request)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.reject)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //change state here
                                changeRequestStatus(2);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.dismiss)
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();

            }
        });

        // Offered only for an accepted request not yet started; confirming calls startRequest.
        startWashing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.start_washing)
                        .contentLineSpacing(2.0f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.are_sure_to_start_washing)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.start)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //start request
                                startRequest();
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.dismiss)
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();
            }
        });

        // Refreshes from the server whenever online, so the state shown follows the server even if
        // the passed JSON was stale.
        getRequestDetails();
    }

    @Override
    protected void onDestroy() {
        // Forwards the map lifecycle before the activity is destroyed: pause first, then destroy.
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Copies the request into the views and ends by setting the buttons through
     * controlControllers, so it can run again after every refresh. An id of 42 shows as #0000042
     * through the zero-padded seven-digit format; the English locale keeps the digits Western
     * whatever the device language.
     */
    private void setRequestData() {
        requestId.setText("#" + String.format(new Locale("en"), "%07d", request.getId()));

        // view date time in carwasher location service details
        if (request.getRequest_type() == 1) {
            String str_date = LocaleUtils.convertTimeToGmt("" + request.getCreatedAt());
            date.setText("" + str_date);
        } else {
            date.setText(request.getBookingDate() + " " + request.getBookingTime() + ":00");
        }

        // With no customer the name and number keep their previous text. The phone views are
        // hidden here and shown again only by controlControllers for an accepted request.
        if (request.getCustomer() != null) {
            userName.setText("" + request.getCustomer().getFullName());
            tel.setText("" + request.getCustomer().getMobile());
            tel.setVisibility(View.GONE);
            telIcon.setVisibility(View.GONE);
        }


        // Only the first service in the list is shown; an empty or null list leaves service name,
        // description and price unchanged.
        if (request.getCarWashesServices() != null && request.getCarWashesServices().size() > 0) {
            serviceName.setText("" + request.getCarWashesServices().get(0).getServices().getName());
            serviceDesc.setText("" + request.getCarWashesServices().get(0).getServices().getDescription());

                // price after discount
                try {
                    // Price and discount are strings. With price 50 and discount 10.4 the result
                    // 39.6 is formatted with no decimals as 40. If either string is not a number,
                    // the raw price string is shown with no discount.
                    Double servicePrice = Double.parseDouble(request.getCarWashesServices().get(0).getServices().getPrice());

                    Double discount = Double.parseDouble(request.getDiscount());
                    String discountedPrice =
                            String.format(new Locale("en"), "%.0f", (servicePrice - discount));
                    price.setText(String.format(new Locale("en"), "%1$s", "" + (discountedPrice)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    price.setText(String.format(new Locale("en"), "%1$s", "" + request.getCarWashesServices().get(0).getServices().getPrice()));
                }
        }


        location.setText("" + request.getAddress());
        // Codes 1, 2 and 3 map to small, medium and big car; any other code leaves the type text
        // unchanged.
        if (request.getType() == 1) {
            type.setText(R.string.small_car);
        } else if (request.getType() == 2) {
            type.setText(R.string.medium_car);
        } else if (request.getType() == 3) {
            type.setText(R.string.bigCar);
        }

        controlControllers(request.getStatus(), request.getFinished(), request.getStarted());
    }

    /**
     * A nonzero finishStatus overrides the other flags and hides every action under the finished
     * label. Otherwise status 0 is pending with accept and reject, 1 is accepted with start or
     * finish chosen by startStatus, 2 is rejected, and any other value is canceled. The phone
     * views show only for accepted. Example: status 1, finished 0, started 0 shows accepted, the
     * start button and the phone, and hides finish and accept/reject.
     */
    private void controlControllers(int status, int finishStatus, int startStatus) {
        finish.setText(R.string.finish);

        // Set on every call, replacing the previous listener; confirming calls finishRequest,
        // which reads the current request.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.finish_request)
                        .contentLineSpacing(2.0f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(R.string.are_sure_finish_request)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.finish)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //finish request
                                finishRequest();
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .negativeText(R.string.dismiss)
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();
            }
        });

        Log.i("controlControllers", "controlControllers: finishStatus= " + finishStatus + " status = " + status);

        if (finishStatus == 0) {
            if (status == 0) {
                state.setText(R.string.pending);
                finish.setVisibility(View.GONE);
                acceptRejectContainer.setVisibility(View.VISIBLE);
                tel.setVisibility(View.GONE);
                telIcon.setVisibility(View.GONE);
            } else if (status == 1) {
                state.setText(R.string.accepted);
                // Once started, finish replaces start washing; before that only start washing is
                // offered.
                if (startStatus == 1){
                    finish.setVisibility(View.VISIBLE);
                    startWashing.setVisibility(View.GONE);
                }else {
                    startWashing.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.GONE);
                }
                acceptRejectContainer.setVisibility(View.GONE);
                tel.setVisibility(View.VISIBLE);
                telIcon.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                acceptRejectContainer.setVisibility(View.GONE);
                state.setText(R.string.rejected);
                state.setText(R.string.rejected);
                finish.setVisibility(View.GONE);
                tel.setVisibility(View.GONE);
                telIcon.setVisibility(View.GONE);
            } else {
                acceptRejectContainer.setVisibility(View.GONE);
                state.setText(R.string.canceled_);
                state.setText(R.string.canceled_);
                tel.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                telIcon.setVisibility(View.GONE);
            }
        } else {
            finish.setVisibility(View.GONE);
            tel.setVisibility(View.GONE);
            telIcon.setVisibility(View.GONE);
            acceptRejectContainer.setVisibility(View.GONE);
            startWashing.setVisibility(View.GONE);
            state.setText(R.string.finished_);
        }
    }


    /**
     * Hides the keyboard if some view holds focus, then, only when online, shows a progress dialog
     * and asks the repository to finish the request by id. Offline, nothing is sent and no message
     * is shown.
     */
    private void finishRequest() {
        try {
            View view = ServiceProviderRequestDetailsActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ServiceProviderRequestDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            RequestRepository.getInstance(this).finishRequest(
                    request.getId(),
                    new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // Shows the finished state at once, since a nonzero finishStatus hides
                            // every action whatever the other flags are, then reloads; the dismiss
                            // above must come first because getRequestDetails reassigns
                            // progressdialog.
                            controlControllers(0,1,1);
                            getRequestDetails();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            // An Integer failure is a status code: 401 gets the username or
                            // password message and any other code the generic one; any other
                            // object is shown through its toString text. Only a missing resource
                            // is caught, so other exceptions here propagate.
                            super.OnFail(failMessage);
                            try {
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();

                                String error_str = getString(R.string.some_error_happened);

                                if (failMessage instanceof Integer) {
                                    int error_code = (int) failMessage;
                                    error_str = getString(R.string.some_error_happened);
                                    if (error_code == 401) {
                                        error_str = getString(R.string.error_in_username_or_password);
                                    }
                                } else {
                                    error_str = failMessage.toString();
                                }
                                if (ServiceProviderRequestDetailsActivity.this != null)
                                    new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                                            .title(R.string.error)
                                            .contentLineSpacing(2.0f)
                                            .titleColor(getResources().getColor(R.color.fail))
                                            .content(error_str)
                                            .theme(Theme.LIGHT)
                                            .positiveText(R.string.ok)
                                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .show();

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /* start request action*/
    private void startRequest() {
        // Same keyboard, progress and error handling as finishRequest, but calling the
        // repository's startRequest.
        try {
            View view = ServiceProviderRequestDetailsActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ServiceProviderRequestDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            RequestRepository.getInstance(this).startRequest(
                    request.getId(),
                    new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // Shows accepted with the finish button before the reload, since
                            // status 1 with startStatus 1 hides start washing.
                            controlControllers(1,0,1);
                            getRequestDetails();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            try {
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();

                                String error_str = getString(R.string.some_error_happened);

                                if (failMessage instanceof Integer) {
                                    int error_code = (int) failMessage;
                                    error_str = getString(R.string.some_error_happened);
                                    if (error_code == 401) {
                                        error_str = getString(R.string.error_in_username_or_password);
                                    }
                                } else {
                                    error_str = failMessage.toString();
                                }
                                if (ServiceProviderRequestDetailsActivity.this != null)
                                    new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                                            .title(R.string.error)
                                            .contentLineSpacing(2.0f)
                                            .titleColor(getResources().getColor(R.color.fail))
                                            .content(error_str)
                                            .theme(Theme.LIGHT)
                                            .positiveText(R.string.ok)
                                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .show();

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    /**
     * Sends accept (1) or reject (2) with a rating of 0 and no notes, using the same keyboard,
     * progress and error handling as finishRequest. The code is final because the success callback
     * reuses it to redraw the buttons.
     */
    private void changeRequestStatus(final int acceptOrReject) {
        try {
            View view = ServiceProviderRequestDetailsActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) ServiceProviderRequestDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            RequestRepository.getInstance(this).acceptRejectRequest(
                    request.getId(), //int requestid,
                    acceptOrReject, //int acceptorreject,
                    0,// int rating,
                    null,//String notes,
                    new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // Redraws with the chosen code as status and finished 0; the started
                            // flag comes from the request held before the reload.
                            controlControllers(acceptOrReject, 0,request.getStarted());
                            getRequestDetails();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            super.OnFail(failMessage);
                            try {
                                if (progressdialog != null && progressdialog.isShowing())
                                    progressdialog.dismiss();

                                String error_str = getString(R.string.some_error_happened);

                                if (failMessage instanceof Integer) {
                                    int error_code = (int) failMessage;
                                    error_str = getString(R.string.some_error_happened);
                                    if (error_code == 401) {
                                        error_str = getString(R.string.error_in_username_or_password);
                                    }
                                } else {
                                    error_str = failMessage.toString();
                                }
                                if (ServiceProviderRequestDetailsActivity.this != null)
                                    new MaterialDialog.Builder(ServiceProviderRequestDetailsActivity.this)
                                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                                            .title(R.string.error)
                                            .contentLineSpacing(2.0f)
                                            .titleColor(getResources().getColor(R.color.fail))
                                            .content(error_str)
                                            .theme(Theme.LIGHT)
                                            .positiveText(R.string.ok)
                                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                            .show();

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }


    /**
     * Loads the request by id when online and, on success, replaces request and redraws the whole
     * screen. Offline it does nothing, leaving what was drawn from the intent, or the layout's own
     * text when opened from a notification.
     */
    private void getRequestDetails() {
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            RequestRepository.getInstance(this).getRequestDetails(
                    request.getId(),
                    new SimpleUiAfterResponse() {
                        @Override
                        public void OnSuccess(Object object) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // The response object is cast to Request; any other type throws
                            // ClassCastException here.
                            request = (Request) object;
                            setRequestData();
                            // setRequestData already ends with this same call, so the buttons
                            // follow the new request's flags.
                            controlControllers(request.getStatus(), request.getFinished(), request.getStarted());
                        }

                        @Override
                        public void OnCachedData(Object object) {
                            // Cached data only closes the progress dialog; nothing is drawn from
                            // it, so the screen waits for OnSuccess.
                            super.OnCachedData(object);
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                        }

                        @Override
                        public void OnFail(Object failMessage) {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();
                            // Offers a retry that runs the whole load again, creating a fresh
                            // progress dialog in the shared field.
                            tryAgainDialog(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getRequestDetails();
                                }
                            });
                        }
                    });
        }
    }


}
