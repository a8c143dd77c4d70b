/*
 * Pager callback that selects the tab matching each newly selected page, so swiping keeps the tab
 * layout in step. Scroll start and end are ignored, and a missing tab at that position throws.
 */
package com.fensabex.railways.pnr;

import com.google.android.material.tabs.TabLayout;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

final class TabPageChangeListener implements CustomViewPager.OnPageChangeListener {
    final TabLayout tabLayout;

    TabPageChangeListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onPageScrollStarted() {
    }

    @Override
    public final void onPageScrollEnded() {
    }

    @Override
    public final void onPageSelected(int position) {
        this.tabLayout.getTabAt(position).select();
    }
}
