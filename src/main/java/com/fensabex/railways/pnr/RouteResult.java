/*
 * Shows a train's schedule as two swipeable tabs, a route list and a route map, held by an inner
 * pager adapter and linked to a TabLayout. It reads the shared ViewHelpersKt.useViewAnimator flag
 * on creation and again on back press, showing an interstitial ad and clearing the flag when
 * either read was true.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.alarm.RouteMapFragment;
import app.alarm.TrainRouteFragment;
import app.ui.ViewHelpersKt;
import analytics.InterstitialAdHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class RouteResult extends AppCompatActivity {
    boolean hasPendingState = false;
    private ViewPager viewPager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_route_res);
        Toolbar deafult_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(deafult_toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.traintrainschedule));

        // The global flag is copied into this instance, so the ad still shows on back even if
        // other code clears the flag while this screen is open.
        if (ViewHelpersKt.useViewAnimator) hasPendingState = true;
        viewPager = (ViewPager) findViewById(R.id.RouteTabview_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order added, so the route list is position 0 and the map position 1;
        // both are added before setAdapter, because the adapter reports its count from these lists
        // and is not told of later additions.
        adapter.addFragment(new TrainRouteFragment(), getResources().getString(R.string.train_route));
        adapter.addFragment(new RouteMapFragment(), getResources().getString(R.string.route_map));
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.RouteSlidingTab);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onBackPressed() {
        if (ViewHelpersKt.useViewAnimator || hasPendingState) {
            InterstitialAdHelper.showAd(this);
            // Clearing the shared flag stops later reads of it from triggering another ad.
            ViewHelpersKt.useViewAnimator = false;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists; addFragment appends to both
     * together, so any index picks a matching pair. getItem hands back the stored instance rather
     * than creating a new fragment.
     */
    final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {


        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }
    }

}
