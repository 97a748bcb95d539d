/*
 * First registration screen. It collects name, mobile, email, both password fields and a
 * customer/provider choice, and loads the agreement text in the current language. Tapping Register
 * sends a RegisterModel through UserRepository while a ProgressDialog is shown. On success it
 * opens VerifyMobileNumberActivity with the mobile, password and provider flag. On failure it
 * shows the server message in an error dialog.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.model.GeneralPage;
import com.cyvovel.model.requestModels.RegisterModel;
import com.cyvovel.requests.GeneralPagesRepository;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.utility.LocaleUtils;

import qiu.niorgai.StatusBarCompat;

public class RegistrationFirstStepActivity extends BaseActivity {

    private EditText fullName;
    private EditText mobileNumber;
    private EditText email;
    private EditText password;
    private EditText passwordConfirmation;
    private RadioButton customer;
    private RadioButton serviceProvider;
    private TextView agreementText;
    private TextView register;

    /**
     * Looks up every view, including the toolbar field inherited from BaseActivity. It must run
     * after setContentView, because findViewById returns null before a layout is set.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fullName = (EditText) findViewById(R.id.full_name);
        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        passwordConfirmation = (EditText) findViewById(R.id.password_confirmation);
        customer = (RadioButton) findViewById(R.id.customer);
        serviceProvider = (RadioButton) findViewById(R.id.service_provider);
        agreementText = (TextView) findViewById(R.id.agreement_text);
        register = (TextView) findViewById(R.id.register);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_first_step);
        // Must come before the listener and callback setup below, which use register and
        // agreementText.
        findViews();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        showBackButton(toolbar);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        // Only OnSuccess is overridden. A locale of "ar" (any case) shows details_ar; every other
        // language shows details_en. Appending "" turns a null detail into the text "null" instead
        // of passing null to Html.fromHtml.
        GeneralPagesRepository.getInstance(RegistrationFirstStepActivity.this).getAgreementText(new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                GeneralPage generalPage = (GeneralPage) object;
                if (LocaleUtils.getLanguage(RegistrationFirstStepActivity.this).equalsIgnoreCase("ar"))
                    agreementText.setText(Html.fromHtml(generalPage.getDetails_ar() + ""));
                else
                    agreementText.setText(Html.fromHtml(generalPage.getDetails_en() + ""));
            }
        });
    }

    private void register() {
        // If isNetworkConnected reports false, no request is built or sent.
        if (!isNetworkConnected())
            return;

        // The country code is prefixed to the raw text, which is not trimmed. Example: "512345678"
        // becomes "966512345678". This full number is what the verification screen receives.
        final String mobile = "966" + mobileNumber.getText().toString();
        // The checkbox is read once here, so the callback uses the choice made at tap time even if
        // the radio changes before the response arrives.
        final boolean isServiceProvider = serviceProvider.isChecked();
        // The last argument is 2 when the provider radio is checked and 1 in every other case,
        // including when neither radio is checked.
        RegisterModel registerModel = new RegisterModel(
                fullName.getText().toString(),
                mobile,
                email.getText().toString(),
                password.getText().toString(),
                passwordConfirmation.getText().toString(),
                isServiceProvider ? 2 : 1
        );

        // The dialog is a final local so both callbacks can dismiss it. Each tap creates its own
        // dialog.
        final ProgressDialog progressdialog = new ProgressDialog(RegistrationFirstStepActivity.this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();
        UserRepository
                .getInstance(RegistrationFirstStepActivity.this)
                .Register(registerModel, new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {
                        // The isShowing check avoids dismissing a dialog that is already gone.
                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();

                        Intent intent = new Intent(RegistrationFirstStepActivity.this, VerifyMobileNumberActivity.class);
                        intent.putExtra("mobile", mobile);
                        // The password is read from the field again when the response arrives, not
                        // taken from the submitted model. An edit made in between would be passed
                        // on.
                        intent.putExtra("password", password.getText().toString());
                        // The extra is added only for providers, so the next screen sees it as
                        // missing for customers.
                        if (isServiceProvider)
                            intent.putExtra("isServiceProvider", true);
                        startActivity(intent);
                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        super.OnFail(failMessage);
                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();

                        // failMessage is treated as a String here and shown as the dialog text.
                        showErrorDialog((String) failMessage);
                    }
                });
    }
}
