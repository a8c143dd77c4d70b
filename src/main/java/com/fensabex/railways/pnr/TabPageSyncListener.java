/*
 * Moves the ViewPager to the page at the selected tab's index. Unselect and reselect do nothing,
 * so tapping the tab that is already selected leaves the page alone.
 */
package com.fensabex.railways.pnr;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

final
class TabPageSyncListener
        implements TabLayout.OnTabSelectedListener {
    final ViewPager pager;

    TabPageSyncListener(final ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }
}
