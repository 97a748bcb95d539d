/*
 * Signs a user in with mobile number and password, then routes them by account type. onCreate
 * wires links to password reset and registration, the login button to login(), and a floating
 * button that opens Zopim chat. It also fires a settings request. login() hides the keyboard,
 * prepends 966 to the typed number, shows the progressdialog field and calls UserRepository.Login.
 * Success registers the device with OneSignal and opens the matching main screen with the back
 * stack cleared; failure maps the payload to a message dialog.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jaeger.library.StatusBarUtil;
import com.cyvovel.R;
import com.cyvovel.model.requestModels.LoginModel;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.activity.service_provider.CompleteRegistrationActivity;
import com.cyvovel.ui.activity.service_provider.MainActivity;
import com.onesignal.OneSignal;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

public class LoginActivity extends BaseActivity {

    private FloatingActionButton fab;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText mobileNumber;
    private EditText password;
    private TextView forgotPassword;
    private TextView loginButton;
    private LinearLayout createAccount;
    /**
     * Held as a field so the login callbacks can dismiss the dialog created in login(). Each login
     * attempt replaces it.
     */
    private ProgressDialog progressdialog;

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        password = (EditText) findViewById(R.id.password);
        forgotPassword = (TextView) findViewById(R.id.forgot_password);
        loginButton = (TextView) findViewById(R.id.loginButton);
        createAccount = (LinearLayout) findViewById(R.id.create_account);
        fab = (FloatingActionButton) findViewById(R.id.fab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        showBackButton(toolbar);


        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ForgotPasswordActivity.class);
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RegistrationFirstStepActivity.class);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat starts with an empty visitor name and phone number, set before the chat
                // screen opens.
                VisitorInfo visitorData = new VisitorInfo.Builder()
                        .name("")
                        .phoneNumber("")
                        .build();

                ZopimChatApi.setVisitorInfo(visitorData);
                startActivity(new Intent(LoginActivity.this, ZopimChatActivity.class));
            }
        });

        StatusBarUtil.setTranslucent(this, 70);
        // Runs on every creation of this screen and is skipped when offline.
        getSettings();
    }


    /**
     * Requests settings through UserRepository. All three callbacks, including the cached-data
     * one, are empty, so this activity makes no direct use of the result.
     */
    private void getSettings() {
        if (!isNetworkConnected())
            return;
        UserRepository
                .getInstance(LoginActivity.this)
                .getSettings(new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {

                    }

                    @Override
                    public void OnFail(Object failMessage) {

                    }

                    @Override
                    public void OnCachedData(Object object) {

                    }
                });
    }

    /**
     * Runs in a fixed order: hide the keyboard, check connectivity, build the request model, show
     * the dialog, then send the request.
     */
    private void login() {

        // Hiding the keyboard is wrapped so that any failure there is only logged and login goes
        // on.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offline, the method stops before any dialog or request.
        if (!isNetworkConnected())
            return;

        // The field holds the number without its prefix; for example, a typed 123 is sent as
        // 966123.
        LoginModel loginModel = new LoginModel(
                "966" + mobileNumber.getText().toString(),
                password.getText().toString()
        );


        // Dialog creation is wrapped so that a failure to show it still lets the request go out.
        // The callbacks then find it not showing and skip the dismiss.
        try {
            progressdialog = new ProgressDialog(LoginActivity.this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        UserRepository
                .getInstance(LoginActivity.this)
                .Login(loginModel, new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {


                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();


                        // Subscribes the device to OneSignal push and tags it with customer_id set
                        // to the current user's id as text.
                        OneSignal.setSubscription(true);
                        OneSignal.sendTag("customer_id","" + getCurrentUser().getId());


                        // Type 2 users whose service list is null or empty go to
                        // CompleteRegistrationActivity, other type 2 users go to MainActivity, and
                        // every other type goes to MainActivityCustomer. All three routes use
                        // startActivityAndClearBackStack.
                        if (getCurrentUser().getType() == 2 && (getCurrentUser().getServices() == null || getCurrentUser().getServices().size() == 0)) {
                            startActivityAndClearBackStack(CompleteRegistrationActivity.class);
                        } else if (getCurrentUser().getType() == 2) {
                            startActivityAndClearBackStack(MainActivity.class);
                        } else {
                            startActivityAndClearBackStack(MainActivityCustomer.class);
                        }

                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        super.OnFail(failMessage);
                        // Only Resources.NotFoundException from the resource lookups is caught and
                        // logged.
                        try {
                            if (progressdialog != null && progressdialog.isShowing())
                                progressdialog.dismiss();

                            String error_str;

                            // A String payload is shown as is. Any other payload is cast to an int
                            // code: 401 gives the wrong-credentials message and every other code
                            // the generic one. For example, 500 shows some_error_happened.
                            if (failMessage instanceof String) {
                                error_str = (String) failMessage;
                            } else {
                                int error_code = (int) failMessage;
                                error_str = getString(R.string.some_error_happened);
                                if (error_code == 401) {
                                    error_str = getString(R.string.error_in_username_or_password);
                                }
                            }

                            if (LoginActivity.this != null) {
                                new MaterialDialog.Builder(LoginActivity.this)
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
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
