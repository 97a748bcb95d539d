/*
 * Shows an intro slider of fragments from IntroSliderAdapter in a ViewPager, with a circle
 * indicator tracking the current page. A start button leaves the intro for LoginActivity through
 * BaseActivity's startActivityAndClearBackStack helper. onCreate inflates the layout, looks up
 * views, binds the adapter and then the indicator, and finally makes the status bar translucent.
 */
package com.cyvovel.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.cyvovel.R;
import com.cyvovel.ui.adapter.IntroSliderAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends BaseActivity {

    private LinearLayout start;
    CirclePageIndicator indicator;
    ProgressDialog progressdialog;
    private TextView show_login_Form;
    private ViewPager vpPager;


    private ImageView imageView;



    Button button;

    private EditText email;
    private EditText password;
    private LinearLayout loginContainer;
    private TextView forgetPassword;
    private TextView login;
    private ImageView backButton;
    private LinearLayout linearLayout2;
    private ImageView imageView1;
    private Button createNewAccount;
    private ImageView imageView6;
    TextView create_new_account;

    private TextView use_app_as_guest;

    /**
     * Runs after setContentView and looks up only the four views this screen wires; the ids must
     * exist in activity_intro_slider.
     */
    private void findViews() {
        start = (LinearLayout) findViewById(R.id.start);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        show_login_Form = (TextView) findViewById(R.id.show_login_form);
        vpPager = (ViewPager) findViewById(R.id.vpPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider);
        findViews();
        IntroSliderAdapter adapter = new IntroSliderAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapter);
        // The indicator is bound after the pager receives its adapter;
        // CirclePageIndicator.setViewPager throws if the pager has no adapter.
        indicator.setViewPager(vpPager);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityAndClearBackStack(LoginActivity.class);
            }
        });
        // Applied after setContentView here, unlike the verification screen, which applies it
        // first.
        StatusBarUtil.setTranslucent(this, 70);

    }
}
