/*
 * Shows a summary of one train's schedule for the train number and name in the launching Intent:
 * its endpoints, times, distance, duration, running days, traits, and class and quota pickers.
 * onCreate binds the views, opens the shared preferences and starts TrainDataTask. The task's
 * background step chooses a remote source from the stored timetable link and a flag preference,
 * and reads the local rail database when fetchFailed is set. Every source writes its results into
 * the activity's fields, which onPostExecute reads on the UI thread to fill the views. The toolbar
 * share button saves the window as a PNG and passes it to shareFile through a FileProvider.
 */
package com.fensabex.railways.pnr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.SplitRowAdapter;
import analytics.TrainTimeUtils;
import java.time.LocalDate;
import app.rail.data.RailDataAdapter;
import utils.AppUtils;
import logging.ErrorLogger;
import app.alarm.HttpHelper;
import app.ui.ViewHelpersKt;
import strings.StringBuilders;

public class SearchTrainDetails extends AppCompatActivity {
    String arrivalDateTime;
    String arrivalDay;
    TextView arrivalTimeView;
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout availabilityLayout;
    TextView saturdayView, sundayView;
    /**
     * Filled only by loadTrainInfo with "label-text" strings. The same list instance backs the
     * SplitRowAdapter made in onCreate and the one rebuilt in onPostExecute.
     */
    ArrayList traits = new ArrayList<>();
    String trainName;
    TextView trainNumberView, trainNameView;
    Spinner classTypeSpinner;
    /**
     * Set by any failed remote step, including having no network. Once true, doInBackground reads
     * the local database. Nothing in this class sets it back to false.
     */
    boolean fetchFailed = false; //track failures
    RecyclerView traitsRecycler;
    SplitRowAdapter traitsAdapter;
    TextView mondayView, tuesdayView, wednesdayView, thursdayView, fridayView;
    LinearLayout fareLayout;
    LinearLayout traitsLayout;
    CardView durationCard;
    /**
     * Stays null unless loadTrainInfo parsed the class list. onPostExecute fills the class spinner
     * only when it is non-null.
     */
    String[] classTypes;
    /**
     * Arrival day number minus one, set by loadTrainInfo. For example, a last dayOfArrival of "2"
     * gives 1, which moves the arrival date one day past the last schedule's date.
     */
    int dayOffset;
    TextView destinationNameView;
    TextView destinationCodeView;
    private FirebaseAnalytics analytics;
    LinearLayout reservationLayout;
    String departureTime, arrivalTime, distance, trainNumber, sourceStation, destinationStation, sourceCode, destinationCode;
    Spinner classSpinner;
    TextView distanceView;
    TextView durationView;
    /**
     * Each source writes its own format here: uppercase "SUN".."SAT" from the first timetable
     * format, raw tokens from the flag path, comma-split values from the info API, and
     * "Mon".."Sun" from the database. onPostExecute compares them to three-letter names ignoring
     * case.
     */
    ArrayList<String> daysRunning = new ArrayList<>();
    String[] classNames;
    String departureDateTime;
    /**
     * Read from the "flag_traindetails" preference in onCreate and again in the task. The value
     * "1" selects the second timetable format and the duration formula used in onPostExecute.
     */
    String departureDay, flagTrainDetails;
    TextView departureTimeView;
    SharedPreferences preferences;
    LinearLayout scheduleLayout;
    LocalDate repository;
    LinearLayout seatLayout;
    TextView routeView;
    TextView sourceCodeView;
    TextView sourceNameView;
    AdView ad;

