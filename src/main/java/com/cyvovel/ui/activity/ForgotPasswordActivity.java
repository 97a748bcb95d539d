/*
 * Starts a password reset from a mobile number. The field is kept prefixed with 966, and send
 * calls UserRepository.forgotPassword. On success the user moves to VerifyMobileNumberActivity
 * with the number and a forget_password flag. A progress dialog covers the request, and a failure
 * shows the returned message in an error dialog unless the activity is paused. The create-account
 * link opens RegistrationFirstStepActivity.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jaeger.library.StatusBarUtil;
import com.cyvovel.R;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;

public class ForgotPasswordActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout createAccount;
    private EditText mobileNumber;
    private TextView send;
    private TextView textView;
    private LinearLayout create_account;

    /**
     * Binds the views from activity_forgot_password. It must run after setContentView, or the
     * lookups return null.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        send = (TextView) findViewById(R.id.send);
        createAccount = (LinearLayout) findViewById(R.id.create_account);

        textView = (TextView) findViewById(R.id.textView);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        findViews();

        showBackButton(toolbar);


        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RegistrationFirstStepActivity.class);
            }
        });

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps the text starting with 966: any edit that breaks the prefix resets the field
            // to just 966 and moves the cursor to the end. For example, deleting the last digit of
            // 966 leaves 96, which is replaced by 966. The setText call fires this watcher again,
            // but the new text passes the check, so the loop stops after one pass.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith("966")) {
                    mobileNumber.setText("966");
                    Selection.setSelection(
                            mobileNumber.getText(),
                            mobileNumber.getText().length()
                    );
                }
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text sent already includes the 966 prefix kept by the watcher.
                forgetPassword(mobileNumber.getText().toString());
            }
        });

        // Makes the status bar translucent with alpha 70.
        StatusBarUtil.setTranslucent(this, 70);
    }

    /**
     * Returns before showing any dialog when offline. The mobile argument goes to forgotPassword,
     * while the success step reads the number again from the field.
     */
    public void forgetPassword(final String mobile) {
        if (!isNetworkConnected())
            return;

        final ProgressDialog progressdialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();
        UserRepository
                .getInstance(ForgotPasswordActivity.this)
                .forgotPassword(mobile, new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {


                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();

                        // Passes the field's current text as mobile and forget_password as true.
                        // This activity is not finished, so back returns here.
                        Intent intent = new Intent(ForgotPasswordActivity.this, VerifyMobileNumberActivity.class);
                        intent.putExtra("mobile", "" + mobileNumber.getText().toString());
                        intent.putExtra("forget_password", true);
                        startActivity(intent);
                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        super.OnFail(failMessage);
                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();

                        // The failure payload is cast to String and used as the dialog text.
                        String error_str = (String) failMessage;

                        // The error dialog is shown only while the activity is not paused.
                        // Otherwise the failure ends once the progress dialog closes.
                        if (!isPaused())
                        new MaterialDialog.Builder(ForgotPasswordActivity.this)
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
                    }
                });
    }
}
