/*
 * Lets the user pick a search radius and starts the nearby-station list for the current position.
 * onCreate reads the position once through LocationService and wires the seek bar, the
 * location-settings button and the find button. It also requests location permission; the answer
 * arrives in onRequestPermissionsResult, which sets permissionGranted. The find button checks that
 * flag and location availability, then passes latitude, longitude and the radius to
 * NearestMetroStationInfo under the extra keys it reads.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import strings.StringBuilders;
import analytics.InterstitialAdHelper;
import analytics.LocationService;

public class NearestMetroStations extends AppCompatActivity {

    /**
     * Set to true when either the fine or the coarse permission is granted, and never set back to
     * false in this class.
     */
    public boolean permissionGranted = false;

    LinearLayout findButton;
    Button settingsButton;
    TextView hintView;
    TextView radiusText;
    /**
     * The same code is used for the request in onCreate and the one from the find button;
     * onRequestPermissionsResult does not check it.
     */
    int permissionRequestCode;
    double userLatitude;
    double userLongitude;
    String[] locationPermissions;
    LocationService locationHelper;
    /**
     * Kilometres chosen on the seek bar; it stays 0 until the bar calls transform, and it is sent
     * as the seekbar extra.
     */
    int stationRadius;
    AdView adView;

    public NearestMetroStations() {
        new ArrayList<>();
        this.permissionRequestCode = 1001;
        this.locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    @Override
    public final void onBackPressed() {
        // finish closes the screen before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_stations);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.toolbar_nearby_metro));
        DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        this.hintView = (TextView) findViewById(R.id.llhint);
        this.radiusText = (TextView) findViewById(R.id.sbtext);
        this.settingsButton = (Button) findViewById(R.id.location_settings);
        this.findButton = (LinearLayout) findViewById(R.id.findbutton);
        float f = getResources().getDisplayMetrics().density;
        // The seek bar calls transform for each value it shows; it records that value as the
        // radius and updates the label, so 5 becomes "Station Radius :- 5 KMs". Returning the
        // value unchanged keeps the shown number equal to it.
        discreteSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public final int transform(int value) {
                NearestMetroStations.this.stationRadius = value;
                NearestMetroStations.this.radiusText.setText(StringBuilders.of("Station Radius :- ").append(NearestMetroStations.this.stationRadius).append(" KMs").toString());
                return value;
            }
        });
        getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        adView = (AdView) findViewById(R.id.adView);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdLoadListener());
        this.locationHelper = new LocationService(this);
        boolean isLocationAvailable = this.locationHelper.isLocationAvailable();
        int i = 0;
        // Coordinates are read only here, when the activity is created; the find button later
        // sends these stored values.
        if (isLocationAvailable) {
            this.userLatitude = this.locationHelper.getLatitude();
            this.userLongitude = this.locationHelper.getLongitude();
            this.hintView.setVisibility(View.GONE);
        } else {
            this.hintView.setVisibility(View.VISIBLE);
        }
        // i stays 0 (View.VISIBLE) when no location is available and becomes 8 (View.GONE)
        // otherwise, so the settings button appears only in the first case.
        Button button = this.settingsButton;
        if (isLocationAvailable) {
            i = 8;
        }
        button.setVisibility(i);
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the system location settings screen so the user can turn location on.
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                NearestMetroStations.this.startActivity(intent);
            }
        });
        this.findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String str;
                Context context;
                // Without permission, the click asks again and shows a toast; with permission but
                // no location it shows a different toast; only with both does it start the list
                // screen and show an interstitial.
                if (NearestMetroStations.this.permissionGranted) {
                    if (NearestMetroStations.this.locationHelper.isLocationAvailable()) {
                        Intent intent = new Intent(NearestMetroStations.this, NearestMetroStationInfo.class);
                        intent.putExtra("longitude", NearestMetroStations.this.userLongitude);
                        intent.putExtra("latitude", NearestMetroStations.this.userLatitude);
                        intent.putExtra("seekbar", NearestMetroStations.this.stationRadius);
                        NearestMetroStations.this.startActivity(intent);
                        InterstitialAdHelper.showAd(NearestMetroStations.this);
                        return;
                    }
                    context = NearestMetroStations.this;
                    str = "Your device could not get your location. Please restart the App and try again.";
                } else {
                    NearestMetroStations nearestMetroStations = NearestMetroStations.this;
                    ActivityCompat.requestPermissions(nearestMetroStations, nearestMetroStations.locationPermissions, NearestMetroStations.this.permissionRequestCode);
                    context = NearestMetroStations.this;
                    str = "Please provide location permissions to access this feature.";
                }
                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
            }
        });
        // Asks on every creation; the dialog result is delivered asynchronously to
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, this.locationPermissions, this.permissionRequestCode);
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // finish is called for the up arrow, and the item still goes to the superclass
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // strArr and iArr are parallel, so iArr[i2] is the result for strArr[i2]; 0 is
        // PackageManager.PERMISSION_GRANTED.
        for (int i2 = 0; i2 < strArr.length; i2++) {
            String str = strArr[i2];
            int i3 = iArr[i2];
            if (str.equals("android.permission.ACCESS_FINE_LOCATION") && i3 == 0) {
                this.permissionGranted = true;
            }
            if (str.equals("android.permission.ACCESS_COARSE_LOCATION") && i3 == 0) {
                this.permissionGranted = true;
            }
        }
    }
}
