/*
 * Shows a splash screen for one second after applying the saved language and its matching default
 * font, then routes to the next screen based on the stored user. While the delay runs, getSettings
 * asks the server for settings if a network is available. The pending route is cancelled in
 * onDestroy, so it never opens a screen after this activity is gone.
 */
package com.cyvovel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cyvovel.R;
import com.cyvovel.database.DBHelper;
import com.cyvovel.requests.UserRepository;
import com.cyvovel.requests.base.SimpleUiAfterResponse;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.cyvovel.ui.activity.service_provider.CompleteRegistrationActivity;
import com.cyvovel.ui.activity.service_provider.MainActivity;
import com.cyvovel.utility.LocaleUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SplashScreenActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // The persisted language falls back to the display language when nothing is saved;
        // setLocale then applies it to the application context before the fonts are chosen.
        String language = LocaleUtils.getPersistedData(this,LocaleUtils.getDisplayLanguage());
        Log.i("language", "onCreate: "+language);

        LocaleUtils.setLocale(getApplicationContext(), language);
        // "en" gets reg_font.otf as the default font; every other language gets arab_font.ttf.
        if (LocaleUtils.getLanguage(this).equalsIgnoreCase("en")) {

            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("reg_font.otf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        } else {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath("arab_font.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()
            );
        }

        handler.postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {

                // Routing order: no stored user goes to the walkthrough; type 1 goes to the
                // customer main screen; type 2 with null or empty services goes to complete
                // registration. Everything else, such as type 2 with one or more services, goes to
                // the service provider main screen.
                String currentuser = DBHelper.getInstance(getApplicationContext()).getCurrentUser();
                Intent i;
                if(currentuser == null ){
                     i = new Intent(SplashScreenActivity.this, WalkthroughActivity.class);

                }
                else if(getCurrentUser().getType()==1){
                    i = new Intent(SplashScreenActivity.this, MainActivityCustomer.class);
                }else if(getCurrentUser().getType()==2 && (getCurrentUser().getServices()==null ||getCurrentUser().getServices().size()==0)){
                    i = new Intent(SplashScreenActivity.this, CompleteRegistrationActivity.class);
                }else{
                    i = new Intent(SplashScreenActivity.this, MainActivity.class);
                }

                startActivity(i);

                // close this activity

                finish();

            }

        }, 1000);

        getSettings();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so leaving within the second cancels the
        // routing runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getSettings(){



        // Without a connection no request is made; the routing runnable never waits for this
        // request in either case.
        if (isNetworkConnected()) {

            UserRepository.getInstance(this).getSettings(new SimpleUiAfterResponse() {
                @Override
                public void OnSuccess(Object object) {

                }

                @Override
                public void OnFail(Object failMessage) {
                    super.OnFail(failMessage);
                }

                @Override
                public void OnCachedData(Object object) {
                    super.OnCachedData(object);
                }
            });

        }



    }
}
