/*
 * Shows a static info screen with a toolbar, an adaptive banner ad and a background image.
 * onCreate builds everything in one pass: a toolbar with an up arrow, a banner sized to the screen
 * width and loaded at once, then a downsampled image on narrow screens only. The up arrow is
 * routed through the same back handling as the hardware key, and the banner is destroyed in
 * onDestroy.
 */
package com.fensabex.railways.pnr;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RailwayWiFi extends AppCompatActivity {
    AdView adView;
    private FrameLayout adContainer;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_main);
        Toolbar deafult_toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(deafult_toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.railwaywifi));


        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_unitId));

        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The banner API takes its width in density-independent units, so raw pixels are divided
        // by density; for example 1080 px at density 2.75 gives 392.7, which the int cast
        // truncates to 392.
        float adWidthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // This prevents the AdView from getting focus
        adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);

        AdRequest adRequest2;

        adRequest2 = new AdRequest.Builder().build();

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;


        ImageView imageView = (ImageView) findViewById(R.id.imagebg);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Only screens narrower than 900 physical pixels get the image set here; at 900 or wider
        // the image view keeps whatever the layout itself supplies.
        if (width < 900) {

            try {
                // A sample size of 2 decodes every second pixel in each direction, so the bitmap
                // holds a quarter of the full pixel count and uses less memory.
                options.inSampleSize = 2;
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.wifi, options));

            } catch (Exception e) {


                System.out.println("error::::::::::" + e);

            }
        }


    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity itself; the null check guards the case where
        // adView was never assigned.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key;
        // any other item falls through to the default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);


    }


}
