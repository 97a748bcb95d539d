/*
 * Checkout screen for a service chosen earlier. It parses ServiceDetails from the "param" JSON
 * extra and shows the name, price, address, and either the booking date and time or the
 * fast-service label. Check code asks PointsRepository to validate a coupon and shows the discount
 * and new total. Confirm posts the full request through CarWashRepository; on success it opens
 * MainActivityCustomer with "my_requests" and clears the back stack. Both network calls share one
 * ProgressDialog, which is created in onCreate.
 */
package com.cyvovel.ui.activity.customer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.model.PromotionCode;
import com.cyvovel.model.ServiceDetails;
import com.cyvovel.model.requestModels.BookingTimesModel;
import com.cyvovel.requests.CarWashRepository;
import com.cyvovel.requests.PointsRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.utility.LocaleUtils;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;

import qiu.niorgai.StatusBarCompat;

public class CheckoutServiceActivity extends BaseActivity {

    private TextView serviceName;
    private TextView price;
    private TextView date;
    private TextView location;
    private EditText inputCode;
    private TextView checkCode;
    private TextView discount;
    private TextView confirm;

    /**
     * Set once in onCreate from the intent extra, then read by every later method.
     */
    private ServiceDetails serviceDetails;
    /**
     * Built in onCreate before any click handler can run; checkCoupon and sendRequest both show
     * and dismiss this same dialog.
     */
    private ProgressDialog progressdialog;

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        serviceName = findViewById(R.id.service_name);
        price = findViewById(R.id.price);
        date = findViewById(R.id.date);
        location = findViewById(R.id.location);
        inputCode = findViewById(R.id.input_code);
        checkCode = findViewById(R.id.check_code);
        discount = findViewById(R.id.discount);
        confirm = findViewById(R.id.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_service);
        findViews();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        showBackButton(toolbar);
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage(getString(R.string.Please_wait));

        // The "param" extra must hold ServiceDetails serialized as JSON.
        serviceDetails = getGson().fromJson(getIntent().getStringExtra("param"), ServiceDetails.class);
        serviceName.setText(serviceDetails.getName());
        price.setText(getString(R.string._sr, serviceDetails.getPrice()));
        location.setText(serviceDetails.getAddress());
        // A null booking time means fast service, so the fast-service label is shown instead of a
        // date. Only "en" picks the English time name; every other language gets the Arabic name.
        if (serviceDetails.getBookingTime() != null) {
            date.setText(getBookingDate() + "  " + (LocaleUtils.getLanguage(this).equalsIgnoreCase("en")
                    ? serviceDetails.getBookingTime().getNameEn() : serviceDetails.getBookingTime().getNameAr()));
        } else {
            date.setText(R.string.fast_service);
        }

        checkCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCoupon();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    /**
     * Joins year, month and day with "-" as returned, adding no zero padding, then converts Arabic
     * digits to ASCII. Example: "٣" becomes "3".
     */
    private String getBookingDate() {
        return BookingTimesModel.arabicToDecimal(serviceDetails.getDay().getYear() + "-"
                + serviceDetails.getDay().getMonth() + "-" + serviceDetails.getDay().getDay());
    }

    private void checkCoupon() {
        // Hiding the discount first means an earlier result does not stay visible while a new
        // check runs or after it fails.
        discount.setVisibility(View.GONE);
        if (!isNetworkConnected())
            return;
        progressdialog.show();
        // The code is trimmed. The second argument is 1 for fast service and 2 otherwise, the same
        // mapping used for request_type in sendRequest.
        PointsRepository.getInstance(this).checkCoupon(inputCode.getText().toString().trim(),
                serviceDetails.isFastService() ? 1 : 2, new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {
                        progressdialog.dismiss();
                        BigDecimal amount = new BigDecimal(((PromotionCode) object).getAmount());
                        // The total is the price minus the amount, floored at zero. Example: price
                        // 50, amount 10.50 gives 39.50, shown as "39.5". Amount 60 gives 0.
                        BigDecimal total = new BigDecimal(serviceDetails.getPrice()).subtract(amount).max(BigDecimal.ZERO);
                        discount.setText(getString(R.string.ord_discount, amount.stripTrailingZeros().toPlainString(),
                                total.stripTrailingZeros().toPlainString()));
                        discount.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        progressdialog.dismiss();
                        // showError skips the dialog while the activity is paused.
                        showError(failMessage);
                    }
                });
    }

    private void sendRequest() {
        if (!isNetworkConnected())
            return;

        // A new params object is built on each tap from serviceDetails and the current code field.
        RequestParams params = new RequestParams();
        params.put("provider_id", serviceDetails.getUser_id());
        params.put("service_id", serviceDetails.getServiceId());
        params.put("type", serviceDetails.getType_());
        // 1 for fast service, 2 for a booked service.
        params.put("request_type", serviceDetails.isFastService() ? 1 : 2);
        // Coordinates are sent as decimal strings through String.valueOf.
        params.put("latitude", String.valueOf(serviceDetails.getLat()));
        params.put("longitude", String.valueOf(serviceDetails.getLon()));
        params.put("address", serviceDetails.getAddress());
        // booking_date and booking_time are sent only when a time was chosen, so fast-service
        // requests carry neither.
        if (serviceDetails.getBookingTime() != null) {
            params.put("booking_date", getBookingDate());
            params.put("booking_time", serviceDetails.getBookingTime().getBookingTime());
        }
        // The code is sent whether or not it was checked first, and it may be empty.
        params.put("code", inputCode.getText().toString().trim());

        progressdialog.show();
        CarWashRepository.getInstance(this).washNewCarRequest(params, new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                progressdialog.dismiss();
                startActivityAndClearBackStack(MainActivityCustomer.class, "my_requests");
            }

            @Override
            public void OnFail(Object failMessage) {
                progressdialog.dismiss();
                showError(failMessage);
            }
        });
    }

    /**
     * The isPaused check prevents showing a dialog when the activity is not in the foreground.
     * Prefixing "" turns a null message into "null".
     */
    private void showError(Object message) {
        if (!isPaused()) {
            showErrorDialog("" + message);
        }
    }
}
