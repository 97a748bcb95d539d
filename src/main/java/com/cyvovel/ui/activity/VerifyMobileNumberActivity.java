/*
 * Verifies an SMS code for a mobile number in one of three flows, chosen by intent extras:
 * "change_number", then "forget_password", and otherwise sign-up verification. onCreate reads the
 * number and password extras and routes both the verify and resend buttons through the same
 * three-way check. It hides resend and starts a 90-second countdown, and resend reappears when the
 * countdown finishes. Every request method first checks connectivity, then shows a progress dialog
 * and calls the UserRepository singleton with a SimpleUiAfterResponse callback that dismisses the
 * dialog. A failed request shows an error dialog, and a successful resend hides resend and
 * restarts the countdown.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.jaeger.library.StatusBarUtil;
import com.cyvovel.R;
import com.cyvovel.model.requestModels.ResendModel;
import com.cyvovel.model.requestModels.VerifyModel;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.utility.CountDownTimerView;

public class VerifyMobileNumberActivity extends BaseActivity {

    private PinEntryEditText txt_pin_entry;
    private TextView verify;
    /**
     * Looked up in onCreate rather than in findViews, and must be set before any call to
     * setCountDown.
     */
    private CountDownTimerView timerView;
    private TextView resend;
    private TextView number;
    /**
     * Set only from the "password" extra and otherwise null; only the sign-up verify and resend
     * requests send it.
     */
    private String password;
    /**
     * Set only from the "mobile" extra; without that extra it stays null and every request
     * receives null.
     */
    private String mobile;
    private LinearLayout create_account;


    /**
     * Must run after setContentView, so both layouts chosen in onCreate need all these ids.
     * toolbar is not declared here, so it is a field inherited from BaseActivity.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_pin_entry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        verify = (TextView) findViewById(R.id.verify);
        resend = (TextView) findViewById(R.id.resend);
        number = (TextView) findViewById(R.id.number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is inflated, with alpha 70 for the translucent status bar.
        StatusBarUtil.setTranslucent(this, 70);
        // Only the presence of "isServiceProvider" matters; its value is never read, and it only
        // picks the layout.
        if (getIntent().hasExtra("isServiceProvider")){
            setContentView(R.layout.activity_verify_service_provider_mobile_number);

        }else {
            setContentView(R.layout.activity_verify_mobile_number);

        }
        findViews();
        if (getIntent().hasExtra("password")) {
            password = getIntent().getStringExtra("password");
        }
        // Without this extra, the number label keeps the layout's default text.
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
            Log.i("mobile", "OnSuccess: " + mobile);
            // Fills the to_number format string with the raw mobile string.
            number.setText(getString(R.string.to_number, mobile));
        }
        // "change_number" is tested first, so an intent carrying both it and "forget_password"
        // runs the change-number verification.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("change_number")) {
                    verfiyChangeNumber();
                } else if (getIntent().hasExtra("forget_password")) {
                    verfiyForgotPasswordCode();
                } else {
                    verifySignedUpUser();
                }
            }
        });
        // Mirrors the verify dispatch order, so the resend request always matches the flow the
        // code belongs to.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("change_number")) {
                    resendChangeMobileNumber(mobile);
                } else if (getIntent().hasExtra("forget_password")) {
                    resendForgetPassword(mobile);
                } else {
                    resendVerificationCode();
                }
            }
        });
        // Resend starts hidden and only becomes visible through the timer's onFinish, which stops
        // a new code being requested before 90 seconds pass.
        resend.setVisibility(View.GONE);
        showBackButton(toolbar);

        // Must come after setContentView; setCountDown dereferences timerView straight away.
        timerView = (CountDownTimerView) findViewById(R.id.countDown);
        setCountDown();
    }


    /**
     * Requests a fresh code by calling changeMobileNumber again. The parameter shadows the mobile
     * field but holds the same value, because the listener passes the field. With no network it
     * returns without feedback.
     */
    private void resendChangeMobileNumber(final String mobile) {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            UserRepository.getInstance(this).changeMobileNumber(mobile, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // Hides resend again so the user waits out a new 90-second cycle, which
                    // setCountDown starts on the next line.
                    VerifyMobileNumberActivity.this.resend.setVisibility(View.GONE);
                    setCountDown();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // The cast requires the repository to report failures as a String; any other
                    // type throws ClassCastException here, before the dialog.
                    String message = (String) failMessage;
                    // isPaused comes from BaseActivity; when it is true the error is dropped, not
                    // queued, and the user sees only the dismissed progress dialog.
                    if (!isPaused()) {
                        new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.error)
                                .contentLineSpacing(2)
                                .titleColor(getResources().getColor(R.color.fail))
                                .content(message)
                                .theme(Theme.LIGHT)
                                .positiveText(R.string.ok)
                                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .show();
                    }

                }
            });
        }
    }


    /**
     * Each call resets the timer to 90000 ms (90 seconds) and installs a fresh listener before
     * starting, so a successful resend restarts the full wait. onTick is empty; only onFinish has
     * an effect, which is to reveal resend.
     */
    private void setCountDown() {
        timerView.setTime(90000);
        timerView.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                VerifyMobileNumberActivity.this.resend.setVisibility(View.VISIBLE);
            }
        });
        timerView.startCountDown();
    }

    /**
     * Sends mobile, password and the current pin text as one VerifyModel. An empty pin is sent as
     * an empty string, with no local length check.
     */
    public void verifySignedUpUser() {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            VerifyModel verifyModel = new VerifyModel(mobile, password, txt_pin_entry.getText().toString());
            UserRepository.getInstance(this).verify(verifyModel, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // Guarded by isFinishing instead of isPaused, so the success dialog still
                    // appears while paused unless the activity is closing.
                    if (!isFinishing())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.congrats)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.success_title_collor))
                            .content(R.string.verified_successfully)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.login)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Uses BaseActivity's startActivity(Class) helper; this
                                    // activity is not finished here.
                                    startActivity(LoginActivity.class);
                                }
                            })
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .show();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    String message = (String) failMessage;
                    if (!isPaused())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(message)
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

    /**
     * Resend path for sign-up: builds a ResendModel from the stored mobile and password, either of
     * which may be null if its extra was missing.
     */
    public void resendVerificationCode() {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            ResendModel resendModel = new ResendModel(mobile, password);
            UserRepository.getInstance(this).sendVerificationCode(resendModel, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    VerifyMobileNumberActivity.this.resend.setVisibility(View.GONE);
                    setCountDown();
                }


                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    // Re-shows resend on failure so the user can retry at once, without another
                    // countdown.
                    VerifyMobileNumberActivity.this.resend.setVisibility(View.VISIBLE);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();

                    String message = (String) failMessage;
                    if (!isPaused())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(message)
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


    /**
     * Resends the password-reset code by calling forgotPassword again with the number handed in by
     * the listener.
     */
    public void resendForgetPassword(String mobil) {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            UserRepository.getInstance(this).forgotPassword(mobil, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();

                    // As in the other resend paths, success hides the button and restarts the
                    // countdown.
                    VerifyMobileNumberActivity.this.resend.setVisibility(View.GONE);
                    setCountDown();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();

                    String message = (String) failMessage;
                    if (!isPaused())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(message)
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


    /**
     * Sends mobile and the current pin text to verifyChangeNumber; no password is involved in this
     * flow.
     */
    public void verfiyChangeNumber() {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            UserRepository.getInstance(this).verifyChangeMobileNumber(mobile, txt_pin_entry.getText().toString(), new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {

                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // Same isFinishing guard as sign-up success; an outside touch cannot cancel
                    // this dialog either.
                    if (!isFinishing())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.congrats)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.success_title_collor))
                            .content(R.string.verified_successfully)
                            .theme(Theme.LIGHT)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.dismiss)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Dismiss closes this screen, so the user returns to whichever
                                    // activity launched it.
                                    finish();
                                }
                            })
                            .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                            .show();
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    String message = (String) failMessage;
                    if (!isPaused())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(message)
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

    /**
     * Checks the reset code with the server before moving to the password change screen.
     */
    public void verfiyForgotPasswordCode() {
        if (isNetworkConnected()) {
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
            UserRepository.getInstance(this).verifyForgotPasswordCode(mobile, txt_pin_entry.getText().toString(), new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    // On success ChangePasswordActivity opens on top, and this activity stays in
                    // the back stack.
                    Intent i = new Intent(VerifyMobileNumberActivity.this, ChangePasswordActivity.class);
                    // The string concatenation turns a null mobile into the text "null", so the
                    // extra is never null; for example, mobile = null becomes "null".
                    i.putExtra("mobile", "" + mobile);
                    // The pin is read again at success time, so this passes whatever the field
                    // holds now, not necessarily the code that was sent.
                    i.putExtra("code", txt_pin_entry.getText().toString());
                    startActivity(i);
                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing())
                        progressdialog.dismiss();
                    String message = (String) failMessage;
                    if (!isPaused())
                    new MaterialDialog.Builder(VerifyMobileNumberActivity.this)
                            .typeface("flat_regular.ttf", "flat_regular.ttf")
                            .title(R.string.error)
                            .contentLineSpacing(2)
                            .titleColor(getResources().getColor(R.color.fail))
                            .content(message)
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
}
