/*
 * Supplies a fixed four-page intro pager, creating each page as an IntroSliderFragment for its
 * position from 0 to 3.
 */
package com.cyvovel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvovel.ui.fragment.IntroSliderFragment;

public class IntroSliderAdapter extends FragmentPagerAdapter {
    /**
     * This is the page count; the pager asks getItem only for positions below this value.
     */
    private int PAGESNUM = 4;

    public IntroSliderAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroSliderFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return (PAGESNUM);
    }

}
