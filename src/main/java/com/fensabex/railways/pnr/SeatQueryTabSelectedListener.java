/*
 * Reacts to a class picked in a spinner on the seat query result screen by rebuilding the detail
 * pager for that class and keeping it in step with a tab layout. Each pick stores the chosen class
 * as the screen's quota and installs a new DetailPagerAdapter with mode flag 1. It then makes
 * pager pages select their tabs, points tab taps at the pager and returns to the first tab.
 */
package com.fensabex.railways.pnr;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.tabs.TabLayout;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

import java.util.ArrayList;

import app.alarm.DetailPagerAdapter;

final class SeatQueryTabSelectedListener implements AdapterView.OnItemSelectedListener {
    final SeatQueryResult result;
    final TabLayout tabLayout;
    final ArrayList tabTitles;
    final String label;
    /**
     * Last pager given the page-change callback. Comparing against it keeps repeated spinner
     * selections from adding the same callback to that pager again.
     */
    private CustomViewPager listenedPager;

    SeatQueryTabSelectedListener(SeatQueryResult result, TabLayout tabLayout, ArrayList tabTitles, String label) {
        this.result = result;
        this.tabLayout = tabLayout;
        this.tabTitles = tabTitles;
        this.label = label;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        CustomViewPager viewPager;
        // position indexes classes directly, so spinner items must follow the same order and
        // not outnumber that array.
        this.result.quota = this.result.classes[position];
        viewPager = (CustomViewPager) this.result.findViewById(R.id.detailPager);
        viewPager.setAdapter(new DetailPagerAdapter(
            this.result.getSupportFragmentManager(),
            this.tabLayout.getTabCount(),
            this.tabTitles,
            this.label,
            this.result.sourceCode,
            this.result.destinationCode,
            this.result.trainCode,
            this.result.quota,
            1
        ));
        viewPager.notifyDataSetChanged();
        if (this.listenedPager != viewPager) {
        this.listenedPager = viewPager;
        viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStarted() {
            }

            @Override
            public final void onPageScrollEnded() {
            }

            @Override
            public final void onPageSelected(int pos) {
                // A swipe selects the matching tab, which fires the tab listener installed below
                // and sets that same page again.
                tabLayout.getTabAt(pos).select();
            }
        });
        }
        // The single tab listener is replaced each time, so tab taps stay pointed at the pager
        // holding the latest adapter.
        tabLayout.setOnTabSelectedListener(new SeatQueryTabListener(viewPager));
        // Tab 0 is selected after every pick, so changing class always returns to the first page.
        // This throws if the layout has no tabs.
        tabLayout.getTabAt(0).select();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    static final class SeatQueryTabListener implements TabLayout.OnTabSelectedListener {
        final CustomViewPager pager;

        SeatQueryTabListener(CustomViewPager pager) {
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
}
