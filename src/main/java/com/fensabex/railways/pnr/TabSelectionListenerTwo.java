/*
 * Tab listener that sets the pager's current item to the selected tab's position. Reselect and
 * unselect events are ignored, so only a change of tab moves the page.
 */
package com.fensabex.railways.pnr;

import com.google.android.material.tabs.TabLayout;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

final class TabSelectionListenerTwo implements TabLayout.OnTabSelectedListener {
    final CustomViewPager pager;

    TabSelectionListenerTwo(CustomViewPager pager) {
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
