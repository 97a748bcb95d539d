/*
 * Final step of password recovery. It reads the mobile number and verification code passed as
 * intent extras, and on Save sends them with the new password and its confirmation through
 * UserRepository.changeForgotPassword. A progress dialog covers the request. On success a dialog
 * leads to LoginActivity, and on failure the returned message is shown; both result dialogs are
 * skipped while BaseActivity's paused flag is set.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.requestModels.NewChangePasswordModel;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;

import qiu.niorgai.StatusBarCompat;

public class ChangePasswordActivity extends BaseActivity {

    private TextView toolbarTitle;
    private TextInputLayout inputLayoutNewPassword;
    private EditText newPassword;
    private TextInputLayout inputLayoutNewPasswordConfirmation;
    private EditText newPasswordConfirmation;
    private TextView save;
    /**
     * Hides the public toolbar inherited from BaseActivity; this private field is the one passed
     * to showBackButton.
     */
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;


    /**
     * Set from the intent extras in onCreate and sent unchanged with the password request.
     */
    String mobile;
    String code;


    private void findViews() {

        save = findViewById(R.id.save);
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        inputLayoutNewPassword = findViewById(R.id.input_layout_new_password);
        newPassword = findViewById(R.id.new_password);
        inputLayoutNewPasswordConfirmation = findViewById(R.id.input_layout_new_password_confirmation);
        newPasswordConfirmation = findViewById(R.id.new_password_confirmation);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_password);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_cc));
        findViews();


        // get mobile and code from bundle in forgot password
        if (getIntent().hasExtra("code") && getIntent().hasExtra("mobile")) {

            // getExtras is non-null here because hasExtra succeeded for both keys.
            code = getIntent().getExtras().getString("code");
            mobile = getIntent().getExtras().getString("mobile");


        } else {
            // finish only schedules the close; the rest of onCreate still runs, so the listener
            // and back button are set up while mobile and code stay null.
            finish();
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changePassword();
            }
        });


        showBackButton(toolbar);
    }

    private void changePassword() {
        // When offline, isNetworkConnected has already shown its error dialog, so nothing else
        // happens.
        if (isNetworkConnected()) {


            // Declared final so that the anonymous callback can dismiss it.
            final ProgressDialog progressdialog = new ProgressDialog(this);
            progressdialog.setMessage(getString(R.string.Please_wait));
            progressdialog.show();


            // Both password fields are read as typed at click time; the argument order is new
            // password, confirmation, mobile, code.
            NewChangePasswordModel changePasswordBody = new NewChangePasswordModel(newPassword.getText().toString(), newPasswordConfirmation.getText().toString(), mobile, code);

            UserRepository.getInstance(this).changeForgotPassword(changePasswordBody, new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {

                    // Dismissed before any result dialog so that the two never overlap.
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }

                    // While the screen is paused no dialog is built, so the success is then not
                    // shown at all.
                    if (!isPaused()) {
                        new MaterialDialog.Builder(ChangePasswordActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.congrats)
                                .contentLineSpacing(2f)
                                .titleColor(getResources().getColor(R.color.success_title_collor))
                                .content(R.string.change_password_success)
                                .theme(Theme.LIGHT)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.login)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Starts login without finishing this screen, so pressing
                                        // back from login returns here.
                                        startActivity(LoginActivity.class);
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        // Outside taps are disabled, but a back press cancels the
                                        // dialog, and that path leads to login as well.
                                        startActivity(LoginActivity.class);
                                    }
                                })
                                .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                .show();
                    }
                }

                @Override
                public void OnFail(Object failMessage) {
                    // The parent handler runs first, before the spinner is dismissed and the
                    // message is shown.
                    super.OnFail(failMessage);
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }

                    // The failure payload is used directly as the text of the error dialog.
                    String message = (String) failMessage;

                    // Same paused check as on success; a failure that arrives while paused is not
                    // reported.
                    if (!isPaused()) {
                        new MaterialDialog.Builder(ChangePasswordActivity.this)
                                .typeface("flat_regular.ttf", "flat_regular.ttf")
                                .title(R.string.error)
                                .contentLineSpacing(2f)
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

}
