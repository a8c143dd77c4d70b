/*
 * Tab listener that moves a pager to the selected tab's index. Reselecting or unselecting a tab
 * does nothing, so tapping the current tab leaves the page where it is.
 */
package com.fensabex.railways.pnr;

import com.google.android.material.tabs.TabLayout;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final CustomViewPager pager;

    TabSelectionListener(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
