/*
 * Lets the user choose between Arabic and English. Two rows toggle a pair of checkmarks, and the
 * done button reads which checkmark is visible. changeLanguageSettings then stores the locale
 * through LocaleUtils and restarts the app from the splash screen. The checkmarks are the only
 * selection state, so each handler shows one and hides the other.
 */
package com.cyvovel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvovel.R;
import com.cyvovel.ui.adapter.AddServicesAdapter;
import com.cyvovel.utility.LocaleUtils;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

public class LangugeActivity extends BaseActivity {
    private ArrayList<String> itemsList;
    AddServicesAdapter servicesAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerListSwipe;
    private TextView done;
    private LinearLayout englishContainer;
    private ImageView englishCheckmark;
    private LinearLayout arabicContainer;
    private ImageView arabicCheckmark;
    private AppBarLayout appBarLayout;

    private void findViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        done = (TextView) findViewById(R.id.done);
        englishContainer = (LinearLayout) findViewById(R.id.english_container);
        englishCheckmark = (ImageView) findViewById(R.id.english_checkmark);
        arabicContainer = (LinearLayout) findViewById(R.id.arabic_container);
        arabicCheckmark = (ImageView) findViewById(R.id.arabic_checkmark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_chooser);
        findViews();
        showBackButton(toolbar);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_cc));

        // Any stored language other than ar, compared ignoring case, starts with English checked.
        if (LocaleUtils.getLanguage(LangugeActivity.this).equalsIgnoreCase("ar")) {
            arabicCheckmark.setVisibility(View.VISIBLE);
            englishCheckmark.setVisibility(View.INVISIBLE);
        } else {
            arabicCheckmark.setVisibility(View.INVISIBLE);
            englishCheckmark.setVisibility(View.VISIBLE);
        }

        // Row taps only move the checkmark; nothing is saved until done is pressed.
        arabicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arabicCheckmark.setVisibility(View.VISIBLE);
                englishCheckmark.setVisibility(View.INVISIBLE);
            }
        });

        englishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arabicCheckmark.setVisibility(View.INVISIBLE);
                englishCheckmark.setVisibility(View.VISIBLE);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arabic is checked first. Since every handler sets one checkmark VISIBLE and the
                // other INVISIBLE, exactly one branch runs.
                if (arabicCheckmark.getVisibility() == View.VISIBLE) {
                    changeLanguageSettings("ar");
                } else if (englishCheckmark.getVisibility() == View.VISIBLE) {
                    changeLanguageSettings("en");
                }
            }
        });

    }

    /**
     * Any value other than en, compared ignoring case, takes the Arabic branch for the checkmarks,
     * but the given string itself is passed to setLocale. The locale is set on the application
     * context rather than on this activity.
     */
    public void changeLanguageSettings(String lang){
        if(lang.equalsIgnoreCase("en")){
            arabicCheckmark.setVisibility(View.INVISIBLE);
            englishCheckmark.setVisibility(View.VISIBLE);
            LocaleUtils.setLocale(getApplicationContext(), lang);
        }else {
            arabicCheckmark.setVisibility(View.VISIBLE);
            englishCheckmark.setVisibility(View.INVISIBLE);
            LocaleUtils.setLocale(getApplicationContext(), lang);
        }

        // finishAffinity closes this task's activities before the splash screen starts. As a
        // result the app rebuilds its screens under the new locale instead of returning to screens
        // in the old language.
        finishAffinity();
        startActivity(new Intent(LangugeActivity.this, SplashScreenActivity.class));
    }
}