    // Loads the train's schedule summary in the background
    final class TrainDataTask extends AsyncTask {
        final SearchTrainDetails activity = SearchTrainDetails.this;
        @Override
        protected final Object doInBackground(Object[] p1) {
            String[] code = (String[]) p1;
            // Both adapters are prepared and opened before any network work, so the database
            // fallback below can use them whichever remote path failed. cls serves stop times, and
            // stationDatabase serves fare rows and stop names.
            RailDataAdapter cls = new RailDataAdapter(SearchTrainDetails.this);
            cls.createDatabase();
            cls.open2();


            RailDataAdapter stationDatabase = new RailDataAdapter(SearchTrainDetails.this);
            stationDatabase.createDatabase();
            stationDatabase.open2();
            // Re-read on the background thread, so the branch below and onPostExecute both see the
            // value stored at this point.
            flagTrainDetails = preferences.getString("flag_traindetails", "");

            // Connected when either the mobile or the wifi network is up
            Context context = SearchTrainDetails.this;
            boolean connected = false;
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // getNetworkInfo returns null when the device has no network of that type, and
                    // a null is treated as not connected.
                    boolean mobileConnected = mobileInfo != null ? mobileInfo.isConnected() : false;
                    boolean wifiConnected = wifiInfo != null ? wifiInfo.isConnected() : false;
                    connected = mobileConnected || wifiConnected;
                }
            }

            if (connected) {

                try {

                    // A timetable link containing this substring is queried with a trainNo
                    // parameter and parsed as JSON with capitalized keys. Any other link falls
                    // through to the flag check.
                    if (preferences.getString("link_timetable", "").contains("confirmtkt")) {

                        try {
                            String url = preferences.getString("link_timetable", "") + "?trainNo=" + trainNumber;
                            System.out.println("===>>>  CALL API  :: URL:: link_timetable 1====>>>>  " + url);
                            String result = HttpHelper.fetchJson(SearchTrainDetails.this, url);
                            // A null body marks failure. A missing key or an empty Schedule array
                            // throws, and the catch below marks failure as well.
                            if (result != null) {
                                JSONObject root = new JSONObject(result);
                                JSONObject daysObject = root.getJSONObject("DaysOfRun");

                                // Days are added Sunday first as uppercase codes. For example,
                                // DaysOfRun {"Sun":false,"Mon":true,...,"Sat":true} adds "MON"
                                // through "SAT" and skips "SUN".
                                if (daysObject.getBoolean("Sun")) {
                                    daysRunning.add("SUN");
                                }
                                if (daysObject.getBoolean("Mon")) {
                                    daysRunning.add("MON");
                                }
                                if (daysObject.getBoolean("Tue")) {
                                    daysRunning.add("TUE");
                                }
                                if (daysObject.getBoolean("Wed")) {
                                    daysRunning.add("WED");
                                }
                                if (daysObject.getBoolean("Thu")) {
                                    daysRunning.add("THU");
                                }
                                if (daysObject.getBoolean("Fri")) {
                                    daysRunning.add("FRI");
                                }
                                if (daysObject.getBoolean("Sat")) {
                                    daysRunning.add("SAT");
                                }

                                JSONArray scheduleArray = root.getJSONArray("Schedule");
                                // The first schedule entry is the origin and the last is the
                                // terminus. This path leaves the station codes, day fields and
                                // date-time fields unassigned.
                                JSONObject firstStation = scheduleArray.getJSONObject(0);
                                sourceStation = firstStation.getString("StationName") + " (" + firstStation.getString("StationCode") + ")";
                                departureTime = firstStation.getString("DepartureTime");

                                JSONObject lastStation = scheduleArray.getJSONObject(scheduleArray.length() - 1);
                                destinationStation = lastStation.getString("StationName") + " (" + lastStation.getString("StationCode") + ")";
                                arrivalTime = lastStation.getString("ArrivalTime");
                                // This path appends " KMs" to the distance, while the flag path
                                // stores the value exactly as received.
                                distance = lastStation.getString("Distance") + " KMs";

                            } else { //failure
                                fetchFailed = true;
                            }
                        } catch (Exception e2) {
                            fetchFailed = true;
                        }


                    } else if (flagTrainDetails.equalsIgnoreCase("1")) {


                        try {
                            // This format takes the train number as a trainNum parameter and needs
                            // a non-empty body before parsing.
                            String url = preferences.getString("link_timetable", "") + "?trainNum=" + trainNumber;
                            System.out.println("===>>>  CALL API  :: URL:: link_timetable 2====>>>>  " + url);
                            String result = HttpHelper.fetchJson(SearchTrainDetails.this, url);
                            Log.d("SSS ", "DATA RESPONSE >> " + result);

                            if (result != null && !result.isEmpty()) {
                                JSONObject root = new JSONObject(result);
                                String external_days = root.getString("daysRunning");
                                // Expects text such as "Runs On: Mon Wed Fri", takes what follows
                                // the first ": " and splits it on single spaces, giving Mon, Wed
                                // and Fri. Text without ": " throws, and the catch below sets
                                // fetchFailed.
                                String[] dataDays = external_days.split(": ")[1].split(" ");

                                for (int i = 0; i < dataDays.length; i++) {
                                    daysRunning.add(dataDays[i].trim());
                                    System.out.println("ABC:: :: data:::" + daysRunning.get(i));
                                }

                                System.out.println("ABC:: :: data.size(background)::: " + daysRunning.size());

                                //Station Info starts here

                                JSONArray scheduleArray = root.getJSONArray("scheduleData");
                                JSONObject first = scheduleArray.getJSONObject(0);

                                // A name such as "NEW DELHI (NDLS)" keeps the part before "("
                                // including its trailing space, and parseStationCode returns
                                // "NDLS". A name without "(" throws and is caught below.
                                sourceStation = first.getString("stationName").split("\\(")[0];
                                sourceCode = parseStationCode(SearchTrainDetails.this, first.getString("stationName"));
                                // The same raw time string fills both the display field and the
                                // date-time field. TrainTimeUtils.minutesBetween later pairs it
                                // with departureDay.
                                departureDateTime = first.getString("departureTime");
                                departureTime = first.getString("departureTime");

                                JSONObject last = scheduleArray.getJSONObject(scheduleArray.length() - 1);
                                System.out.println("DATA >>>>>>>   >>>> >>> ");
                                System.out.println(last.getString("arrivalTime"));

                                arrivalDateTime = last.getString("arrivalTime");
                                destinationStation = last.getString("stationName").split("\\(")[0];
                                arrivalTime = last.getString("arrivalTime");
                                // The day fields hold the journey day values as received.
                                // onPostExecute passes them with the times to compute the
                                // duration.
                                departureDay = first.getString("day");
                                arrivalDay = last.getString("day");
                                destinationCode = parseStationCode(SearchTrainDetails.this, last.getString("stationName"));
                                distance = last.getString("distance");

                                //Station Info ends here

                            } else {
                                // No timetable response, use the train info API instead
                                loadTrainInfo(SearchTrainDetails.this);
                            }

                        } catch (Exception e3) {
                            fetchFailed = true;
                        }

                    } else {
                        // With neither the link substring nor flag "1", the info API fills the
                        // fields. Its failures either set fetchFailed inside loadTrainInfo or
                        // propagate to the catch below.
                        loadTrainInfo(SearchTrainDetails.this);
                    }


                } catch (Exception e4) {
                    // Catches exceptions that the inner catches do not see, such as runtime errors
                    // thrown from loadTrainInfo on this branch.
                    fetchFailed = true;
                }


            } else { //No Internet Access

                fetchFailed = true; //flag failure to read data from API

            }

