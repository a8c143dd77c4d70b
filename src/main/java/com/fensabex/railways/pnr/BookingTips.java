/*
 * Shows a fixed list of railway booking tips with an adaptive banner ad and an optional
 * interstitial ad. onCreate starts the banner load, requests the interstitial asynchronously and
 * runs TipsLoader. TipsLoader fills the tips list off the main thread and then binds it to the
 * ListView through TipsAdapter. If the interstitial has loaded by the time the user leaves through
 * the home button or back key, it is shown once and then dropped.
 */
package com.fensabex.railways.pnr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import utils.AppUtils;
import ads.AdRequestFactory;
import adapters.TipsAdapter;

import java.util.ArrayList;

public class BookingTips extends AppCompatActivity {
    private FrameLayout adContainer;
    ListView tipsList;
    /**
     * Written only in TipsLoader.doInBackground and handed to the adapter in onPostExecute, once
     * filling is complete, so the adapter never sees a partly built list.
     */
    ArrayList<String> tips = new ArrayList<>();
    /**
     * Null until the load callback delivers an ad, after a failed load, and after the ad has been
     * shown once.
     */
    InterstitialAd interstitialAd;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_tips);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.booking_tips));


        // BANNER ADVERTISEMENT
        adContainer = findViewById(R.id.ad_view_container);
        // The banner is created in code and added to its container. Its size is set before loadAd
        // is called.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Width in dp is screen pixels divided by density, truncated. For example, 1080 pixels at
        // density 2.75 gives 392.7, so 392. The ads library picks the adaptive banner height for
        // that width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, (int) (metrics.widthPixels / metrics.density));
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        // INTERSTITIAL ADVERTISEMENT
        AdRequest adrequestIns = new AdRequest.Builder().build();
        // The load is asynchronous, so the ad may still be null when the user leaves. The
        // callbacks only store or clear the reference.
        InterstitialAd.load(this, getResources().getString(R.string.tips_iads), adrequestIns, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });


        // Load the tips list in the background
        new TipsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The ad is shown here and cleared before onBackPressed runs. onBackPressed then sees
            // null, so the same ad is never shown twice on the home path.
            if (interstitialAd != null) {
                interstitialAd.show(BookingTips.this);
                interstitialAd = null;
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded interstitial at most once and then continues with the normal back
        // behaviour, so the activity closes behind the ad.
        if (interstitialAd != null) {
            interstitialAd.show(BookingTips.this);
            interstitialAd = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


	/*=====================================================================	
	||		Load booking tips into the list
	||
	=====================================================================*/

    private final class TipsLoader extends AsyncTask<String, String, String> {

        /**
         * Only appends fixed strings. Entries starting with "#HEADING# " mark the five section
         * titles, the rest begin with a bullet character, and TipsAdapter receives them unchanged.
         * The null return is ignored, because onPostExecute needs only the filled list.
         */
        @Override
        protected String doInBackground(String... params) {

            tips.add("#HEADING# Tips for booking Tatkal tickets through IRCTC:");
            tips.add("\u2022 Tatkal reservations open at 10 am for AC class and at 11am for Non-AC class");
            tips.add("\u2022 Logging in parallelly using different browsers and more than one credentials for logging on to IRCTC website can increase your chances of getting a ticket.");
            tips.add("\u2022 Tatkal reservation normally opens 1 day in advance. It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey.");
            tips.add("\u2022 You will need a valid ID card handy while making the reservation.");
            tips.add("\u2022 Save some time by entering passenger details before hand. Just press the booking button once it is time.");
            tips.add("\u2022 There tends to be an easier availability of berths in the 2AC compartments as compared to the 3AC compartments.");
            tips.add("\u2022 Make payments using net banking as it is the fastest mode of payment.");
            tips.add("\u2022 If you are not able to book Tatkal ticket for AC classes, you can try again at 11 am for Non-AC.");

            tips.add("#HEADING# Points to keep in mind while booking a train ticket:");
            tips.add("\u2022 Tatkal reservation normally opens 1 day in advance.");
            tips.add("\u2022 It will open 2 days in advance if the train departs from your boarding station one day after it begins its journey. Reservations open at 10am for AC class and at 11am for Non-AC class.");
            tips.add("\u2022 If the wait list on your desired route of travel is high, it is sometimes a good idea to start your journey 2-3 stops after the station you originally planned on boarding the train from. This way you may get confirmed tickets or a better waiting list, owing to the quota.");
            tips.add("\u2022 The IRCTC algorithm ensures that a female passenger above the age of 45 will be assigned a lower berth, even if the booking was initially in waitlist.");
            tips.add("\u2022 If the train departure time exceeds 12 midnight, then you should keep in mind to put the journey date as the next day.");
            tips.add("\u2022 Certain trains allow you to break your journey in half by letting you rest for up to 2 days at an intermediate station which is over 500 km away from the station where the journey originated.");
            tips.add("\u2022 If your start and end station are the same and you intend to take 4 to 8 stops on the way then you can opt for a circular journey ticket. This will help reduce your fare quite a bit.");

            tips.add("#HEADING# Know about train ticket and berth status:");
            tips.add("\u2022 The advance booking for Indian train ticket opens 120 days before the date of journey.");
            tips.add("\u2022 Tickets can be booked both offline at Passenger Reservation System (PRS) or online using the IRCTC website.");
            tips.add("\u2022 You may also book an i-ticket wherein the ticket is booked online and then couriered to the passenger.");
            tips.add("\u2022 All the tickets issued have the unique 10-digit PNR (Passenger Name Record).");
            tips.add("\u2022 The ticket also contains all the other journey details like train number, journey date, travel class, origin, destination, ticket status, berth details for confirmed tickets, passenger details etc.");
            tips.add("\u2022 A maximum of six passengers can travel in one ticket depending on the status of your ticket.");

            tips.add("#HEADING# Points to keep in mind while boarding the train:");
            tips.add("\u2022 Do not board a train unless you have a confirmed ticket and your name appears on the chart.");
            tips.add("\u2022 If your train is over 3 hours late, you are entitled to cancel the ticket and avail full refund, irrespective of the booking status.");
            tips.add("\u2022 It is mandatory to carry an original, valid identity proof while travelling on a train.");


            tips.add("#HEADING# The following can be your ticket status:");
            tips.add("\u2022 Waiting List (WL) : The wait list number determines the number of people who need to cancel their ticket in order for your booking to get confirmed.");
            tips.add("\u2022 Confirmed : Confirmed or available status means that your seat on the train is guaranteed and your name will appear on the final chart.");
            tips.add("\u2022 Reservation Against Cancellation (RAC) : This means you are entitled to half a berth on the train if you wish to board it. There are very high chances of an RAC ticket getting confirmed when the chart is prepared.");
            tips.add("\u2022 Remote Location Waiting List (RLWL) : means the ticket is issued for intermediate stations because usually these are the most important towns or cities on that particular route.");
            tips.add("\u2022 Pooled Quota Waiting List (PQWL) : is shared by several small stations. Pooled Quotas normally operate only from the originating station of a route, and there is only one Pooled Quota for the entire run.");
            tips.add("\u2022 Roadside Station Waiting List (RSWL) : is allotted when berths or seats are booked from the originating station for journeys up to the roadside station and distance restrictions may not apply.");
            tips.add("\u2022 RQWL : If a ticket is to be booked from an intermediate station to another intermediate station, and if it is not covered by any other quota.");
            tips.add("\u2022 CKWL : or Tatkal waiting list: For Tatkal tickets, the waiting list issued is CKWL. If Tatkal ticket goes up, it directly gets confirmed and doesn't go through RAC status.");

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread, so looking up the view and setting the adapter are allowed
            // here. The list view is looked up only after all tips are in place.
            tipsList = findViewById(R.id.tips_list);
            TipsAdapter adapter = new TipsAdapter(BookingTips.this, tips);
            tipsList.setAdapter(adapter);
        }

    }
}
