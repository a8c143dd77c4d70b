/*
 * Shows seat layout images for one coach type. The type comes from the "pos" extra, and the
 * toolbar title from "coach_name". Each position maps to one or two drawable ids. The tab bar is
 * then built to match: one hidden tab, two deck tabs or two coach-build tabs. An ImagePagerAdapter
 * receives the tab count, position and both ids. Swiping pages and tapping tabs keep each other in
 * step.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import app.alarm.ImagePagerAdapter;

public class SeatMapImage extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map_image);

        // Actionbar title
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(getIntent().getStringExtra("coach_name"));

        // Ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // An id of 0 means no image. Single-image types leave second_image at 0, and a position
        // outside 0 to 15 leaves both at 0; a missing extra defaults to position 0.
        int first_image = 0, second_image = 0;
        int current_position = getIntent().getIntExtra("pos", 0);
        if (current_position == 0) { // Sleeper
            first_image = R.drawable.sleeper_seat_front;
            second_image = R.drawable.sleeper_seat_rear;
        } else if (current_position == 1) { // 3AC
            first_image = R.drawable.bacc_seat_first;
            second_image = R.drawable.bacc_seat_second;
        } else if (current_position == 2) { // 2AC
            first_image = R.drawable.second_ac_front;
            second_image = R.drawable.second_ac_rear;
        } else if (current_position == 3) { // 1AC
            first_image = R.drawable.firstac_front;
            second_image = R.drawable.firstac_rear;
        } else if (current_position == 4) { // Gareeb Rath
            first_image = R.drawable.garib_rath;
        } else if (current_position == 5) { // 3ACE
            first_image = R.drawable.three_tier_ac_e;
        } else if (current_position == 6) { // First Class Non AC
            first_image = R.drawable.first_class_non_ac;
        } else if (current_position == 7) { // First AC and Second AC
            first_image = R.drawable.first_ac_and_second_ac;
        } else if (current_position == 8) { // First AC and Third AC
            first_image = R.drawable.first_ac_and_third_ac;
        } else if (current_position == 9) { // Second AC and Third AC
            first_image = R.drawable.second_ac_and_third_ac;
        } else if (current_position == 10) { // AC Chair Car (Normal)
            first_image = R.drawable.ac_chair_car_front;
            second_image = R.drawable.ac_chair_car;
        } else if (current_position == 11) { // AC Chair Car (Shatabdi)
            first_image = R.drawable.ac_chair_car_shatabdi_front;
            second_image = R.drawable.ac_chair_car_shatabdi;
        } else if (current_position == 12) { // Second Sitting
            first_image = R.drawable.second_sitting;
        } else if (current_position == 13) { // Second Sitting (Jan Shatabdi)
            first_image = R.drawable.second_sitting_jan;
        } else if (current_position == 14) { // Executive Class (Shatabdi/Duronto)
            first_image = R.drawable.executive_1;
            second_image = R.drawable.executive_2;
        } else if (current_position == 15) { // Double Decker
            first_image = R.drawable.dd_front;
            second_image = R.drawable.dd_rear;
        }

        // Create Screen ...
        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        //Coach Type
        if (current_position == 4 || current_position == 5 || current_position == 6 || current_position == 7 || current_position == 8 || current_position == 9 || current_position == 12 || current_position == 13) {
            tabLayout.addTab(tabLayout.newTab().setText("XXX"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
        } else if (current_position == 15) {
            tabLayout.addTab(tabLayout.newTab().setText("Lower Deck"));
            tabLayout.addTab(tabLayout.newTab().setText("Upper Deck"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Every other position, including any outside 0 to 15, gets two coach-build tabs and a
            // count of 2.
            tabLayout.addTab(tabLayout.newTab().setText("ICF Coach"));
            tabLayout.addTab(tabLayout.newTab().setText("LHB Coach"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.VISIBLE);
        }

        final ViewPager viewPager = findViewById(R.id.pager);
        // The tabs must exist before this line because the adapter's page count comes from
        // tabLayout.getTabCount().
        PagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), current_position, first_image, second_image);
        viewPager.setAdapter(adapter);
        // Page swipes move the selected tab, and the listener below moves the pager when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabPageSyncListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
