/*
 * Moves the ViewPager to the page whose index matches the selected tab, while reselecting or
 * leaving a tab does nothing. AlarmActivity pairs it with a page-change listener so tabs and pages
 * stay in step both ways.
 */
package com.fensabex.railways.pnr;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

final class PagerTabListener implements TabLayout.OnTabSelectedListener {
    final ViewPager pager;

    PagerTabListener(ViewPager viewPager) {
        pager = viewPager;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
