/*
 * Shows a fixed list of sixteen coach types with an adaptive banner ad below it, and opens
 * SeatMapImage for the tapped type. Only the tapped row's name and list position travel in the
 * intent. The position alone selects the images there, so the order of coach_names must match the
 * position checks in SeatMapImage.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.ButtonListAdapter;
import ads.AdRequestFactory;
import utils.AppUtils;

public class SeatMap extends AppCompatActivity {
    AdView adView;
    ListView coachList;
    private FrameLayout adContainer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_seat_map);

        // Actionbar title
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getResources().getString(R.string.seat_map_title));

        // Ad
        this.adContainer = findViewById(R.id.ad_view_container);
        // The banner is built in code: the unit id is set, the view is added to its container,
        // then the size is set from the screen width before loadAd.
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banner_home_footer));
        this.adContainer.addView(this.adView);
        final AdRequest adRequest = AdRequestFactory.buildAdRequest(this.adView, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        final DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        final float widthPixels = displayMetrics.widthPixels;
        final float density = displayMetrics.density;
        // Width in dp is pixels divided by density; for example 1080 px at density 3.0 gives 360,
        // which sets the anchored adaptive banner size for the current orientation.
        final int adWidth = (int) (widthPixels / density);
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);

        this.coachList = findViewById(R.id.listview_coach_names);
        final AVLoadingIndicatorView progressBar = findViewById(R.id.progress_bar);
        // The list is static, so the loading indicator is hidden straight away.
        progressBar.setVisibility(View.GONE);
        final String[] coach_names = {
                "Sleeper", "Third AC", "Second AC", "First AC", "Garib Rath", "3 AC Economy",
                "First Class Non AC", "First AC and Second AC", "First AC and Third AC", "Second AC and Third AC",
                "AC Chair Car (Normal Trains)", "AC Chair Car (Shatabdi/Douronto)", "Second Sitting", "Second Sitting (Jan Shatabdi)",
                "Executive Class (Shatabdi/Douronto)", "Double Decker"
        };
        // Parallel to coach_names, one code per position; CC and 2S appear twice because two list
        // entries share each code. Only the adapter receives these codes.
        final String[] coach_codes = {
                "SL", "3A", "2A", "1A", "GB", "3E", "FC", "HA", "HB", "AB", "CC", "CC", "2S", "2S", "EC", "DD"
        };
        ButtonListAdapter adapter = new ButtonListAdapter(SeatMap.this, coach_names, coach_codes);
        coachList.setAdapter(adapter);
        coachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                final Intent intent = new Intent(SeatMap.this, SeatMapImage.class);
                intent.putExtra("coach_name", coach_names[pos]);
                // pos runs from 0 to 15 and is the key SeatMapImage uses to pick its drawables.
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity is torn down.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // An item with this fixed id is treated as a back press; any other goes to the superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
