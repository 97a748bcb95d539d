/*
 * Shows one customer service request and lets the customer cancel it with a reason or rate it once
 * it is finished. onCreate parses the request passed in the intent, then getRequestDetails reloads
 * it from RequestRepository, and each successful load runs setRequestData to fill the text and
 * image views and then controlControllers to set the status label, the action button and the
 * cancel countdown. The action button's click either opens a rating dialog that leads to
 * rateRequest, or a confirm dialog that leads through getReasons and the reasons dialog to
 * changeRequestStatus with status 3. After each server success the screen is redrawn from the
 * shared request field, and network calls are made only when isNetworkConnected is true.
 */
package com.cyvovel.ui.activity.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.interfaces.ItemClickListener;
import com.cyvovel.model.Reason;
import com.cyvovel.model.Request;
import com.cyvovel.requests.APIEndpoints;
import com.cyvovel.requests.RequestRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.adapter.AddServicesAdapter;
import com.cyvovel.ui.adapter.ReasonsAdapter;
import com.cyvovel.utility.CountDownTimerView;
import com.cyvovel.utility.LocaleUtils;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

/**
 * Screen fields are bound once by findViews() in onCreate; rv, notes, count,
 * confirmAndCloseRequest and dismiss are bound only when the cancellation-reason dialog opens, so
 * they stay null until then.
 */
public class CustomerRequestDetailsActivity extends BaseActivity {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView requestId;
    private TextView serviceProviderName;
    private AppBarLayout appBarLayout2;
    private CardView profilePictureContainer;
    private ImageView profileImage;
    private View serparator;
    private ImageView coverPhoto;
    private LinearLayout linearLayout3;
    private LinearLayout statusContainer;
    private TextView jeep;
    private TextView serviceName;
    private TextView location;
    private RatingBar ratingBar;
    private TextView finish;

    /**
     * The request being shown; set from the intent JSON in onCreate and replaced by each
     * successful getRequestDetails, and read by controlControllers for difference time, request
     * type and rate.
     */
    private Request request;
    /**
     * One progress dialog reference is shared by every server call; each call makes a new dialog
     * and overwrites the field, so a callback can only dismiss the dialog created most recently.
     */
    private ProgressDialog progressdialog;
    private LinearLayout frameLayout;
    private TextView price;
    private TextView currency;
    private TextView service_name_2;
    private TextView serviceDesc;
    private TextView state;
    private TextView you_can_close_request;
    private CountDownTimerView countDown;
    private TextView rateText;
    private TextView date;
    private RatingBar myRate;
    private LinearLayout myRatings;

    private RecyclerView rv;
    private TextInputLayout inputLayoutCurrentPassword;
    private EditText notes;
    private TextView count;
    private TextView confirmAndCloseRequest;
    private TextView dismiss;
    private ArrayList<String> itemsList;
    private RecyclerView recyclerListSwipe;
    AddServicesAdapter servicesAdapter;


    /**
     * Stops the cancel countdown while the screen is paused; the null check covers the case where
     * onCreate has not bound the view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDown != null) {
            countDown.stopCountDown();
        }
    }

    /**
     * Binds the activity layout's views to fields; it must run after setContentView and before
     * setRequestData or controlControllers touch any of them.
     */
    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        requestId = (TextView) findViewById(R.id.request_id);
        serviceProviderName = (TextView) findViewById(R.id.service_provider_name);
        appBarLayout2 = (AppBarLayout) findViewById(R.id.appBarLayout2);
        profilePictureContainer = (CardView) findViewById(R.id.profile_picture_container);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        serparator = findViewById(R.id.serparator);
        coverPhoto = (ImageView) findViewById(R.id.coverPhoto);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        statusContainer = (LinearLayout) findViewById(R.id.status_container);
        jeep = (TextView) findViewById(R.id.jeep);
        serviceName = (TextView) findViewById(R.id.service_name);
        location = (TextView) findViewById(R.id.location);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        finish = (TextView) findViewById(R.id.finish);
        frameLayout= (LinearLayout)findViewById(R.id.frameLayout);
        price = (TextView) findViewById(R.id.price);
        currency = (TextView) findViewById(R.id.currency);
        service_name_2 = (TextView) findViewById(R.id.service_name_2);
        serviceDesc= (TextView) findViewById(R.id.service_desc);
        state = (TextView) findViewById(R.id.state);
        you_can_close_request = (TextView) findViewById(R.id.you_can_close_request);

