package com.cyvovel.ui.utils;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows a ViewPager and takes its page-change callbacks. Other code registers
 * for those callbacks through setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * إضافة ViewPager إلى الفهرس
     * 
     * 
     */
    public void setViewPager(ViewPager view);

    /**
     * إضافة ViewPager إلى الفهرس
     * 
     * @param view
     * @param initialPosition
     *            The position to set viewpager too
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * ViewPager pointer
     * 
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * إضافة الاستماع إلى تغيير في الموضف
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * مناداة باشر عند إضافة/إزالة العناصر
     */
    public void notifyDataSetChanged();

}
