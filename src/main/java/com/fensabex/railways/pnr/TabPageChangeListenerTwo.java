/*
 * On each selected page, selects the tab at the same index so the tab layout follows swiping. It
 * throws if the layout has fewer tabs than the pager has pages.
 */
package com.fensabex.railways.pnr;

import com.google.android.material.tabs.TabLayout;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

final class TabPageChangeListenerTwo implements CustomViewPager.OnPageChangeListener {
    final TabLayout tabLayout;

    TabPageChangeListenerTwo(TabLayout tabLayout) {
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
