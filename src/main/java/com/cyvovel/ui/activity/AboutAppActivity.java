/*
 * Shows the app's "about" text, fetched through the general pages repository and rendered as HTML
 * in a single text view. A progress dialog is shown before the request starts and is dismissed
 * when data arrives or the request fails. Cached data goes through the same success path, so both
 * sources fill the text the same way.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.model.GeneralPage;
import com.cyvovel.requests.GeneralPagesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.utility.LocaleUtils;

import qiu.niorgai.StatusBarCompat;

public class AboutAppActivity extends BaseActivity {
    private TextView forgotPasswordBtn;
    private LinearLayout create_account;
    private TextView show_login_form;
    private TextView about_text;


    private ProgressDialog progressdialog;


    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        forgotPasswordBtn = (TextView) findViewById(R.id.forgot_password);
        create_account = (LinearLayout) findViewById(R.id.create_account);
        show_login_form = (TextView) findViewById(R.id.show_login_form);
        about_text= (TextView) findViewById(R.id.about_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        findViews();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.thirdColorPrimaryDark));
        showBackButton(toolbar);
        progressdialog = new ProgressDialog(AboutAppActivity.this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();
        // The request starts after the progress dialog is shown, so a fast callback always finds a
        // dialog to dismiss.
        GeneralPagesRepository.getInstance(AboutAppActivity.this).getAboutUs(new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                GeneralPage generalPage = (GeneralPage) object;
                // Arabic details are used only when the current language is "ar" (case ignored);
                // any other language falls back to the English details.
                if (LocaleUtils.getLanguage(AboutAppActivity.this).equalsIgnoreCase("ar"))
                    about_text.setText(Html.fromHtml(generalPage.getDetails_ar() + ""));
                else
                    about_text.setText(Html.fromHtml(generalPage.getDetails_en() + ""));
                // The success path may run for cached data as well as for the fresh response, so
                // the dialog is dismissed only while it still shows.
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
            @Override
            public void OnCachedData(Object object) {
                // Cached data is rendered immediately by reusing OnSuccess, which also dismisses
                // the progress dialog.
                super.OnCachedData(object);
                OnSuccess(object);
            }

            @Override
            public void OnFail(Object failMessage) {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });

        if (isNetworkConnected()) {

        }


    }


}
