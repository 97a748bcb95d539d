/*
 * Collects a contact message (email, mobile, title and body) from a form, pairs it with the
 * signed-in user's full name and posts it through UserRepository.contactUs. onCreate binds the
 * views and wires the send button to sendContactUsMsg, which shows a progress dialog for the
 * length of the request. The response callback dismisses that dialog. If the screen is not paused,
 * it then shows either a success dialog that closes the activity or an error dialog carrying the
 * returned message.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cyvovel.R;
import com.cyvovel.model.requestModels.ContactUsModel;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;

import qiu.niorgai.StatusBarCompat;

public class ContactUsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout creditCardContainer;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    private LinearLayout creditCardExtraInfoContainer;
    private ImageView imageView7;
    private EditText inputMobile;
    private LinearLayout creditCardCvc;
    private EditText inputTitle;
    private LinearLayout nameOnCardContainer;
    private EditText inputMessage;
    private TextView send;
    private AppBarLayout appBarLayout;

    /**
     * Binds every field to its view in activity_contact_us. It must run after setContentView, or
     * the lookups return null and the later listener and text calls fail. The send button is the
     * view with id save.
     */
    private void findViews() {

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        creditCardContainer = (LinearLayout) findViewById(R.id.credit_card_container);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputEmail = (EditText) findViewById(R.id.input_email);
        creditCardExtraInfoContainer = (LinearLayout) findViewById(R.id.credit_card_extra_info_container);
        imageView7 = (ImageView) findViewById(R.id.imageView7);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        creditCardCvc = (LinearLayout) findViewById(R.id.credit_card_cvc);
        inputTitle = (EditText) findViewById(R.id.input_title);
        nameOnCardContainer = (LinearLayout) findViewById(R.id.name_on_card_container);
        inputMessage = (EditText) findViewById(R.id.input_message);
        send = (TextView) findViewById(R.id.save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        findViews();

        // showBackButton needs the toolbar bound by findViews, so it comes after that call.
        showBackButton(toolbar);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.thirdColorPrimaryDark));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendContactUsMsg();
            }
        });
    }



    /**
     * Builds the request from the four inputs and the current user's full name, then sends it once
     * the network check passes. Empty fields are sent as empty strings.
     */
    public void sendContactUsMsg() {


        // The model is built before the connectivity check. getCurrentUser() must return a user
        // here, since getFullName is called on it.
        final ContactUsModel contactUsModel = new ContactUsModel(
                getCurrentUser().getFullName(),
                inputEmail.getText().toString(),
                inputMobile.getText().toString(),
                inputTitle.getText().toString(),
                inputMessage.getText().toString()
        );


        // Offline, the method returns before any dialog or request, and the form keeps its text.
        if (!isNetworkConnected())
            return;

        // Declared final so the anonymous callback can dismiss it. It stays on screen until one of
        // the two callbacks runs.
        final ProgressDialog progressdialog = new ProgressDialog(ContactUsActivity.this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();

        UserRepository
                .getInstance(ContactUsActivity.this)
                .contactUs(contactUsModel, new SimpleUiAfterResponse() {
                    @Override
                    public void OnSuccess(Object object) {


                        // The isShowing check skips dismissing a dialog that is already gone.
                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();

                        // No dialog is built while the activity is paused. In that case no
                        // confirmation appears, yet the fields below are still cleared.
                        if (!ContactUsActivity.this.isPaused()) {
                            new MaterialDialog.Builder(ContactUsActivity.this)
                                    .typeface("flat_regular.ttf", "flat_regular.ttf")
                                    .title(R.string.contact_us)
                                    .contentLineSpacing(2f)
                                    .titleColor(getResources().getColor(R.color.success_title_collor))
                                    .content(R.string.your_message_sent_success)
                                    .theme(Theme.LIGHT)
                                    .canceledOnTouchOutside(false)
                                    .positiveText(R.string.dismiss)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        // Tapping dismiss finishes the activity. Touches outside
                                        // the dialog are ignored because of
                                        // canceledOnTouchOutside(false).
                                        @Override
                                        public void onClick(
                                                @NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which
                                        ) {
                                            finish();
                                        }
                                    })
                                    .positiveColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .contentColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .negativeColor(getResources().getColor(R.color.dark_dialog_text_color))
                                    .show();
                        }
                        // Clearing runs whether or not the success dialog was shown, so a later
                        // send starts from an empty form.
                        inputEmail.setText("");
                        inputMobile.setText("");
                        inputTitle.setText("");
                        inputMessage.setText("");

                    }

                    @Override
                    public void OnFail(Object failMessage) {
                        // The base OnFail runs first, before the progress dialog is dismissed and
                        // the message shown.
                        super.OnFail(failMessage);

                        if (progressdialog != null && progressdialog.isShowing())
                            progressdialog.dismiss();


                        // The failure payload is cast to String and shown as the dialog body.
                        // Unlike the success path, the form keeps what the user typed.
                        String error_str = (String) failMessage;


                        if (!ContactUsActivity.this.isPaused()) {
                            new MaterialDialog.Builder(ContactUsActivity.this)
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
                    }
                });
    }
}
