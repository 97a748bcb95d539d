/*
 * Shows the payment method screen with a back button and a tinted status bar, and tapping the
 * pay-on-cash option simply finishes the activity to return to the previous screen.
 */
package com.cyvovel.ui.activity.customer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.cyvovel.R;
import com.cyvovel.ui.activity.BaseActivity;

import qiu.niorgai.StatusBarCompat;

public class PaymentMethodActivity extends BaseActivity {

    private PinEntryEditText txt_pin_entry;
    private TextView verify;
    private LinearLayout pay_on_cash;
    private LinearLayout create_account;

    /**
     * Only these views are looked up, so the remaining fields stay null.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        txt_pin_entry = findViewById(R.id.txt_pin_entry);
        verify = findViewById(R.id.verify);
        pay_on_cash = (LinearLayout) findViewById(R.id.pay_on_cash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_method);

        findViews();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_cc));
        showBackButton(toolbar);

        pay_on_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen is the whole pay-on-cash action; nothing is sent or stored
                // here.
                finish();
            }
        });
    }
}
