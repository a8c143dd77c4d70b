/*
 * Hosts the destination alarm screen: two tabs over a ViewPager whose pages come from
 * TabPagerAdapter. A page-change listener and PagerTabListener keep the tabs and pages in step
 * both ways. On creation it shows a non-cancelable explanation dialog. "Allow" asks the system for
 * location permissions, and "Go Back" closes the activity. The permission callback sets
 * locationGranted when coarse or fine location is granted.
 */
package com.fensabex.railways.pnr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import app.alarm.TabPagerAdapter;

public class AlarmActivity extends AppCompatActivity {
    /**
     * On Android 11 (API R) and later only coarse and fine location are requested. Below it,
     * background location is added to the same request.
     */
    String[] locationPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION}
            : new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /**
     * Starts false and only turns true in onRequestPermissionsResult; nothing in this class resets
     * it.
     */
    public boolean locationGranted = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // show() does not block, so the rest of onCreate still builds the tabs behind the dialog.
        requestLocationPermission();

        AdRequest adRequest = new AdRequest.Builder().build();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.destination_alarm));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.location_time)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.destination_alarm_string)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given the tab count, two here, so the number of pages matches the number
        // of tabs.
        final TabPagerAdapter adapter = new TabPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator, and the tab listener on the next line moves
        // the pager on a tap, so either control drives the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new PagerTabListener(viewPager));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // result. The request code is not checked, and either location permission being granted is
        // enough. For example, coarse granted with fine denied sets the flag to true, while a
        // denial leaves the flag unchanged.
        for (int i = 0; i < permissions.length; i++) {

            String permission = permissions[i];
            int grantResult = grantResults[i];

            if (permission.equals(
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    locationGranted = true;
                }
            }

            if (permission.equals(
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    locationGranted = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void requestLocationPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Location Permission");
        builder.setMessage("Indian Railway Time Table app collect location data to"
                + " identify nearest railway station, Even the app is closed or not"
                + " in use.\n\n"
                + "This data is use to support Destination alarm feature in the app.");
        // Back presses and outside taps cannot dismiss the dialog, so the user must choose one of
        // the two buttons.
        builder.setCancelable(false);

        builder.setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                AlarmActivity.this.finish();
            }
        });

        builder.setPositiveButton(
                "Allow",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 0 comes back in onRequestPermissionsResult, which does not
                        // look at it.
                        ActivityCompat.requestPermissions(
                                AlarmActivity.this,
                                locationPermissions,
                                0);
                    }
                });
        builder.create().show();
    }
}
