/*
 * Subclasses call setupTabs after super.onCreate. setupTabs sets the layout, toolbar, status bar
 * colour and title. It then binds a fixed two-page FragmentPagerAdapter to the ViewPager and links
 * the TabLayout, which takes its labels from getPageTitle.
 */
package com.cyvovel.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyvovel.R;

import qiu.niorgai.StatusBarCompat;

// A customer screen showing two fragments in tabs (ServiceProviderListActivity, CustomerPointsActivity)
public class TabsActivity extends BaseActivity {

    /**
     * setContentView is called here, so any layout set earlier is replaced and views must be
     * looked up after this call.
     */
    protected void setupTabs(int title, final Fragment first, int firstTitle, final Fragment second, int secondTitle) {
        setContentView(R.layout.activity_tabs);
        toolbar = findViewById(R.id.toolbar);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        showBackButton(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);

        final String[] titles = {getString(firstTitle), getString(secondTitle)};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 returns first; every other position returns second. The same
                // instances passed in are returned, not new copies.
                return position == 0 ? first : second;
            }

            @Override
            public int getCount() {
                // The fixed count of 2 matches the length of titles. Any larger index would go
                // past the end of that array in getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