        rateText= (TextView) findViewById(R.id.rate_text);
        date= (TextView) findViewById(R.id.date);
        myRate= (RatingBar) findViewById(R.id.my_rate);
        myRatings=(LinearLayout)findViewById(R.id.my_ratings);
        countDown= (CountDownTimerView)findViewById(R.id.countDown);


    }

    Toolbar toolbar_;

    /**
     * Order matters here: the layout is set, views are bound and the reasons list is created
     * before the request is parsed and drawn, because setRequestData, controlControllers and
     * getReasons all use those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_new_request_details);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));

        findViews();

        reasonsArraylist = new ArrayList<>();

        showBackButton(toolbar);

        // The request comes in as a JSON string under the "param" extra and is parsed with the
        // base activity's Gson; a missing extras bundle would fail here before anything is drawn.
        String json = getIntent().getExtras().getString("param");
        request = getGson().fromJson(json, Request.class);
        // When the screen is opened with the "isFromNotification" extra the parsed copy is not
        // drawn, and the screen waits for getRequestDetails to draw the server copy.
        if(!getIntent().hasExtra("isFromNotification")) {
            setRequestData();
            controlControllers(request.getStatus(),request.getFinished(), request.getStarted());
        }
        // Always reloads the request from the server, so data drawn from the intent is replaced by
        // fresh data on success.
        getRequestDetails();

        // Fetches cancellation reasons in the background without opening a dialog, so a later
        // cancel can reuse the list at once.
        getReasons(false);

    }

    /**
     * Sets the status label, the single action button, the countdown and the rating block from
     * three codes: status (0 pending, 1 accepted, 2 rejected, any other value canceled),
     * finishStatus (0 not finished) and isStarted (0 not started); it also reads request for
     * difference time, type, rate and comment.
     */
    private void controlControllers(int status, int finishStatus, int isStarted){

        // time allowed to cancel a request, in minutes
        int minutesToCancel= getSettingsObject().getCustomerTimeToCancelRequest();

        // Countdown and its hint start hidden on every call and are shown again only in the one
        // branch that starts a timer, so repeated calls never leave a stale timer visible.
        countDown.setVisibility(View.GONE);
        you_can_close_request.setVisibility(View.GONE);

        // The button is first reset to the rate-and-review action with its dialog listener; later
        // branches may replace text, color and listener, and the finished-but-not-rated branch
        // relies on this listener being kept.
        finish.setText(R.string.rate_review);
        finish.setBackgroundColor(Color.parseColor("#2283dc"));
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog = new MaterialDialog.Builder(CustomerRequestDetailsActivity.this)
                        .theme(Theme.LIGHT)
                        .customView(R.layout.dialog_rate_and_comment, false)
                        .typeface("reg_font.otf", "reg_font.otf")
                        .show();

                // The rating bar and comment field live in the dialog's custom layout, so they are
                // looked up on the dialog, not on the activity.
                final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                final EditText comment= (EditText) dialog.findViewById(R.id.comment);


                dialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The star count and comment text are sent as they are, and the dialog
                        // closes right away; success or failure is reported by rateRequest itself.
                        rateRequest(ratingBar.getCount(), comment.getText().toString());
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dissmiss).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        if(finishStatus==0){   // Task didn't finish
            if(status==0 || status==1){  // Task pending or accepted
                if(status==0){   // Task pending
                    state.setText(R.string.pending);
                }else{          // Task accepted
                    state.setText(R.string.accepted);
                }
                finish.setVisibility(View.GONE);

                // Cancelling is offered only while the elapsed difference time is below the
                // allowed minutes; for example with 10 allowed minutes and a difference of 4 the
                // cancel button is shown, while a difference of 10 or more falls to the else
                // branch.
                if(request.getDifference_time()<minutesToCancel&& (status==0 || status==1)) {
                    finish.setVisibility(View.VISIBLE);

                    // From here the shared button becomes the cancel action, with its own color,
                    // text and a listener that replaces the rating one.
                    finish.setBackgroundColor(Color.parseColor("#d22727"));
                    finish.setText(R.string.cancelrequest);
                    finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // show dialog with ok and cancel
                            new MaterialDialog.Builder(CustomerRequestDetailsActivity.this)
                                    .typeface("flat_regular.ttf", "flat_regular.ttf")
                                    .title(R.string.cancelrequest)
                                    .contentLineSpacing(2f)
                                    .titleColor(getResources().getColor(R.color.success_title_collor))
                                    .content(R.string.are_sure_to_cancel_request)
                                    .theme(Theme.LIGHT)
                                    .canceledOnTouchOutside(false)
                                    .positiveText(R.string.cancelrequest)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Confirming does not cancel yet; getReasons(true)
                                            // opens the reason picker, and only its confirm button
                                            // sends the status change.
                                            getReasons(true);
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

                    // Debug logs of whether time is left to cancel and how many minutes remain.
                    Log.i("controlControllers", "controlControllers: " + ((minutesToCancel - request.getDifference_time()) > 0));
                    Log.i("controlControllers", "controlControllers: " + (minutesToCancel - request.getDifference_time()));

                    // The countdown logic runs only before the task has started; a started task
                    // drops to the else branch that hides every control and shows the started
                    // label.
                    if(isStarted==0){
                        if(minutesToCancel - request.getDifference_time() > 0){       // should see the count down
                            if(request.getRequest_type()==1){ // normal

                                // Any running timer is stopped before the new time is set, since
                                // this method can be called again after each reload.
                                countDown.stopCountDown();
                                // The remaining minutes become milliseconds; with 10 allowed and a
                                // difference of 4, 6 minutes gives 360000 ms.
                                countDown.setTime(TimeUnit.MINUTES.toMillis(minutesToCancel- request.getDifference_time()));
                                countDown.startCountDown();
                                countDown.setOnTimerListener(new CountDownTimerView.TimerListener() {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        countDown.setVisibility(View.GONE);
                                        you_can_close_request.setVisibility(View.GONE);
                                        finish.setVisibility(View.GONE);
                                    }
                                });
                                countDown.setVisibility(View.VISIBLE);
                                you_can_close_request.setVisibility(View.VISIBLE);


                            }else{ // schedule

                                // A request with any type other than 1 keeps the cancel button but
                                // shows no countdown.
                                countDown.setVisibility(View.GONE);
                                you_can_close_request.setVisibility(View.GONE);

                            }
                        }else{
                            // Task can't be canceled
                            countDown.setVisibility(View.GONE);
                            you_can_close_request.setVisibility(View.GONE);
                            finish.setVisibility(View.GONE);
                        }

                    }else{ // Task started
                        state.setText(R.string.started);
                        countDown.setVisibility(View.GONE);
                        finish.setVisibility(View.GONE);
                        you_can_close_request.setVisibility(View.GONE);
                    }
                }else{  // task can't be canceled
                    // Reached when the cancel window has passed; for status 0 the pending label
                    // set above stays and the button stays hidden from the earlier
                    // setVisibility(GONE).
                    countDown.setVisibility(View.GONE);
                    you_can_close_request.setVisibility(View.GONE);
                    // For an accepted request the label tells apart accepted and started using
                    // isStarted.
                    if(status==1){
                        // task accepted, or started
                        finish.setVisibility(View.GONE);
                        state.setText(isStarted==0 ? R.string.accepted : R.string.started);
                    }
                }
            }else if(status==2) {        // Task Rejected
                finish.setVisibility(View.GONE);
                state.setText(R.string.rejected);

            }else{                       // Task canceled
                finish.setVisibility(View.GONE);
                state.setText(R.string.canceled_);
            }
        }else{                       // Task Finished
            // A rate above zero means the customer already rated, so the button is hidden and the
            // stored rating and comment are shown instead.
            if(request.getRate()>0){   // Was reviewed
                state.setText(R.string.finished_);
                finish.setVisibility(View.GONE);


                // rateText shows the comment through string concatenation, so a null comment
                // appears as the text "null".
                myRatings.setVisibility(View.VISIBLE);
                myRate.setCount(request.getRate());
                rateText.setText(""+request.getComment());
            }else{  // was not reviewed
                state.setText(R.string.finished_);
                // Unrated finished requests keep the rate-and-review listener set at the top of
                // this method, so the button opens the rating dialog.
                finish.setVisibility(View.VISIBLE);
                finish.setText(R.string.rate_review);
                finish.setBackgroundColor(Color.parseColor("#2283dc"));
                myRatings.setVisibility(View.GONE);

            }


        }

    }

    String nullableString= null;
    /**
     * Index into reasonsArraylist of the chosen cancellation reason; it stays -1 until
     * setReasonsData opens the picker and sets it to 0, and changeRequestStatus reads it only for
     * status 3.
     */
    private int selectedReasonIndex= -1;
    /**
     * Sends a new status for the request and redraws the screen as if that status had come from
     * the server; nothing is sent when there is no network.
     */
    private void changeRequestStatus(final int acceptOrReject) {
        // Hides the soft keyboard from whichever view has focus before the progress dialog
        // appears; any failure here is only logged so the request still goes out.
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();

            // For statuses other than 3 the reason id -1 and an empty text are sent.
            int reason = -1;
            String reasonTxt ="";
            // Status 3 sends the chosen reason's id and the typed notes; this needs the reasons
            // dialog to have bound notes and set selectedReasonIndex first.
            if(acceptOrReject==3){
                reason= reasonsArraylist.get(selectedReasonIndex).getId();
                reasonTxt= notes.getText().toString();
            }

            RequestRepository.getInstance(this).acceptRejectRequest(this.request.getId(), acceptOrReject, reason, reasonTxt, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null)
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();

                    // The redraw passes the sent status with finished and started as 0; for status
                    // 3 this reaches the final else branch and shows the canceled label with the
                    // button hidden.
                    controlControllers(acceptOrReject, 0, 0);

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);

                    try {
                        String error_str;
                        if (progressdialog != null)
                            if (progressdialog.isShowing())
                                progressdialog.dismiss();
                        // Error text: an Integer code gives a generic message, with 401 mapped to
                        // the username-or-password message, while any other object is shown
                        // through its toString.
                        error_str = getString(R.string.some_error_happened);
                        if (failMessage instanceof Integer) {
                            int error_code = (int) failMessage;
                            error_str = getString(R.string.some_error_happened);
                            if (error_code == 401)
                                error_str = getString(R.string.error_in_username_or_password);
                        } else error_str = failMessage.toString();

                        // The error is shown in a light dialog with a single OK button; a missing
                        // resource while building it is caught and only logged.
                        if (CustomerRequestDetailsActivity.this != null)
                            new MaterialDialog.Builder(CustomerRequestDetailsActivity.this)
                                    .typeface("flat_regular.ttf", "flat_regular.ttf")
                                    .title(R.string.error)
                                    .contentLineSpacing(2f)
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
     * Sends the star count and comment for this request; on success the screen is first redrawn as
     * finished and started, then reloaded from the server.
     */
    private void rateRequest(int count, String comment) {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();

            RequestRepository.getInstance(this).rateRequest(this.request.getId(), count, comment, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null)
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();

                    // Passing finished 1 and started 1 takes the finished branch, which still
                    // reads the rate stored in request; the reload on the next line replaces
                    // request so the posted rating and comment are drawn.
                    controlControllers(0, 1, 1);

                    getRequestDetails();

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);

                    try {
                        String error_str;
                        if (progressdialog != null)
                            if (progressdialog.isShowing())
                                progressdialog.dismiss();
                        error_str = getString(R.string.some_error_happened);
                        if (failMessage instanceof Integer) {
                            int error_code = (int) failMessage;
                            error_str = getString(R.string.some_error_happened);
                            if (error_code == 401)
                                error_str = getString(R.string.error_in_username_or_password);
                        } else error_str = failMessage.toString();

                        if (CustomerRequestDetailsActivity.this != null)
                            new MaterialDialog.Builder(CustomerRequestDetailsActivity.this)
                                    .typeface("flat_regular.ttf", "flat_regular.ttf")
                                    .title(R.string.error)
                                    .contentLineSpacing(2f)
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
     * Copies fields of request into the views; it reads the first entry of getCarWashesServices,
     * so a request with no services would throw here.
     */
    private void setRequestData() {

        // The id is zero-padded to seven digits with an English locale so the digits stay Western;
        // id 42 becomes "#0000042".
        requestId.setText("#"+String.format(new Locale("en"), "%07d", request.getId()));


        // Provider name is set only when a provider is attached; otherwise the view keeps its
        // earlier text.
        if(request.getProvider()!=null)
            serviceProviderName.setText(""+request.getProvider().getFullName());

        // Name and description come from the first service only; the empty-string prefix turns a
        // null value into the text "null".
        service_name_2.setText(""+request.getCarWashesServices().get(0).getServices().getName());

        serviceDesc.setText(""+request.getCarWashesServices().get(0).getServices().getDescription());


        location.setText(""+request.getAddress());

        // Request type 1 shows the creation time converted by LocaleUtils.convertTimeToGmt; any
        // other type shows booking date and booking time with ":00" appended.
        if(request.getRequest_type()==1){
            String str_date= LocaleUtils.convertTimeToGmt(""+request.getCreatedAt());
            date.setText(""+str_date);
        }else{
            date.setText(request.getBookingDate()+" "+request.getBookingTime()+":00");
        }

        // The rating bar shows the customer's rate, not the provider's, and is left unchanged when
        // no customer is attached.
        if(request.getCustomer()!=null){
            ratingBar.setCount(request.getCustomer().getRate());
        }

        // Shown price is the first service's price minus the request discount, both parsed from
        // strings.
        try {
            Double realPrice= Double.parseDouble(request.getCarWashesServices().get(0).getServices().getPrice());
            Double discount= Double.parseDouble(request.getDiscount());
            // The "%.0f" format rounds to a whole number, so a price of 50 with a discount of 5.4
            // shows "45".
            String tempPriceStr= String.format(new Locale("en"),"%.0f", (realPrice-discount));
            price.setText(String.format(new Locale("en"), "%1$s", ""+tempPriceStr));
        } catch (NumberFormatException e) {
            e.printStackTrace();

            // If either string does not parse as a number, the first service's raw price string is
            // shown without any discount.
            price.setText(String.format(new Locale("en"), "%1$s", ""+request.getCarWashesServices().get(0).getServices().getPrice()));
        }

        // Type codes 1, 2 and 3 map to car-size labels; any other value leaves the label as it
        // was.
        if(request.getType()==1) {
            jeep.setText(R.string.small_car);
        }else if(request.getType()==2) {
            jeep.setText(R.string.medium_car);
        }else if(request.getType()==3) {
            jeep.setText(R.string.bigCar);
        }


        // The logo loads only when the provider has a non-empty logo name, from
        // APIEndpoints.LOGO_PATH joined to that name.
        if(request.getProvider()!=null && request.getProvider().getLogo()!=null && !request.getProvider().getLogo().isEmpty()) {
            Log.i("LOGO_PATH", "logo image: " + APIEndpoints.LOGO_PATH + request.getProvider().getLogo());
            Picasso.with(this).load(APIEndpoints.LOGO_PATH + request.getProvider().getLogo()).into(profileImage);
        }

        // The cover path is only logged; no image is loaded into coverPhoto here.
        if(request.getProvider()!=null && request.getProvider().getCover()!=null && !request.getProvider().getCover().isEmpty()) {
            Log.i("COVER_PATH", "cover image: " + APIEndpoints.COVER_PATH + request.getProvider().getCover());

        }

    }

    /**
     * Loads the latest copy of the request by id and redraws the whole screen with it; without
     * network it does nothing and no dialog appears.
     */
    private void getRequestDetails() {
        if (isNetworkConnected()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            RequestRepository.getInstance(this).getRequestDetails(this.request.getId(), new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null)
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                    // The response object replaces the shared request, so the id for later calls
                    // and every field drawn below come from this copy.
                    request = (Request) object;

                    setRequestData();
                    controlControllers(request.getStatus(),request.getFinished(), request.getStarted());
                }

                @Override
                public void OnCachedData(Object object) {
                    // Cached data only closes the progress dialog; the screen is redrawn only from
                    // OnSuccess.
                    super.OnCachedData(object);
                    if (progressdialog != null)
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                }

                @Override
                public void OnFail(Object failMessage) {
                    if (progressdialog != null)
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                    // On failure a retry dialog is offered, and retrying calls this method again,
                    // which makes a new progress dialog.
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

    /**
     * Cancellation reasons; the list object is created once in onCreate and filled in place, so an
     * adapter that holds it sees each refresh.
     */
    ArrayList<Reason> reasonsArraylist;

    /**
     * With showDialog true and reasons already loaded, the picker opens straight away; otherwise
     * the reasons are fetched, and the picker opens after the fetch only when showDialog is true.
     */
    public void getReasons( final boolean showDialog) {
        if(isNetworkConnected()) {

            // Calling getReasons(false) from onCreate means a later cancel usually takes this
            // branch and skips a second fetch.
            if(showDialog && reasonsArraylist.size()>0) {

               setReasonsData();
            }else {

                RequestRepository.getInstance(this).getCancelationReasons( new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {

                        ArrayList<Reason> tempReasonsArraylist = (ArrayList<Reason>) object;
                        // The list is cleared before adding, so a refetch replaces the reasons
                        // instead of duplicating them, and a null result leaves it empty.
                        reasonsArraylist.clear();
                        if (tempReasonsArraylist != null)
                            reasonsArraylist.addAll(tempReasonsArraylist);

                        if(showDialog){
                            setReasonsData();
                        }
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
    }

    /**
     * Adapter for the reasons list; it is rebuilt every time the picker opens.
     */
    ReasonsAdapter reasonsAdapter;
    /**
     * Order matters: showReasonsDialog must run first because it binds rv, which the adapter is
     * set on below.
     */
    private void setReasonsData(){
        showReasonsDialog(this);
        reasonsAdapter = new ReasonsAdapter(this, reasonsArraylist, new ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                super.onItemClicked();
                // The adapter and selectedReasonIndex are both updated with the tapped position so
                // the highlighted row and the id sent on confirm agree; notifyDataSetChanged
                // redraws the highlight.
                reasonsAdapter.setSelectedIndex(position);
                selectedReasonIndex= position;
                reasonsAdapter.notifyDataSetChanged();
            }
        });
        // The first reason is preselected, so confirming without a tap sends index 0 and never -1.
        reasonsAdapter.setSelectedIndex(0);
        selectedReasonIndex= 0;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(reasonsAdapter);
    }



    /**
     * Opens the cancellation-reason dialog and wires its dismiss, notes counter and confirm
     * controls.
     */
    private void showReasonsDialog(Context _context){

        final MaterialDialog dialog = new MaterialDialog.Builder(_context)
                .theme(Theme.LIGHT)
                .customView(R.layout.dialog_cancelation_reason, false)
                .typeface("reg_font.otf", "reg_font.otf")
                .show();

        // Binds the dialog's own views to the activity fields before any of them are used; setupUI
        // then makes taps outside text fields hide the keyboard.
        findViews(dialog.getCustomView());
        setupUI(dialog.getCustomView());
        dialog.getCustomView().findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        notes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows characters left out of 140; typing 10 characters shows 130.
                count.setText(""+(140 -editable.length()));
            }
        });


        confirmAndCloseRequest.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Confirming sends status 3, which reads the selected reason and notes from this
                // dialog before it is dismissed.
                changeRequestStatus(3);
                dialog.dismiss();
            }
        });

    }


    /**
     * Walks the view tree recursively and gives every view except EditText fields a touch listener
     * that hides the keyboard.
     */
    public void setupUI(View view) {
        try{
            //Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideSoftKeyboard(CustomerRequestDetailsActivity.this);
                        // Returning false leaves the touch unconsumed, so buttons and lists still
                        // receive it.
                        return false;
                    }
                });
            }

            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {
                // Recursion goes into every child of a ViewGroup, so nested containers are covered
                // too.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    setupUI(innerView);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Hides the keyboard for the view that has focus; any exception, such as when no view has
     * focus, is logged rather than thrown.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the reasons dialog's views from its root view; it runs each time the dialog opens, so
     * the fields always point to the dialog on screen.
     */
    private void findViews(View rootView) {
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        inputLayoutCurrentPassword = (TextInputLayout) rootView.findViewById(R.id.input_layout_current_password);
        notes = (EditText) rootView.findViewById(R.id.notes);
        count = (TextView) rootView.findViewById(R.id.count);
        confirmAndCloseRequest = (TextView) rootView.findViewById(R.id.confirm_and_close_request);
        dismiss = (TextView) rootView.findViewById(R.id.dismiss);
    }

}
