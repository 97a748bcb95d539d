/*
 * Shows the booking information page. On create it opens a progress dialog and asks
 * GeneralPagesRepository for the booking text, then renders the page's English details as HTML in
 * about_text. Cached and fresh responses are rendered the same way, and each callback dismisses
 * the progress dialog; failure does nothing else.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.model.GeneralPage;
import com.cyvovel.requests.GeneralPagesRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;

import qiu.niorgai.StatusBarCompat;

public class BookingActivity extends BaseActivity {

    private TextView forgotPasswordBtn;
    private TextView show_login_form;
    private LinearLayout create_account;
    private ProgressDialog progressdialog;
    private TextView about_text;


    private void findViews (){
        toolbar = findViewById(R.id.toolbar);
        forgotPasswordBtn = findViewById(R.id.forgot_password);
        create_account = findViewById(R.id.create_account);
        show_login_form = findViewById(R.id.show_login_form);
        about_text = findViewById(R.id.about_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about-app layout, so findViews looks up its ids from that layout.
        setContentView(R.layout.activity_about_app);
        findViews();

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.thirdColorPrimaryDark));

        showBackButton(toolbar);
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage(getString(R.string.Please_wait));
        progressdialog.show();
        GeneralPagesRepository.getInstance(this).getBookingText(new SimpleUiAfterResponse() {
            @Override
            public void OnSuccess(Object object) {
                GeneralPage generalPage=  ((GeneralPage) object);
                // Concatenating with an empty string makes null details render as the text "null";
                // fromHtml turns the markup into styled text.
                about_text.setText(Html.fromHtml(""+generalPage.getDetails_en()));
                if (progressdialog!=null && progressdialog.isShowing())
                {
                    progressdialog.dismiss();
                }
            }

            @Override
            public void OnCachedData(Object object) {
                // Both the cached and the fresh result write to the same view, so whichever
                // arrives last is shown.
                super.OnCachedData(object);
                GeneralPage page = ((GeneralPage) object);
                about_text.setText(Html.fromHtml(""+page.getDetails_en()));
                if (progressdialog!=null && progressdialog.isShowing())
                {
                    progressdialog.dismiss();
                }
            }

            @Override
            public void OnFail(Object failMessage) {
                if (progressdialog!=null && progressdialog.isShowing())
                {
                    progressdialog.dismiss();
                }
            }
        });


        // Called for its side effect: when offline it shows the no-internet dialog. The request
        // above has already been issued in either case.
        if (isNetworkConnected()) {
        }
    }
}
