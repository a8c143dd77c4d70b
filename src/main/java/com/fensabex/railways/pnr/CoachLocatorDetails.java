/*
 * Fetches the coach order of one train and lists each coach with its class. onCreate reads the
 * train number and name from the intent, sets up the toolbar and an adaptive banner, then calls
 * checkNetworkAndLoad, which either asks the user to connect or starts CoachPositionTask. The task
 * downloads JSON from the base URL saved under "link_coach", keeps the first and last station
 * names, splits the coach string into codes and maps each code to a class label. onPostExecute
 * then fills the station views and the list, or offers Retry and Cancel.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.InterstitialAdHelper;
import ads.AdRequestFactory;
import app.alarm.HttpHelper;
import app.alarm.NumberedRowAdapter;
import logging.ErrorLogger;
import app.ui.ViewHelpersKt;
import utils.AppUtils;

//Activity Type / Class Name:: CoachLocatorDetails
//this activity requests the coach position of the train chosen in the previous activity and lists every coach
//together with its class, like AC One Tier, Sleeper, Chair Car etc

public class CoachLocatorDetails extends AppCompatActivity {
    /**
     * onCreate replaces these with the "coach_no" and "coach_name" extras. The number goes into
     * the request URL and the name becomes the toolbar title.
     */
    String coachNumber = "null";
    String coachName = "null";

    TextView firstStationView;
    TextView lastStationView;
    android.widget.ListView coachListView;
    AdView adView;

    AVLoadingIndicatorView loadingIndicator;
    private FrameLayout adContainer;
    SharedPreferences preferences;
    private FirebaseAnalytics analytics;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_locator_details);
        coachNumber = getIntent().getStringExtra("coach_no");
        coachName = getIntent().getStringExtra("coach_name");

        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(coachName);
        loadingIndicator = findViewById(R.id.avloadingIndicatorView);
        firstStationView = (TextView)findViewById(R.id.from_station);
        lastStationView = (TextView)findViewById(R.id.to_station);
        coachListView = (android.widget.ListView)findViewById(R.id.rees_coach_list);


       adContainer = findViewById(R.id.adContainer);
        adView=new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_id));
        adContainer.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView,393216);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The adaptive size takes the screen width in dp: 1080 pixels at density 2.75 gives 392.7,
        // which the cast cuts to 392. The size is set before loadAd below.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(displayMetrics.widthPixels / displayMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


       checkNetworkAndLoad();

    }


    /***********************************************
     * This method checks the current network connectivity. If the network is off it give a alert to user. Otherwise it moves to the next task.
     *
     */

    public final void checkNetworkAndLoad() {
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both flags start false, so a missing ConnectivityManager or missing network entries
        // count as being offline.
        boolean mobileNwInfo = false;
        boolean wifiNwInfo = false;
        if(connMgr!=null) {
            final NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


            if (networkInfo != null) {
                mobileNwInfo = networkInfo.isConnected();
            }
            if (wifi != null) {
                wifiNwInfo = wifi.isConnected();
            }
        }
        if (!(mobileNwInfo || wifiNwInfo)) {
            // The dialog cannot be cancelled, so the user must choose. Yes runs this check again,
            // which may show another dialog, and No closes the activity.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    checkNetworkAndLoad();
                                }
                            }
                    )
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            // The task runs on the shared thread pool rather than the default serial executor;
            // doInBackground never reads the empty string argument.
            new CoachPositionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.onBackPressed();// app icon in action bar clicked; go home
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /***********************************************
     * Loads the coach position of the train, maps every coach code to its class name
     * and shows the coaches in "rees_coach_list".
     ***********************************************/
    final class CoachPositionTask extends AsyncTask<String, Void, String> {
        final CoachLocatorDetails activity = CoachLocatorDetails.this;
        /**
         * These are built on the background thread and read in onPostExecute. doInBackground
         * returns null, so these fields, not the return value, carry the data.
         */
        String firstStation ="";
        String str_icon_val = "";
        String lastStation = "";

        ArrayList<String> str_list_icon = new ArrayList<>();
        ArrayList<String> list_coach = new ArrayList<>();
        ArrayList<String> distinct_coach_class = new ArrayList<>();
        /**
         * Set when the response body is null or any exception is thrown; it makes onPostExecute
         * show the error dialog instead of the list.
         */
        boolean error = false;
        @Override
        protected final String doInBackground(String... param) {
            String coachPositionUrl= "";

            try{

                // With no "link_coach" value saved, the URL is just "?trainNum=" followed by the
                // number.
                coachPositionUrl= preferences.getString("link_coach", "") + "?trainNum=" + coachNumber;
                System.out.println("COACH LOCATOR URL ::::: "+coachPositionUrl);
                String str_reservation_data = HttpHelper.fetchJson(CoachLocatorDetails.this, coachPositionUrl);

                // A null body from HttpHelper counts as a failure and is reported in the else
                // branch.
                if (str_reservation_data != null) {
                    JSONObject jsonObject = new JSONObject(str_reservation_data);
                    str_icon_val = jsonObject.getString("coachPosition");
                    JSONArray stationListJson = jsonObject.getJSONArray("scheduleData");
                    // Only the first and last schedule entries are kept, with non-ASCII characters
                    // removed. With a single entry, only firstStation is set and lastStation stays
                    // empty.
                    for(int i=0;i<stationListJson.length();i++){
                        if(i==0){
                            firstStation = stationListJson.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");
                        }else if(i==stationListJson.length()-1){
                            lastStation = stationListJson.getJSONObject(i).getString("stationName").replaceAll("[^\\p{ASCII}]", "");;
                        }

                    }

                    // Non-ASCII characters become spaces before the split on single spaces. So "L
                    // S1", with two spaces, yields an empty token between the codes, and the loop
                    // below drops it.
                    String str_val_arr[] = str_icon_val.replaceAll("[^\\p{ASCII}]", " ").split(" ");

                    for (int i = 0; i < str_val_arr.length; i++) {
                        if (!str_val_arr[i].isEmpty() || !str_val_arr[i].equals("")) {
                            list_coach.add(str_val_arr[i]);
                        }
                    }
                    // Each check pairs a letter with the code's length, and the order matters.
                    // Two-character codes such as "H1", "A1" and "B1" map to AC One, Two and Three
                    // Tier. A three-character code such as "HA1" skips those branches and reaches
                    // the composite ones. The "G"/"S" exclusions keep "GS" out of Sleeper and
                    // Gareeb Rath, so it matches General Sitting. "SLR" and "L" match only
                    // exactly. Any other code gets an empty label, so the label list always has
                    // one entry per code.
                    for (int k = 0; k < list_coach.size(); k++) {
                        String DOne_chcker=list_coach.get(k);
                        if (DOne_chcker.contains("H")&&DOne_chcker.length()==2) {
                            str_list_icon.add("AC One Tier");
                        }
                        else if (DOne_chcker.contains("A")&&DOne_chcker.length()==2) {
                            str_list_icon.add("AC Two Tier");
                        }
                        else if (DOne_chcker.contains("B")&&DOne_chcker.length()==2) {
                            str_list_icon.add("AC Three Tier");
                        }
                        else if (DOne_chcker.contains("HA")&&DOne_chcker.length()==3) {
                            str_list_icon.add("Composite AC One Tier/Two Tier");
                        }
                        else if(DOne_chcker.contains("HB")&&DOne_chcker.length()==3) {
                            str_list_icon.add("Composite AC One Tier/Three Tier (rarely observed)");
                        }
                        else if(DOne_chcker.contains("AB")&&DOne_chcker.length()==3) {
                            str_list_icon.add("Composite AC Two Tier/Three Tier");
                        }
                        else if (DOne_chcker.contains("S")&&!DOne_chcker.contains("G")&&DOne_chcker.length()==2) {
                            str_list_icon.add("Sleeper");
                        }
                        else if (DOne_chcker.contains("C")&&DOne_chcker.length()==2) {
                            str_list_icon.add("AC Chair Car");
                        }
                        else if (DOne_chcker.contains("J")&&DOne_chcker.length()==2) {
                            str_list_icon.add("Gareeb Rath AC Chair Car");
                        }
                        else if(DOne_chcker.contains("G")&&!DOne_chcker.contains("S")&&DOne_chcker.length()==2) {
                            str_list_icon.add("Gareeb Rath AC Three Tier");
                        }
                        else if(DOne_chcker.contains("D")&&DOne_chcker.length()==2) {
                            str_list_icon.add("Non AC Chair Car/Sitting (reserved)");
                        }
                        else if (DOne_chcker.contains("E")&&DOne_chcker.length()==2) {
                            str_list_icon.add("Executive Chair Car");
                        }
                        else if (DOne_chcker.equalsIgnoreCase("GS")&&DOne_chcker.length()==2) {
                            str_list_icon.add("General Sitting (unreserved)");
                        }
                        else if (DOne_chcker.equalsIgnoreCase("SLR")&&DOne_chcker.length()==3){
                            str_list_icon.add("General Sitting with Luggage Room and Guard");
                        }
                        else if (DOne_chcker.equalsIgnoreCase("L")&&DOne_chcker.length()==1){
                            str_list_icon.add("Engine");
                        }
                        else {
                            str_list_icon.add("");
                        }
                    }
                    // a class name is shown only on the first of adjacent coaches of the same class
                    String preString = "";
                    for (String selectedClassName : str_list_icon) {

                        if ((!preString.equalsIgnoreCase(selectedClassName))){
                            distinct_coach_class.add(selectedClassName);
                            preString = selectedClassName;
                        }
                        else {
                            distinct_coach_class.add("");

                        }
                    }

                }
                else {
                    error = true;
                    // Logs a "device_error" event with the URL and the type "ELSE - JSON NULL",
                    // which tells a null body apart from the "CATCH" case below.
                    Bundle params = new Bundle();
                    params.putString("Type", "ELSE - JSON NULL");
                    params.putString("Class", "CoachLocatorDetails");
                    params.putString("Url", coachPositionUrl);
                    analytics.logEvent("device_error", params);
                }
            }
            catch(final Exception ex){
                error = true;
                // The exception case uses the same event name with the type "CATCH". The URL and
                // the exception go to ErrorLogger with the bundle before the event is logged.
                Bundle params = AppUtils.createBundle("Type", "CATCH", "Class", "CoachLocatorDetails");
                ErrorLogger.logError(params, "Url", coachPositionUrl, ex, "error");
                analytics.logEvent("device_error", params);
            }


            return null;
        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                // The spinner shown in onPreExecute is hidden on both success and failure.
                loadingIndicator.setVisibility(View.GONE);
                if(error){
                   // Both buttons receive this task: Cancel goes to CoachLocatorFinishListener and
                   // Retry goes to CoachLocatorRetryListener.
                   new AlertDialog.Builder(CoachLocatorDetails.this)
                            .setTitle(getResources().getString(R.string.error_title))
                            .setMessage(getResources().getString(R.string.coach_locator_error))
                            .setIcon(R.drawable.round_error_24)
                            .setNegativeButton("Cancel", new CoachLocatorFinishListener(CoachPositionTask.this))
                            .setPositiveButton("Retry", new CoachLocatorRetryListener(CoachPositionTask.this))
                            .create().show();
                }else {
                    firstStationView.setText(firstStation.trim());
                    lastStationView.setText(lastStation.trim());

                    // With no coach codes the list gets no adapter, though the station names are
                    // still shown.
                    if(list_coach.size()>0) {
                        // NumberedRowAdapter receives the codes and the labels as two parallel
                        // lists of equal length.
                        NumberedRowAdapter adapter = new NumberedRowAdapter(CoachLocatorDetails.this, list_coach,
                                distinct_coach_class);
                        coachListView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }
                }


            }
            catch (Exception ex) {
            }

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner is showing while the
            // request is in flight.
            loadingIndicator.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public final void onBackPressed() {
        // When the shared useViewAnimator flag is set, leaving this screen shows an interstitial
        // and clears the flag. The next back press from here then skips the ad.
        if(ViewHelpersKt.useViewAnimator){
            InterstitialAdHelper.showAd(CoachLocatorDetails.this);
            ViewHelpersKt.useViewAnimator=false;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
