/*
 * Implements all three page-change callbacks as empty methods, so subclasses override only the
 * ones they need.
 */
package com.valvono.app.listener;

import androidx.viewpager.widget.ViewPager;

public class OnViewPagerChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
