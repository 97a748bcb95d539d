/*
 * Lets a signed-in user edit name and email, change password, or change mobile number, each part
 * wired only if the current layout holds its save button. Subclasses swap the layout and colours
 * through getLayoutId and isServiceProvider, so one class serves several screens. Every save
 * checks the network, shows a progress dialog, and hands the typed values to UserRepository with
 * an EditResponse. That response dismisses the progress dialog and then shows a success dialog,
 * which closes the screen, or an error dialog. A mobile change instead goes on to the verification
 * screen.
 */
package com.cyvovel.ui.activity.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.requestModels.ChangePasswordModel;
import com.cyvovel.model.requestModels.EditProfileModelModel;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.BaseActivity;
import com.cyvovel.ui.activity.VerifyMobileNumberActivity;

import qiu.niorgai.StatusBarCompat;

// Name and email, password and mobile number; the provider's edit screens reuse it with a layout holding one of these parts
public class CustomerEditProfileActivity extends BaseActivity {

    private EditText fullName;
    private EditText email;
    private TextView saveInfo;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText newPasswordConfirmation;
    private TextView savePassword;
    private EditText mobileNumber;
    private TextView saveMobile;
    /**
     * Replaced by each showProgress call; the EditResponse callbacks dismiss whichever dialog was
     * created last.
     */
    private ProgressDialog progressdialog;

    /**
     * Looks up every view any of the edit layouts might hold; views absent from the current layout
     * come back null, and onCreate relies on that to decide which save actions to wire.
     */
    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        fullName = findViewById(R.id.full_name);
        email = findViewById(R.id.email);
        saveInfo = findViewById(R.id.save_info);
        currentPassword = findViewById(R.id.current_password);
        newPassword = findViewById(R.id.new_password);
        newPasswordConfirmation = findViewById(R.id.new_password_confirmation);
        savePassword = findViewById(R.id.save_password);
        mobileNumber = findViewById(R.id.mobile_number);
        saveMobile = findViewById(R.id.save_mobile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, or every lookup returns null; subclasses pick
        // it through getLayoutId.
        setContentView(getLayoutId());
        findViews();
        showBackButton(toolbar);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(isServiceProvider() ? R.color.green_colorPrimaryDark : R.color.colorPrimaryDark));

        // Only a layout with save_info gets the name and email prefilled from the stored user, so
        // fullName and email must exist whenever save_info does.
        if (saveInfo != null) {
            fullName.setText(getCurrentUser().getFullName());
            email.setText(getCurrentUser().getEmail());
            saveInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editProfile();
                }
            });
        }
        if (savePassword != null) {
            savePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changePassword();
                }
            });
        }
        if (saveMobile != null) {
            saveMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeMobileNumber();
                }
            });
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_customer_edit_profile;
    }

    /**
     * Provider subclasses return true; it picks the status bar colour and adds the
     * isServiceProvider extra when opening verification.
     */
    protected boolean isServiceProvider() {
        return false;
    }

    /**
     * Offline, nothing happens and no dialog is shown; otherwise the fields go to the server as
     * typed.
     */
    private void editProfile() {
        if (!isNetworkConnected())
            return;
        showProgress();
        EditProfileModelModel editProfileModel = new EditProfileModelModel(fullName.getText().toString(), email.getText().toString());
        UserRepository.getInstance(this).EditProfile(editProfileModel, new EditResponse(R.string.profile_edited_successfully));
    }

    private void changePassword() {
        if (!isNetworkConnected())
            return;
        showProgress();
        ChangePasswordModel changePasswordModel = new ChangePasswordModel(currentPassword.getText().toString(), newPassword.getText().toString(), newPasswordConfirmation.getText().toString());
        UserRepository.getInstance(this).ChangePassword(changePasswordModel, new EditResponse(R.string.profile_password_changed));
    }

    private void changeMobileNumber() {
        if (!isNetworkConnected())
            return;
        showProgress();
        // The typed digits get "966" in front, e.g. 500000001 becomes 966500000001; that same
        // string is sent to the server and passed to the verification screen.
        final String mobile = "966" + mobileNumber.getText().toString();
        // The 0 message is never shown, because OnSuccess is overridden to open
        // VerifyMobileNumberActivity instead of the success dialog; failures still reach
        // EditResponse.OnFail and its error dialog.
        UserRepository.getInstance(this).changeMobileNumber(mobile, new EditResponse(0) {
            @Override
            public void OnSuccess(Object object) {
                progressdialog.dismiss();
                Intent intent = new Intent(CustomerEditProfileActivity.this, VerifyMobileNumberActivity.class);
                intent.putExtra("mobile", mobile);
                // Tells the verification screen the number is being changed rather than
                // registered.
                intent.putExtra("change_number", true);
                if (isServiceProvider())
                    intent.putExtra("isServiceProvider", true);
                startActivity(intent);
            }
        });
    }

    private void showProgress() {
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();
    }

    /**
     * Handles the answers to all three saves; successMessage is the string resource shown in the
     * success dialog.
     */
    private class EditResponse extends SimpleUiAfterResponse {
        private final int successMessage;

        EditResponse(int successMessage) {
            this.successMessage = successMessage;
        }

        @Override
        public void OnSuccess(Object object) {
            progressdialog.dismiss();
            // An answer arriving while the screen is paused only dismisses the progress dialog and
            // shows nothing.
            if (!isPaused()) {
                new MaterialDialog.Builder(CustomerEditProfileActivity.this)
                        .typeface("flat_regular.ttf", "flat_regular.ttf")
                        .title(R.string.congrats)
                        .contentLineSpacing(2f)
                        .titleColor(getResources().getColor(R.color.success_title_collor))
                        .content(successMessage)
                        .theme(Theme.LIGHT)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.dismiss)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Closing the success dialog also closes the edit screen.
                                finish();
                            }
                        })
                        .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                        .show();
            }
        }

        @Override
        public void OnFail(Object failMessage) {
            super.OnFail(failMessage);
            progressdialog.dismiss();
            if (!isPaused()) {
                // failMessage must be a String here; any other type throws ClassCastException.
                showErrorDialog((String) failMessage);
            }
        }
    }
}