            if (fetchFailed) { //api failure read data from the local database

                // Each field is overwritten only when its step is reached, so a failure part way
                // through leaves some fields holding values from the failed remote attempt. An
                // exception here is only logged.
                try {

                    // The stored run-days bitmask becomes seven "1"/"0" flags, Monday first, read at
                    // positions 0 through 6.
                    String[] RunDaysValue = ViewHelpersKt.dayNamesToBitmask(ViewHelpersKt.bitmaskToDayNames(stationDatabase.getFareInfo(trainNumber).get(4).trim())).split("");
                    // Clears any days that a partly failed remote parse already added, so the
                    // database values are not mixed with them.
                    daysRunning.removeAll(daysRunning);

                    if (RunDaysValue[0].trim().equals("1")) {
                        daysRunning.add("Mon");
                    }
                    if (RunDaysValue[1].trim().equals("1")) {
                        daysRunning.add("Tue");
                    }
                    if (RunDaysValue[2].trim().equals("1")) {
                        daysRunning.add("Wed");
                    }
                    if (RunDaysValue[3].trim().equals("1")) {
                        daysRunning.add("Thu");
                    }
                    if (RunDaysValue[4].trim().equals("1")) {
                        daysRunning.add("Fri");
                    }
                    if (RunDaysValue[5].trim().equals("1")) {
                        daysRunning.add("Sat");
                    }
                    if (RunDaysValue[6].trim().equals("1")) {
                        daysRunning.add("Sun");
                    }


                    // As read here, fare row index 0 is the trip id and index 4 is the run-days
                    // value. Each stop row holds the stop code at 0, arrival at 1, day at 2,
                    // departure at 3 and distance at 4.
                    ArrayList<ArrayList<String>> tripStopTimeslist = cls.getStopTimesForTrip(stationDatabase.getFareInfo(trainNumber).get(0).trim());
                    ArrayList<String> startStopTime = tripStopTimeslist.get(0);
                    // The origin takes the departure column (3) and the terminus takes the arrival
                    // column (1). Each station is shown as "name (code)", with the name looked up
                    // by stop code.
                    sourceStation = stationDatabase.getStopName(startStopTime.get(0)) + " (" + startStopTime.get(0) + ")";
                    departureTime = startStopTime.get(3);
                    departureDateTime = departureTime;
                    departureDay = startStopTime.get(2);
                    ArrayList<String> endStopTime = tripStopTimeslist.get(tripStopTimeslist.size() - 1);
                    destinationStation = stationDatabase.getStopName(endStopTime.get(0)) + " (" + endStopTime.get(0) + ")";
                    arrivalTime = endStopTime.get(1);
                    arrivalDateTime = arrivalTime;
                    arrivalDay = endStopTime.get(2);
                    distance = endStopTime.get(4) + " KMs";


                } catch (Exception e6) {

                    // A failure of the fallback itself goes both to ErrorLogger with the train
                    // number and to analytics as a "device_error" event.
                    Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "SearchTrainDetails");
                    ErrorLogger.logError(bundle, "Url", trainNumber, e6, "error");

                    analytics.logEvent("device_error", bundle);

                }

            }


            // Results travel through the activity's fields, not through the return value, so
            // onPostExecute always receives null.
            return null;
        }

        @Override
        protected final void onPostExecute(Object object) {
            super.onPostExecute((String) object);

            // The tiles are handed the task rather than the activity, and work whichever source
            // answered.
            scheduleLayout.setOnClickListener(new RouteResultClickListener2(this));
            routeView.setOnClickListener(new LiveStatusClickListener(this));
            reservationLayout.setOnClickListener(new SeatQueryClickListener(this));
            seatLayout.setOnClickListener(new FareEnquiryClickListener(this));
            fareLayout.setOnClickListener(new CoachLocatorClickListener(this));
            availabilityLayout.setOnClickListener(new PlatformEnquiryClickListener(this));
            // Display is wrapped in a try so that an exception, for example from a field that
            // stayed null, is reported to analytics instead of ending the activity.
            try {
                loadingIndicator.setVisibility(View.GONE);
                sourceNameView.setText(sourceStation);
                departureTimeView.setText(departureTime);
                distanceView.setText(distance);
                destinationNameView.setText(destinationStation);
                arrivalTimeView.setText(arrivalTime);
                sourceCodeView.setText(sourceCode);
                System.out.println("DATA >>>>> " + sourceCode);
                destinationCodeView.setText(destinationCode);

                // Flag "1" fills departureDateTime and arrivalDateTime from the timetable
                // response. The other path takes them from loadTrainInfo or, after a database
                // fallback, from the local stop times.
                if (flagTrainDetails.equalsIgnoreCase("1")) {

                    long totalMins = TrainTimeUtils.minutesBetween(departureDay, departureDateTime, arrivalDay, arrivalDateTime);
                    System.out.println(">>> TOTAL MINUTES >>> " + totalMins);

                    // Splits the total into whole days, hours and minutes. For example, 1565
                    // minutes gives 1 day (1440), 125 / 60 = 2 hours and 1565 % 60 = 5 minutes.
                    long days = totalMins / (24 * 60);
                    long hours = (totalMins % (24 * 60)) / 60;
                    long minutes = totalMins % 60;
                    showDuration(SearchTrainDetails.this, days, hours, minutes);

                    // On this path the card that onCreate made visible is hidden again, after
                    // showDuration has already written durationView.
                    durationCard.setVisibility(View.GONE);

                } else {

                    // The other sources store date and time in a different form, so a separate
                    // formatted variant computes the minutes.
                    long totalMins = TrainTimeUtils.minutesBetweenFormatted(departureDay, departureDateTime, arrivalDay, arrivalDateTime);
                    System.out.println(">>> TOTAL MINUTES >>> " + totalMins);

                    long days = totalMins / (24 * 60);
                    long hours = (totalMins % (24 * 60)) / 60;
                    long minutes = totalMins % 60;
                    showDuration(SearchTrainDetails.this, days, hours, minutes);


                    // Traits come only from loadTrainInfo. Attaching a new adapter makes the
                    // recycler read the list that was filled after the first adapter was set.
                    if (!traits.isEmpty()) {
                        traitsLayout.setVisibility(View.VISIBLE);
                        traitsAdapter = new SplitRowAdapter(traits);
                        traitsRecycler.setAdapter(traitsAdapter);
                    }
                    // The quota spinner is rebuilt here although onCreate already set it. The
                    // class spinner is set only when classTypes was parsed.
                    classNames = getResources().getStringArray(R.array.quota_names);
                    getResources().getStringArray(R.array.quota_codes);
                    ArrayAdapter arrayAdapter = new ArrayAdapter(SearchTrainDetails.this, R.layout.spinner_item, classNames);
                    if (classTypes != null) {
                        ArrayAdapter arrayAdapter2 = new ArrayAdapter(SearchTrainDetails.this, R.layout.spinner_item, classTypes);
                        classTypeSpinner.setAdapter(arrayAdapter2);
                    }
                    classSpinner.setAdapter(arrayAdapter);


                }
                // Colors each matching weekday view. Because the comparison ignores case, "SUN"
                // and "Sun" both match. Tokens that are not three-letter day names change no view.
                for (int i = 0; i < daysRunning.size(); i++) {
                    if (daysRunning.get(i).trim().equalsIgnoreCase("Mon")) {
                        mondayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Tue")) {
                        tuesdayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Wed")) {
                        wednesdayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Thu")) {
                        thursdayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Fri")) {
                        fridayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Sat")) {
                        saturdayView.setTextColor(getResources().getColor(R.color.running_day));
                    } else if (daysRunning.get(i).trim().equalsIgnoreCase("Sun")) {
                        sundayView.setTextColor(getResources().getColor(R.color.running_day));
                    }
                }

            } catch (Exception e) {

                System.out.println("ERROR >>>>>  ");
                System.out.println(e.getMessage());
                // Prints only the top frame of the stack trace.
                System.out.println(e.getStackTrace()[0]);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH 2");
                bundle.putString("Class", "SearchTrainDetails");
                // The "Url" entry carries the source station and train number, so the failing
                // train can be identified in analytics.
                bundle.putString("Url", sourceStation + " - " + trainNumber);
                bundle.putString("error", e.getMessage());


                analytics.logEvent("device_error", bundle);

            }


        }


        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The loader is shown before the background work starts, and hiding it is the first
            // step of onPostExecute's display block.
            loadingIndicator.setVisibility(View.VISIBLE);
        }


    }


    private void shareFile(File file) {
        // The authority must match the FileProvider that the app declares; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.fensabex.railways.pnr.provider", file);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // Sends the image as EXTRA_STREAM with a promotional EXTRA_TEXT that ends in this app's
        // package name.
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, StringBuilders.of("Here is Your PNR details shared via Indian Railway TImeTable App Download from Below link https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
        share.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // When no app handles the chooser, a toast is shown instead of crashing.
            startActivity(Intent.createChooser(share, "Share With"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SearchTrainDetails.this, "No App Available", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected final void onCreate(Bundle bundlex) {
        super.onCreate(bundlex);
        setContentView(R.layout.c_train_details);


        repository = LocalDate.now();

        // Both extras come from the launching Intent and are shown unchanged, null included, in
        // the toolbar and title views.
        trainNumber = getIntent().getStringExtra("train_number");
        trainName = getIntent().getStringExtra("train_name");
        Log.i("Search Train ", StringBuilders.of("Search Train  No  ===>>>>    ").append(trainNumber).append("Train name  ==>>>   ").append(trainName).toString());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The share button and the seven weekday views are searched inside the toolbar, not across
        // the whole layout.
        LinearLayout share = (LinearLayout) toolbar.findViewById(R.id.details_share);
        trainNumberView = (TextView) toolbar.findViewById(R.id.details_train_number);
        mondayView = (TextView) toolbar.findViewById(R.id.mon);
        tuesdayView = (TextView) toolbar.findViewById(R.id.tue);
        durationCard = (CardView) findViewById(R.id.details_duration_card);
        wednesdayView = (TextView) toolbar.findViewById(R.id.wed);
        thursdayView = (TextView) toolbar.findViewById(R.id.thu);
        fridayView = (TextView) toolbar.findViewById(R.id.fri);
        saturdayView = (TextView) toolbar.findViewById(R.id.sat);
        sundayView = (TextView) toolbar.findViewById(R.id.sun);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected through android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);


        trainNameView = (TextView) findViewById(R.id.details_train_name);
        traitsLayout = (LinearLayout) findViewById(R.id.details_traits_layout);


        trainNumberView.setText(trainNumber);
        trainNameView.setText(trainName);


        traitsRecycler = (RecyclerView) findViewById(R.id.details_traits_list);
        traitsRecycler.setHasFixedSize(true);

        LinearLayoutManager LayoutManagerController = new LinearLayoutManager(SearchTrainDetails.this);
        // The traits list scrolls horizontally as a single row.
        LayoutManagerController.setOrientation(LinearLayoutManager.HORIZONTAL);

        traitsRecycler.setLayoutManager(LayoutManagerController);

        traitsAdapter = new SplitRowAdapter(traits);
        traitsRecycler.setAdapter(traitsAdapter);


        destinationCodeView = (TextView) findViewById(R.id.details_destination_code);
        sourceCodeView = (TextView) findViewById(R.id.details_source_code);


        analytics = FirebaseAnalytics.getInstance(this);


        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The screen is captured only when the storage permission check returns true;
                // otherwise the tap does nothing here.
                if (TrainTimeUtils.checkStoragePermission(SearchTrainDetails.this)) {
                    // The decor view covers the whole window, so the image includes the toolbar
                    // and every card.
                    captureAndShare(SearchTrainDetails.this, getWindow().getDecorView());
                }
            }

        });


        ad = (AdView) findViewById(R.id.ad_view);

        // Blocking descendant focus keeps the ad's child views from taking focus.
        ad.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);


        preferences = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loader);
        classTypeSpinner = (Spinner) findViewById(R.id.details_class_spinner);
        classSpinner = (Spinner) findViewById(R.id.details_quota_spinner);
        scheduleLayout = (LinearLayout) findViewById(R.id.details_route_schedule);
        routeView = (TextView) findViewById(R.id.details_live_status);
        reservationLayout = (LinearLayout) findViewById(R.id.details_seat_availability);
        seatLayout = (LinearLayout) findViewById(R.id.details_fare_enquiry);
        fareLayout = (LinearLayout) findViewById(R.id.details_coach_position);
        availabilityLayout = (LinearLayout) findViewById(R.id.details_platform);
        sourceNameView = (TextView) findViewById(R.id.details_source_name);
        departureTimeView = (TextView) findViewById(R.id.details_departure_time);
        distanceView = (TextView) findViewById(R.id.distance);
        durationView = (TextView) findViewById(R.id.details_duration);
        destinationNameView = (TextView) findViewById(R.id.details_destination_name);
        arrivalTimeView = (TextView) findViewById(R.id.details_arrival_time);

        classNames = getResources().getStringArray(R.array.quota_names);
        getResources().getStringArray(R.array.quota_codes);

        flagTrainDetails = preferences.getString("flag_traindetails", "");

        ArrayAdapter arrayAdapter = new ArrayAdapter(SearchTrainDetails.this, R.layout.spinner_item, classNames);
        classSpinner.setAdapter(arrayAdapter);
        // The duration card starts visible. Only the flag "1" path in onPostExecute hides it.
        durationCard.setVisibility(View.VISIBLE);
        // Running on THREAD_POOL_EXECUTOR keeps the task from waiting behind other AsyncTasks on
        // the default serial executor.
        new SearchTrainDetails.TrainDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});

    }

    @Override
    protected final void onResume() {
        AdRequest adRequest = new AdRequest.Builder().build();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            // Releases the ad view's resources when the activity is destroyed.
            ad.destroy();
        }
        super.onDestroy();
    }

    static void captureAndShare(SearchTrainDetails context, View view) {
        // The date and time pattern makes each capture's file name unique down to the second, for
        // example "Indian_railway-<date>_<time>.png".
        String format = "MM-dd-yyyy_hhmmss";
        CharSequence date = DateFormat.format(format, new Date());
        try {
            // Saves into a "FilShare" folder under the app's external Pictures directory. mkdir
            // creates only that last folder.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FilShare");
            if (!file.exists()) {
                file.mkdir();
            }

            String path = file + "/Indian_railway-" + date + ".png";

            // The drawing cache is turned on just long enough to copy it. createBitmap makes the
            // copy before disabling the cache throws the cached bitmap away.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            File imageFile = new File(path);

            // try-with-resources closes the stream even if compress fails. PNG is lossless, so the
            // quality value has no effect.
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                Bitmap.CompressFormat format2 = Bitmap.CompressFormat.PNG;
                bitmap.compress(format2, quality, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            // Shares only after the file has been written and the stream closed.
            context.shareFile(imageFile);

        } catch (IOException e) {
            // An IOException is only printed, and nothing is shared.
            e.printStackTrace();
        }

    }

    /**
     * Extracts the station code written in parentheses after the station name.
     */
    static String parseStationCode(SearchTrainDetails context, String stationName) {
        System.out.println("GET CODE NAME >>>>> ");
        System.out.println(stationName);
        // Splits on "(" and drops ")". For example, "NEW DELHI (NDLS)" gives "NDLS". A name
        // without "(" throws ArrayIndexOutOfBoundsException, which the caller's catch handles.
        return stationName.split("\\(")[1].replace(")", "");
    }

    /**
     * Loads train info from the iGo API and parses the results into context fields.
     */
    static void loadTrainInfo(SearchTrainDetails context) {
        try {
            String baseUrl = context.preferences.getString("train_igo_details_Info", "");
            String endpoint = "?languageCode=en";
            // Builds the request address as base + "/" + train number + "?languageCode=en".
            String url_info = baseUrl + "/" + context.trainNumber + endpoint;
            System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  " + url_info);

            String igoApiKey = context.preferences.getString("header_igo_api", "");
            // The stored API key is passed with the request, and a null body sets fetchFailed
            // below.
            String result = HttpHelper.fetchJsonWithApiKey(context, url_info, igoApiKey);
            if (result != null) {
                JSONObject root = new JSONObject(result);

                JSONObject data_1 = root.getJSONObject("data");
                JSONObject data_info = data_1.getJSONObject("info");

                String days = data_info.getString("doo");
                // "doo" is a comma-separated list, and each entry is trimmed before being added.
                String[] dataDays = days.split(",");

                for (int i = 0; i < dataDays.length; i++) {
                    context.daysRunning.add(dataDays[i].trim());
                }
                System.out.println("ABC:: :: data.size(background)::: " + context.daysRunning.size());

                JSONArray classTypeArray = data_info.getJSONArray("trainClassTypes");
                context.classTypes = new String[classTypeArray.length()];
                for (int i = 0; i < classTypeArray.length(); i++) {
                    context.classTypes[i] = classTypeArray.getString(i).toString();
                }

                JSONArray traitsArray = data_info.getJSONArray("traits");
                for (int i = 0; i < traitsArray.length(); i++) {
                    context.traits.add(traitsArray.getJSONObject(i).getString("label") + "-" + traitsArray.getJSONObject(i).getString("text"));
                }

                JSONArray scheduleArray = data_1.getJSONArray("schedules");
                JSONObject first = scheduleArray.getJSONObject(0);
                // Both endpoints come from a schedule's "destination" object: the origin from the
                // first schedule and the terminus from the last.
                context.sourceStation = first.getJSONObject("destination").getString("localName");
                context.sourceCode = first.getJSONObject("destination").getString("code");
                // Keeps the first five characters, so "06:15:00" becomes "06:15". A shorter string
                // throws StringIndexOutOfBoundsException, which escapes the JSONException catch
                // and reaches the caller's catch.
                context.departureTime = first.getString("orgDepart").substring(0, 5);
                // Joins the first schedule's "end" date and its full departure time into one
                // string for the duration calculation.
                context.departureDateTime = first.getString("end") + " " + first.getString("orgDepart");

                JSONObject last = scheduleArray.getJSONObject(scheduleArray.length() - 1);
                context.destinationStation = last.getJSONObject("destination").getString("localName");
                context.destinationCode = last.getJSONObject("destination").getString("code");
                context.arrivalTime = last.getString("dstArrive").substring(0, 5);
                context.departureDay = first.getString("dayOfArrival");
                context.arrivalDay = last.getString("dayOfArrival");
                // For example, a last dayOfArrival of "3" gives an offset of 2. A non-numeric
                // value throws NumberFormatException, which goes to the caller.
                context.dayOffset = Integer.parseInt(last.getString("dayOfArrival")) - 1;

                String arrdatetime_datefmt = "yyyy-MM-dd";

                SimpleDateFormat depdatetime = new SimpleDateFormat(arrdatetime_datefmt);
                Calendar objCalendar = Calendar.getInstance();

                try {
                    // Parses the last schedule's "end" as yyyy-MM-dd. If parsing fails, the
                    // calendar keeps the current time and the offset is added to today.
                    Date depdt = depdatetime.parse(last.getString("end"));
                    objCalendar.setTime(depdt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar handles month and year rollover, so adding one day to the last day of a
                // month gives the first day of the next month.
                objCalendar.add(Calendar.DAY_OF_MONTH, context.dayOffset);

                // The arrival date-time joins the shifted date and the raw arrival time, matching
                // the form of departureDateTime.
                context.arrivalDateTime = depdatetime.format(objCalendar.getTime()) + " " + last.getString("dstArrive");
                // This source uses the suffix " KM", while the other sources use " KMs" or none.
                context.distance = String.valueOf(last.getInt("distance")) + " KM";
            } else {
                context.fetchFailed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSON errors are caught here. Other runtime exceptions propagate to
            // doInBackground's catch, which also sets fetchFailed.
            context.fetchFailed = true;
        }
    }

    /**
     * Sets the duration text from the computed days, hours and minutes.
     */
    static void showDuration(SearchTrainDetails context, long days, long hours, long minutes) {
        // Zero parts are left out. For example, (1, 2, 5) gives "1 Days 2 Hours 5 Minutes", (0, 3,
        // 0) gives "3 Hours " with a trailing space, and all zeros give an empty string.
        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days);
            builder.append(" Days ");
        }
        if (hours > 0) {
            builder.append(hours);
            builder.append(" Hours ");
        }
        if (minutes > 0) {
            builder.append(minutes);
            builder.append(" Minutes");
        }

        context.durationView.setText(builder.toString());
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the toolbar's home item is handled here; every other item goes to the superclass.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.onBackPressed();
        return true;
    }
}
