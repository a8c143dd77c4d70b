/*
 * Shows the trains running between two stations on a chosen day, with a two-week date strip, sort
 * options, a filter panel and a banner ad. onCreate reads the stations from the intent and the
 * day, month and year from shared preferences, builds the strip and loads the first date; picking
 * a date writes it back to those preferences and reloads. Each load checks connectivity, then
 * FareFetchTask fills fareData and, when it finishes, starts TrainFetchTask, which parses one of
 * two search responses into HashMap rows in trains and gives them to a TrainResultAdapter. Both
 * tasks run on the serial executor, so fares are in place before rows are built.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.DateAdapter;
import analytics.TrainTimeUtils;
import app.alarm.HttpHelper;
import app.alarm.TrainResultAdapter;
import org.joda.time.DateTime;
import logging.ErrorLogger;
import toast.ToastUtils;
import strings.StringBuilders;
import utils.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trainresult extends AppCompatActivity implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    private FrameLayout adContainer;
    /**
     * Created in onCreate and destroyed in onDestroy; no other method in this class touches it.
     */
    private AdView adView;
    /**
     * Dates shown in the strip. The position the strip listener receives indexes this list, so the
     * list and dateAdapter must be replaced together, as onCreate does.
     */
    ArrayList<Date> dates;
    DateAdapter dateAdapter;
    TextView dateText;
    RecyclerView dateList;
    TrainResultAdapter trainAdapter;
    ListView trainList;
    /**
     * day, month and year hold the date parsed from preferences in onCreate. The row-building code
     * starts each row's shown day and month from these fields.
     */
    int day;
    String destinationStation;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Result rows, each a HashMap of String to String under keys such as "traincode", "departure",
     * "arrivel" and "fares". TrainFetchTask swaps in a new list at each load, and the sort menu
     * reorders it in place.
     */
    ArrayList trains = new ArrayList();
    LinearLayout reloadLayout;
    String sourceStation;
    SharedPreferences prefs;
    /**
     * Read again at each load. "1" selects the trainData search handled in loadTrainData; any
     * other value, including the empty default, selects parseTrainsBetween.
     */
    String searchFlag;
    private FirebaseAnalytics analytics;
    TextInputEditText filterInput;
    ImageView clearButton;
    View contentView;
    /**
     * True while the filter panel is hidden. Each filter-button tap flips it and shows or hides
     * the panel to match.
     */
    boolean filterVisible;
    int month;

    /**
     * Returns 14 consecutive days starting at first, stepping one day at a time through the
     * DateTime's own chronology, so each step follows its calendar and time zone. When add moves
     * the instant, each entry is the day after the previous one; the equality check only decides
     * whether current is reassigned.
     */
    private ArrayList<Date> buildDates(DateTime first) {
        ArrayList<Date> dates = new ArrayList<>();
        DateTime current = first;
        for (int i = 0; i < 14; i++) {
            dates.add(new Date(current.getMillis()));
            long nextMillis = current.getChronology().days().add(current.getMillis(), 1);
            if (nextMillis != current.getMillis()) {
                current = new DateTime(nextMillis, current.getChronology());
            }
        }
        return dates;
    }
    int year;

    /**
     * Case-insensitive linear search over the array's string values, used by parseTrainsBetween to
     * test class codes such as "SL" against the fareClasses array. An element that cannot be read
     * is printed and skipped, so it never counts as a match. An empty array gives false.
     */
    private boolean arrayContains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                if (array.getString(i).toString().equalsIgnoreCase(value)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The banner is torn down before the activity's own teardown. adView is null here only if
     * onCreate stopped before creating it.
     */
    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only the one item id compared here is handled, by going back as the system back action
     * would; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Each sort option reorders trains in place with KeyComparator on one row key, then hands the
     * same list back to the adapter. Any other id returns false, leaving the item to other
     * handlers. Collections.sort is stable, so rows with equal keys keep their response order.
     * This matters for "speed" on rows from parseTrainsBetween, where every value is "00".
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_arrival:
                Collections.sort(this.trains, new KeyComparator("arrivel"));
                this.trainAdapter.replaceData(this.trains);
                ToastUtils.makeText(this, "List filtered by " + item.getTitle(), 0).show();
                return true;
            case R.id.action_departure:
                Collections.sort(this.trains, new KeyComparator("departure"));
                this.trainAdapter.replaceData(this.trains);
                ToastUtils.makeText(this, "List filtered by " + item.getTitle(), 0).show();
                return true;
            case R.id.action_distance:
                Collections.sort(this.trains, new KeyComparator("distance_str"));
                this.trainAdapter.replaceData(this.trains);
                ToastUtils.makeText(this, "List filtered by " + item.getTitle(), 0).show();
                return true;
            case R.id.action_duration:
                Collections.sort(this.trains, new KeyComparator("time"));
                this.trainAdapter.replaceData(this.trains);
                ToastUtils.makeText(this, "List filtered by " + item.getTitle(), 0).show();
                return true;
            case R.id.action_speed:
                Collections.sort(this.trains, new KeyComparator("speed"));
                this.trainAdapter.replaceData(this.trains);
                ToastUtils.makeText(this, "List filtered by " + item.getTitle(), 0).show();
                return true;
            default:
                return false;
        }
    }

    /**
     * Orders rows by the value stored under one key; onMenuItemClick uses it for "arrivel",
     * "departure", "distance_str", "time" and "speed". Times such as "06:45" do not parse as
     * numbers and fall back to string order. That order sorts zero-padded 24-hour times correctly:
     * "06:45" comes before "18:10".
     */
    private final class KeyComparator implements Comparator {
        private final String key;

        public KeyComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Object firstMapObj, Object secondMapObj) {
            // Two numbers are compared by value, so "95" comes before "120"; other values are
            // compared as strings. Every row must have the key; a missing value throws.
            HashMap<String, String> firstMap = (HashMap) firstMapObj;
            String first = firstMap.get(this.key);
            String second = (String) ((HashMap) secondMapObj).get(this.key);
            // If either of the two values fails to parse, the pair is compared as text, so "95"
            // against "NA" uses string order.
            try {
                return Double.compare(Double.parseDouble(first), Double.parseDouble(second));
            } catch (NumberFormatException e) {
                return first.compareTo(second);
            }
        }
    }

    /**
     * Fare details keyed first by train number, then by "<class code>|GN", each holding the "a"
     * and "p" strings the fare loops read. FareFetchTask replaces it only when a response parses.
     */
    JSONObject fareData;
    /**
     * Last raw responses of the two search paths, set and read during the same load.
     */
    JSONObject searchResult;
    JSONObject trainsResponse;

    /**
     * fareData starts as an empty object, so fare lookups made without a fare response throw a
     * JSONException inside the fare loops, and those entries fall back to "NA". filterVisible
     * starts true, so the first filter-button tap shows the panel.
     */
    public Trainresult() {
        new ArrayList<>();
        this.fareData = new JSONObject();
        this.searchResult = null;
        this.trainsResponse = null;
        this.filterVisible = true;
    }

    /**
     * Sets up the toolbar, date strip, filter panel, banner ad and list, then loads trains for the
     * stored date. The order matters: preferences are read before the date parse, and dateAdapter
     * must be the final adapter before its listener is attached at the end. That listener reads
     * this.dates by position.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainresult_list);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        this.dateList = (RecyclerView) findViewById(R.id.date_wheel);
        // A placeholder strip of 15 days starting now. It stays on screen only if the stored date
        // cannot be parsed below; otherwise buildDates replaces both the list and its adapter.
        ArrayList<Date> startDateList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 15; i++) {
            startDateList.add(c.getTime());
            c.add(5, 1);
        }
        this.dates = startDateList;
        this.dateText = (TextView) findViewById(R.id.date_label_text);
        this.dateAdapter = new DateAdapter(this.dates);
        this.dateList.setAdapter(this.dateAdapter);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(this);
        dateLayoutManager.setOrientation(0);
        this.dateList.setLayoutManager(dateLayoutManager);
        // The button is looked up inside the toolbar, while the panel it toggles is in the content
        // layout.
        final LinearLayout btnfilter = (LinearLayout) myToolbar.findViewById(R.id.filter_btn);
        final LinearLayout llfilter = (LinearLayout) findViewById(R.id.ll_filter);
        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Trainresult.this.filterVisible) {
                    Trainresult.this.filterVisible = false;
                    llfilter.setVisibility(View.VISIBLE);
                    return;
                }
                Trainresult.this.filterVisible = true;
                llfilter.setVisibility(View.GONE);
            }
        });
        this.clearButton = (ImageView) findViewById(R.id.clear_btn);
        // Every stored value this screen reads comes from this one preferences file: the selected
        // day, month and year, the endpoint bases, the header values and the search flag. Date
        // changes are written back to it.
        this.prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.reloadLayout = (LinearLayout) findViewById(R.id.retry_layout);
        this.filterInput = (TextInputEditText) findViewById(R.id.filter_input);
        this.contentView = findViewById(16908290);
        ActionBar ab = getSupportActionBar();
        // setText goes through the normal text-change path, so any text watcher on the input also
        // sees the emptied text.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Trainresult.this.filterInput.setText("");
            }
        });
        // Read here once, but TrainFetchTask reads the flag again at each load, so a change
        // between loads takes effect without recreating the screen.
        this.searchFlag = this.prefs.getString("flag_train_btwn_search", "");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.trains_between));
        this.adContainer = (FrameLayout) findViewById(R.id.adLayoutTR);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.admob_banner_id_tr));
        this.adContainer.addView(this.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The anchored adaptive banner needs the width in density-independent pixels. For example,
        // 1080 pixels at density 2.75 gives 392.7, which the int cast cuts to 392.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        // finish() only asks for the activity to close, so the rest of onCreate still runs. With a
        // missing extra, the title step below throws into its catch, and the missing station field
        // stays null.
        if (getIntent().getStringExtra("src") == null || getIntent().getStringExtra("dst") == null) {
            Intent intent = new Intent(this, FindTrain.class);
            startActivity(intent);
            finish();
        }
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        this.trainList = (ListView) findViewById(R.id.list_train);
        try {
            getIntent().getStringExtra("src");
            getIntent().getStringExtra("dst");
            // The title uses the text before the first "-" of each extra, so "ABC - Some Station"
            // becomes "ABC". An extra with no "-" makes substring throw; the catch prints it, and
            // the title keeps the trains_between string set above.
            String fromStation = getIntent().getStringExtra("src").substring(0, getIntent().getStringExtra("src").indexOf("-")).trim();
            String toStation = getIntent().getStringExtra("dst").substring(0, getIntent().getStringExtra("dst").indexOf("-")).trim();
            getSupportActionBar().setTitle(fromStation + " -> " + toStation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);
        this.sourceStation = getIntent().getStringExtra("src");
        this.destinationStation = getIntent().getStringExtra("dst");
        // The raw source extra is saved under fare_source_name with commit(), which writes before
        // the date handling continues.
        String prefsResponse = this.sourceStation;
        try {
            this.prefs.edit().putString("fare_source_name", prefsResponse).commit();
            // An absent or non-numeric day, month or year throws NumberFormatException. That skips
            // the rest of this block and shows cannot_parse_response followed by the exception
            // message in a toast.
            this.day = Integer.parseInt(this.prefs.getString("day", ""));
            this.month = Integer.parseInt(this.prefs.getString("month", ""));
            this.year = Integer.parseInt(this.prefs.getString("year", ""));
            this.trains = new ArrayList();
            new ArrayList<>();
            // The string is built as year-month-day without zero padding. Joda-Time's DateTime
            // string constructor parses it in the default time zone, and buildDates fills the
            // 14-day strip from it.
            String mDate = this.year + "-" + this.month + "-" + this.day;
            DateTime navigableDate = new DateTime(mDate);
            this.dates = buildDates(navigableDate);
            this.dateAdapter = new DateAdapter(this.dates);
            this.dateList.setAdapter(this.dateAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(0);
            this.dateList.setLayoutManager(linearLayoutManager);
            try {
                // Selecting the first date here mirrors the strip listener below. The date is
                // written back to preferences unpadded, shown as day-MMM-year, and loaded only
                // when isNotPast accepts it.
                Date date1 = this.dates.get(0);
                String day = String.valueOf(date1.getDate());
                String month2 = String.valueOf(date1.getMonth() + 1);
                String year2 = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date1);
                Log.i("HorizontalPicker Day", "Selected date is " + day + "-" + month2 + "-" + year2);
                // FareFetchTask and parseTrainsBetween read and zero-pad these stored values, so
                // they must be written before loadTrains starts the tasks.
                this.prefs.edit().putString("day", day).commit();
                this.prefs.edit().putString("month", month2).commit();
                this.prefs.edit().putString("year", year2).commit();
                this.dateText.setText(day + "-" + new SimpleDateFormat("MMM", Locale.getDefault()).format(date1) + "-" + year2);
                this.trains.clear();
                if (isNotPast(date1)) {
                    loadTrains();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            Toast.makeText(this, getResources().getString(R.string.cannot_parse_response) + e3.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Attached to whichever adapter is current. Normally that is the buildDates one; it is the
        // placeholder when the stored date failed to parse. In both cases the adapter matches
        // this.dates, which the position indexes.
        this.dateAdapter.setListener(new DateAdapter.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i) {
                try {
                    // An out-of-range position throws here, and the catch only prints it.
                    Date date = Trainresult.this.dates.get(i);
                    String day = String.valueOf(date.getDate());
                    String month = String.valueOf(date.getMonth() + 1);
                    Objects.requireNonNull(Trainresult.this);
                    String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
                    Log.i("HorizontalPicker Day", "Selected date is " + day + "-" + month + "-" + year);
                    Trainresult.this.prefs.edit().putString("day", day).commit();
                    Trainresult.this.prefs.edit().putString("month", month).commit();
                    Trainresult.this.prefs.edit().putString("year", year).commit();
                    TextView textView = Trainresult.this.dateText;
                    Objects.requireNonNull(Trainresult.this);
                    textView.setText(day + "-" + new SimpleDateFormat("MMM", Locale.getDefault()).format(date) + "-" + year);
                    // The list is emptied before the date check, so for a past date the rows are
                    // cleared and no load starts.
                    Trainresult.this.trains.clear();
                    if (Trainresult.this.isNotPast(date)) {
                        Trainresult.this.loadTrains();
                        return;
                    }
                    new DateTime();
                    Objects.requireNonNull(Trainresult.this.dateAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when date is at or after the start of today. Formatting now as dd-MM-yyyy and
     * parsing it back drops the time of day, so d2 is today's midnight in the default zone. A date
     * anywhere in today compares as 0 or more and passes; any earlier day gives a negative result
     * and fails.
     */
    private boolean isNotPast(Date date) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date d2 = formatter.parse(formatter.format(new Date()));
        int daysDiff = date.compareTo(d2);
        System.out.println("Selected Date Result:11==>>>>>>>> " + date);
        System.out.println("Selected Date Result:22==>>>>>>>> " + d2);
        System.out.println("Selected Date Result:====>>>>>>>> " + daysDiff);
        if (daysDiff == 0) {
            return true;
        }
        if (daysDiff > 0) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for every load. If neither of the two network types reports connected, it shows
     * a dialog that ignores outside taps: Yes runs this method again, so the dialog can reappear,
     * and No closes the screen. Otherwise it starts FareFetchTask; the train fetch is chained from
     * that task, not started here.
     */
    @SuppressLint("NewApi")
    public void loadTrains() {
        boolean hasNetwork = false;
        // If the service lookup returns null, hasNetwork stays false and the dialog is shown as if
        // there were no connection.
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo mobile = cm.getNetworkInfo(0);
            NetworkInfo wifi = cm.getNetworkInfo(1);
            boolean mobileConnected = false;
            if (mobile != null) {
                mobileConnected = mobile.isConnected();
            }
            boolean wifiConnected = false;
            if (wifi != null) {
                wifiConnected = wifi.isConnected();
            }
            if (mobileConnected || wifiConnected) {
                hasNetwork = true;
            }
        }
        if (!hasNetwork) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Trainresult.this.loadTrains();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Trainresult.this.finish();
                }
            });
            alertDialogBuilder.create().show();
            return;
        }
        // The serial executor runs one task at a time, so a load started by another date tap waits
        // behind the current fare and train tasks.
        new FareFetchTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{""});
    }

    /**
     * First step of a load: it fetches fare data for the stored date and station pair, stores the
     * response's "data" object in fareData, and then starts TrainFetchTask. Starting the train
     * task from onPostExecute, not alongside, means every row looks up its fares after the fetch
     * has finished.
     */
    private final class FareFetchTask extends AsyncTask {
        FareFetchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Day and month are zero-padded to two digits, so day 5 and month 3 become "05" and "03";
         * the year is used as stored. The query carries originCode, destinationCode and
         * travelDate, built from day, month and year in that order. The stations are the intent
         * extras as they came in.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            String str;
            String prefsYear = Trainresult.this.prefs.getString("year", "");
            String prefsMonth = Trainresult.this.prefs.getString("month", "");
            String prefsDate = Trainresult.this.prefs.getString("day", "");
            String ak = Trainresult.this.prefs.getString("header_ak", "");
            if (prefsDate.length() == 1) {
                prefsDate = AppUtils.concat("0", prefsDate);
            }
            if (prefsMonth.length() == 1) {
                str = AppUtils.concat("0", prefsMonth);
            } else {
                str = prefsMonth;
            }
            String url = Trainresult.this.prefs.getString("train_igo_AvlNow", "");
            String travelDate = AppUtils.concat(prefsDate, "", str, "", prefsYear);
            String requestUrl = AppUtils.appendAll(StringBuilders.of(url, "?originCode=").append(Trainresult.this.sourceStation).append("&destinationCode="), Trainresult.this.destinationStation, "&travelDate=", travelDate);
            String responseStr = HttpHelper.fetchWithDeviceId(Trainresult.this, requestUrl, ak);
            // A null response, unparseable text or a body without a "data" object leaves fareData
            // unchanged. Rows then use the fares of an earlier load or, on the first load, the
            // empty object from the constructor.
            if (responseStr != null) {
                try {
                    Trainresult.this.fareData = new JSONObject(responseStr).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Starts TrainFetchTask whether or not the fare fetch succeeded, so the list still loads
         * without fares. doInBackground returns null, so the cast is of null.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            new TrainFetchTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{""});
        }
    }

    /**
     * Second step of a load. It shows the loading indicator, builds the rows off the main thread
     * through loadTrainData, then binds a new TrainResultAdapter and hides the indicator on the
     * main thread.
     */
    public final class TrainFetchTask extends AsyncTask {
        final Trainresult trainResult = Trainresult.this;
        public TrainFetchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Trainresult.this.loadingIndicator.setVisibility(View.VISIBLE);
        }

        /**
         * Fills trains from one of two responses chosen by searchFlag: "1" means the trainData
         * search handled here, and anything else means parseTrainsBetween. Failures of any kind
         * from either path reach the catch at the end, which logs a device_error event. Rows added
         * before a failure stay in the list and are still shown.
         */
        protected void loadTrainData() {
            String url = "";
            Trainresult trainresult = Trainresult.this;
            trainresult.searchFlag = trainresult.prefs.getString("flag_train_btwn_search", "");
            try {
                // A new list for either path, so rows from an earlier date never mix with the new
                // ones and the shown adapter keeps its own rows until onPostExecute replaces it.
                Trainresult.this.trains = new ArrayList();
                // The flag is compared case-insensitively as text.
                if (!Trainresult.this.searchFlag.toString().equalsIgnoreCase("1")) {
                    Trainresult.parseTrainsBetween(Trainresult.this);
                    return;
                }
                SharedPreferences sharedPreferences = Trainresult.this.prefs;
                StringBuilder sb = new StringBuilder();
                // The station extras go into the query unchanged, as fromStation and toStation.
                sb.append(sharedPreferences.getString("link_search_train", "") + "?fromStation=" + Trainresult.this.sourceStation);
                sb.append("&toStation=" + Trainresult.this.destinationStation);
                url = sb.toString();
                System.out.println("===>>>  CALL API  :: URL:: link_search_train ====>>>>  " + url);
                String searchResponse = HttpHelper.fetchJson(Trainresult.this, url);
                // A null response skips parsing and falls through to the ELSE analytics event
                // below, leaving trains empty.
                if (searchResponse != null) {
                    Trainresult.this.searchResult = new JSONObject(searchResponse);
                    // A body with an "error" key yields no rows. The error text is read but not
                    // shown.
                    if (Trainresult.this.searchResult.has("error") || Trainresult.this.searchResult == null) {
                        if (Trainresult.this.searchResult != null) {
                            Objects.requireNonNull(Trainresult.this);
                            Trainresult.this.searchResult.getString("error");
                            return;
                        }
                        Trainresult.parseTrainsBetween(Trainresult.this);
                        return;
                    }
                    // Each trainData entry becomes one row. Every field read with getString must
                    // be present: a missing key throws JSONException, which ends the loop through
                    // the outer catch.
                    JSONArray jarray = Trainresult.this.searchResult.getJSONArray("trainData");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        ArrayList faresList = new ArrayList();
                        HashMap map = new HashMap();
                        ArrayList classArrTemp = new ArrayList();
                        ArrayList classArr = new ArrayList();
                        String stn_name = object.getString("trainName");
                        String departure = object.getString("departureTime");
                        String arrivel = object.getString("arrivalTime");
                        String time = object.getString("duration");
                        String token = object.getString("trainNumber");
                        // Station codes are taken from between the parentheses, so "Some Town
                        // (ABC)" gives "ABC". A value without both parentheses makes substring
                        // throw.
                        String src = object.getString("originStation").substring(object.getString("originStation").indexOf("(") + 1, object.getString("originStation").indexOf(")"));
                        String dst = object.getString("destinationStation").substring(object.getString("destinationStation").indexOf("(") + 1, object.getString("destinationStation").indexOf(")"));
                        String daysOfOperation = object.getString("daysOfWeek");
                        String fareArr = object.getString("classes");
                        String distance_str = object.getString("distance");
                        object.getString("trainType");
                        String speed = object.getString("avgSpeed");
                        String pantry = object.getString("pantry");
                        map.put("speed", speed);
                        map.put("distance_str", distance_str);
                        map.put("time", time);
                        map.put("pantry", pantry);
                        int flag = 0;
                        int day1 = Trainresult.this.day;
                        int month1 = Trainresult.this.month;
                        // The lookahead split yields one string per character. A seven-character
                        // daysOfWeek value gives seven flags, read by the switch below as position
                        // 0 for Monday through 6 for Sunday.
                        String[] dOp = daysOfOperation.split("(?!^)");
                        int selectedDayIs = -1;
                        // For a fixed date, meaning the day extra is not "ZZ", the weekday of the
                        // stored date comes from Calendar. The switch below matches it against
                        // each running day: 2 with Monday through 7 with Saturday, and 1 with
                        // Sunday. With "ZZ" it stays -1 and never matches. A missing "day" extra
                        // makes equals throw into the outer catch.
                        if (!Trainresult.this.getIntent().getStringExtra("day").equals("ZZ")) {
                            String day2 = Trainresult.this.prefs.getString("day", "");
                            String month2 = Trainresult.this.prefs.getString("month", "");
                            String year = Trainresult.this.prefs.getString("year", "");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Integer.parseInt(year), Integer.parseInt(month2) - 1, Integer.parseInt(day2));
                            selectedDayIs = calendar.get(7);
                        }
                        GregorianCalendar currentDate = new GregorianCalendar(Integer.parseInt(Trainresult.this.prefs.getString("year", "")), Integer.parseInt(Trainresult.this.prefs.getString("month", "")) - 1, Integer.parseInt(Trainresult.this.prefs.getString("day", "")));
                        // The device's current weekday, in English abbreviations because of
                        // Locale.US, picks d_position: Mon is 0 through Sat 5, and any other
                        // value, Sun included, stays 6.
                        String currentDay = new SimpleDateFormat("E", Locale.US).format(new Date());
                        // mydate is the number of days in the stored date's month. The date shift
                        // below wraps to day 1 of the next month once it passes this limit.
                        int mydate = currentDate.getActualMaximum(5);
                        int d_position = 6;
                        if ("Mon".equalsIgnoreCase(currentDay)) {
                            d_position = 0;
                        } else if ("Tue".equalsIgnoreCase(currentDay)) {
                            d_position = 1;
                        } else if ("Wed".equalsIgnoreCase(currentDay)) {
                            d_position = 2;
                        } else if ("Thu".equalsIgnoreCase(currentDay)) {
                            d_position = 3;
                        } else if ("Fri".equalsIgnoreCase(currentDay)) {
                            d_position = 4;
                        } else if ("Sat".equalsIgnoreCase(currentDay)) {
                            d_position = 5;
                        }
                        // A "0" marks that weekday's key "red", and any other character marks it
                        // "green". flag becomes 1 when the train runs on the selected weekday. A
                        // string shorter than seven leaves the later weekday keys unset, and
                        // positions past 6 match no case.
                        for (int j = 0; j < dOp.length; j++) {
                            String str = "green";
                            switch (j) {
                                case 0:
                                    if (dOp[j].equals("0")) {
                                        map.put("Mon", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 2) {
                                            flag = 1;
                                        }
                                        map.put("Mon", str);
                                        break;
                                    }
                                case 1:
                                    if (dOp[j].equals("0")) {
                                        map.put("Tue", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 3) {
                                            flag = 1;
                                        }
                                        map.put("Tue", str);
                                        break;
                                    }
                                case 2:
                                    if (dOp[j].equals("0")) {
                                        map.put("Wed", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 4) {
                                            flag = 1;
                                        }
                                        map.put("Wed", str);
                                        break;
                                    }
                                case 3:
                                    if (dOp[j].equals("0")) {
                                        map.put("Thu", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 5) {
                                            flag = 1;
                                        }
                                        map.put("Thu", str);
                                        break;
                                    }
                                case 4:
                                    if (dOp[j].equals("0")) {
                                        map.put("Fri", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 6) {
                                            flag = 1;
                                        }
                                        map.put("Fri", str);
                                        break;
                                    }
                                case 5:
                                    if (dOp[j].equals("0")) {
                                        map.put("Sat", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 7) {
                                            flag = 1;
                                        }
                                        map.put("Sat", str);
                                        break;
                                    }
                                case 6:
                                    if (dOp[j].equals("0")) {
                                        map.put("Sun", "red");
                                        break;
                                    } else {
                                        if (selectedDayIs == 1) {
                                            flag = 1;
                                        }
                                        map.put("Sun", str);
                                        break;
                                    }
                            }
                        }
                        classArr.clear();
                        // Classes are read as eight flag characters in the fixed order 1A, 2A, 3A,
                        // CC, FC, SL, 2S, 3E. Fewer than eight characters makes the index throw,
                        // which ends the whole loop in the outer catch. classArr collects the
                        // codes of available classes in that order, and classArrTemp collects
                        // their long names.
                        String[] clArr = fareArr.split("(?!^)");
                        for (int j2 = 0; j2 < 8; j2++) {
                            switch (j2) {
                                case 0:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_1a", "red");
                                        break;
                                    } else {
                                        map.put("color_1a", "green");
                                        classArrTemp.add("FIRST AC");
                                        classArr.add("1A");
                                        break;
                                    }
                                case 1:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_2a", "red");
                                        break;
                                    } else {
                                        map.put("color_2a", "green");
                                        classArrTemp.add("SECOND AC");
                                        classArr.add("2A");
                                        break;
                                    }
                                case 2:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_3a", "red");
                                        break;
                                    } else {
                                        map.put("color_3a", "green");
                                        classArrTemp.add("THIRD AC");
                                        classArr.add("3A");
                                        break;
                                    }
                                case 3:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_cc", "red");
                                        break;
                                    } else {
                                        map.put("color_cc", "green");
                                        classArrTemp.add("AC CHAIR CAR");
                                        classArr.add("CC");
                                        break;
                                    }
                                case 4:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_fc", "red");
                                        break;
                                    } else {
                                        map.put("color_fc", "green");
                                        classArrTemp.add("FIRST CLASS");
                                        classArr.add("FC");
                                        break;
                                    }
                                case 5:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_sl", "red");
                                        break;
                                    } else {
                                        map.put("color_sl", "green");
                                        classArrTemp.add("SLEEPER CLASS");
                                        classArr.add("SL");
                                        break;
                                    }
                                case 6:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_2s", "red");
                                        break;
                                    } else {
                                        map.put("color_2s", "green");
                                        classArrTemp.add("SECOND SEATING");
                                        classArr.add("2S");
                                        break;
                                    }
                                case 7:
                                    if (clArr[j2].equals("0")) {
                                        map.put("color_3e", "red");
                                        break;
                                    } else {
                                        map.put("color_3e", "green");
                                        classArrTemp.add("3 AC ECONOMY");
                                        classArr.add("3E");
                                        break;
                                    }
                            }
                        }
                        // The k-th fare is paired with the k-th available class in classArr, so
                        // the "fares" array must follow the same order as the class flags. For
                        // each class, fareData[trainNumber]["<code>|GN"] supplies "a" and "p". Any
                        // failure, including k past the end of classArr, gives "NA" and "0.0". A
                        // fare "755" with a = "X" and p = "1.2" gives "755-X-1.2".
                        JSONArray faress = object.getJSONArray("fares");
                        for (int k = 0; k < faress.length(); k++) {
                            String className1;
                            String perKmFare = "0.0";
                            try {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(((String) classArr.get(k)).toString() + "|GN");
                                String fareKey = sb2.toString();
                                JSONObject tFareData = Trainresult.this.fareData.getJSONObject(token).getJSONObject(fareKey);
                                className1 = tFareData.getString("a");
                                perKmFare = Trainresult.this.fareData.getJSONObject(token).getJSONObject(fareKey).getString("p").trim();
                            } catch (Exception e) {
                                className1 = "NA";
                            }
                            try {
                                faresList.add(faress.getString(k).toString() + "-" + className1 + "-" + perKmFare);
                            } catch (Exception e) {
                                e.toString();
                                e.printStackTrace();
                            }
                        }
                        int day = day1;
                        int month = month1;
                        String day_opr = currentDay;
                        int i2 = mydate;
                        int d_position2 = d_position;
                        // Move the shown date forward to the next day the train runs
                        if (Trainresult.this.getIntent().getStringExtra("day").equals("ZZ")) {
                            // The date moves only when the train does not run on today's weekday
                            // slot. The first loop steps through the later slots, adding one day
                            // per step, until it finds a running slot; m becomes 0 only when none
                            // remains, since it starts at d_position + 1. Example: today is
                            // Wednesday (2) with flags "1000100". Slot 3 adds a day, and slot 4
                            // runs and adds another, landing on Friday.
                            if (dOp[d_position2].equalsIgnoreCase("0")) {
                                int m = d_position2 + 1;
                                while (true) {
                                    if (m <= 6) {
                                        System.out.println("1st for:::::::::::::::::::" + day_opr);
                                        if (dOp[m].equalsIgnoreCase("1")) {
                                            System.out.println("1st if");
                                            int day2 = day + 1;
                                            if (day2 > i2) {
                                                month++;
                                                day2 = 1;
                                            }
                                            day = day2;
                                            break;
                                        } else {
                                            System.out.println("1st else");
                                            int day3 = day + 1;
                                            if (day3 > i2) {
                                                month++;
                                                day = 1;
                                            } else {
                                                day = day3;
                                            }
                                            m++;
                                        }
                                    } else {
                                        m = 0;
                                        break;
                                    }
                                }
                                // The wrap case continues from Monday up to the slot before today.
                                // Example: today is Friday (4) with flags "1000000". Slots 5 and 6
                                // each add a day, m becomes 0, then slot 0 runs and adds a third,
                                // landing on Monday. With no running day at all, six days are
                                // added.
                                if (m == 0) {
                                    for (int k2 = 0; k2 < d_position2; k2++) {
                                        if (dOp[k2].equalsIgnoreCase("1")) {
                                            System.out.println("2st if");
                                            day++;
                                            if (day > i2) {
                                                month++;
                                                day = 1;
                                            }
                                            break;
                                        } else {
                                            System.out.println("2st else");
                                            day++;
                                            if (day > i2) {
                                                month++;
                                                day = 1;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // For a fixed date, every row keeps the stored day and month.
                            day = Trainresult.this.day;
                            month = Trainresult.this.month;
                        }
                        map.put("stationname", stn_name);
                        map.put("departure", departure);
                        map.put("arrivel", arrivel);
                        time.split(".");
                        map.put("travel", time);
                        // cl_name, the comma-joined short codes such as "2A,SL", is set only on
                        // this path; rows from parseTrainsBetween do not carry it.
                        map.put("cl_name", TextUtils.join(",", classArr));
                        map.put("traincode", token);
                        map.put("srccode", src);
                        map.put("dstcode", dst);
                        map.put("date", String.valueOf(day));
                        map.put("month", String.valueOf(month));
                        map.put("fares", TextUtils.join(",", faresList));
                        map.put("class", TextUtils.join(",", classArrTemp));
                        // At most one of these two conditions adds the row. With "ZZ" every train
                        // is listed; otherwise only trains whose flag shows they run on the
                        // selected weekday are listed.
                        if (!(flag == 0 || Trainresult.this.getIntent().getStringExtra("day").equals("ZZ"))) {
                            Trainresult.this.trains.add(map);
                        }
                        if (Trainresult.this.getIntent().getStringExtra("day").equals("ZZ")) {
                            Trainresult.this.trains.add(map);
                        }
                    }
                    return;
                }
                // Reached only when the search response was null. A device_error event of Type
                // ELSE records the URL, and the list stays empty.
                Objects.requireNonNull(Trainresult.this);
                Objects.requireNonNull(Trainresult.this);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "ELSE");
                bundle.putString("Class", "Trainresult");
                bundle.putString("Url", url);
                Trainresult.this.analytics.logEvent("device_error", bundle);
            } catch (Exception e2) {
                Exception e3 = e2;
                Objects.requireNonNull(Trainresult.this);
                Objects.requireNonNull(Trainresult.this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("Type", "CATCH");
                bundle2.putString("Class", "Trainresult");
                ErrorLogger.logError(bundle2, "Url", url, e3, "error");
                Trainresult.this.analytics.logEvent("device_error", bundle2);
            }
        }

        /**
         * Row building runs off the main thread; views are touched only in onPostExecute, once the
         * rows are complete.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            loadTrainData();
            return null;
        }

        /**
         * Builds a new adapter over the current trains list at each load rather than updating the
         * old one, so the list view shows the rows of the last finished load. It then attaches the
         * reload listener and a text watcher on the filter input. A failure while binding is
         * logged as a device_error with its message, and the indicator is hidden on both paths.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            try {
                FragmentManager fragmentManager = Trainresult.this.getSupportFragmentManager();
                Trainresult trainresult = Trainresult.this;
                trainresult.trainAdapter = new TrainResultAdapter(trainresult, trainresult.trains, fragmentManager);
                Trainresult.this.trainList.setAdapter(Trainresult.this.trainAdapter);
                Trainresult.this.trainAdapter.notifyDataSetChanged();
                ToastUtils.makeText(Trainresult.this, Trainresult.this.getResources().getString(R.string.sort_less_message), 1).show();
                Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                Trainresult.this.reloadLayout.setOnClickListener(new MenuClickListener(this));
                Trainresult.this.filterInput.addTextChangedListener(new SearchTextWatcher(this));
                Trainresult.this.loadingIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
                Bundle subBundle = AppUtils.createBundle("Type", "CATCH", "Class", "Trainresult - onPostExecute");
                subBundle.putString("error", e.getMessage());
                Trainresult.this.analytics.logEvent("device_error", subBundle);
                Trainresult.this.loadingIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds rows from the trainsBetweenStations response for the stored date, the path taken when
     * the search flag is not "1". It follows the steps of the trainData loop, but reads nested
     * "attributes", finds classes in a JSON array with arrayContains, sums a total fare per class
     * and fixes speed at "00". Only JSONException is caught here; other failures reach
     * loadTrainData's catch. It relies on loadTrainData having replaced trains first.
     */
    static void parseTrainsBetween(Trainresult context) {
        Trainresult trainresult = context;
        Objects.requireNonNull(context);
        try {
            String prefsYear = context.prefs.getString("year", "");
            String prefsMonth = trainresult.prefs.getString("month", "");
            String prefsDate = trainresult.prefs.getString("day", "");
            if (prefsDate.length() == 1) {
                prefsDate = "0" + prefsDate;
            }
            if (prefsMonth.length() == 1) {
                prefsMonth = "0" + prefsMonth;
            }
            String apiUrl = trainresult.prefs.getString("header_igo_api", "");
            // The date goes into the query as year-month-day with zero-padded month and day, while
            // the fare request puts the day first. The URL base and the header value passed to
            // fetchWithDeviceId both come from preferences.
            String url = trainresult.prefs.getString("train_igo_btwn_search", "") + "/" + trainresult.sourceStation + "/" + trainresult.destinationStation + "?languageCode=en&date=" + (prefsYear + "-" + prefsMonth + "-" + prefsDate);
            System.out.println("===>>>  CALL API  :: URL:: search_train_new ====>>>>  " + url);
            String searchResponse = HttpHelper.fetchWithDeviceId(context, url, apiUrl);
            trainresult.trainsResponse = new JSONObject(searchResponse);
            // A body with an "error" key ends the method with no rows added.
            if (trainresult.trainsResponse.has("error")) {
                return;
            }
            JSONObject trainsBetweenObj = trainresult.trainsResponse.getJSONObject("data");
            JSONArray jarray = trainsBetweenObj.getJSONArray("trainsBetweenStations");
            int pos = 0;
            while (pos < jarray.length()) {
                JSONObject object = jarray.getJSONObject(pos);
                ArrayList faresList = new ArrayList();
                HashMap map = new HashMap();
                ArrayList classArrTemp = new ArrayList();
                ArrayList classArr = new ArrayList();
                String stn_name = object.getJSONObject("attributes").getString("localName");
                // Times are cut to their first five characters, so "06:45:00" becomes "06:45", and
                // the departure and arrival sorts fall back to a correct string order.
                String departure = object.getJSONObject("attributes").getString("departTime").substring(0, 5);
                String arrivel = object.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                String journeyLabel = object.getString("departDate") + " " + object.getJSONObject("attributes").getString("departTime");
                // Departure date and time are paired with arrival date and time, and
                // TrainTimeUtils.durationBetween turns the pair into the value stored under both
                // "time" and "travel".
                String arrivalStartDate = TrainTimeUtils.durationBetween(journeyLabel, object.getString("arrivalDate") + " " + object.getJSONObject("attributes").getString("arrivalTime"));
                String token = object.getJSONObject("attributes").getString("number");
                String src = object.getString("board");
                String dst = object.getString("deboard");
                String daysOfOperation = object.getJSONObject("attributes").getString("daysOfOperation");
                String rating = object.getJSONObject("attributes").getString("averageRating").toString();
                String fareArr = object.getJSONObject("attributes").getString("fareClasses");
                JSONArray classJarr = new JSONArray(fareArr);
                String distance_str = object.getString("distance");
                String elapsed = object.getString("stationsElapsed");
                // Speed is the literal "00" on every row of this path, so sorting by speed keeps
                // the response order. The stationsElapsed value is stored under the "pantry" key
                // that the other path uses for its pantry field.
                String speed = "00";
                map.put("speed", speed);
                map.put("averageRating", rating);
                map.put("distance_str", distance_str);
                map.put("time", arrivalStartDate);
                map.put("pantry", elapsed);
                int day1 = context.day;
                int month1 = trainresult.month;
                // Splitting on the empty pattern gives single-character flags read by position,
                // Monday at 0, as in the trainData path.
                String[] dOp = daysOfOperation.split("");
                int selectedDayIs = -1;
                // Unlike the trainData path, the weekday here comes from the already zero-padded
                // strings; parseInt reads "05" as 5, so the result is the same.
                if (!trainresult.getIntent().getStringExtra("day").equals("ZZ")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Integer.parseInt(prefsYear), Integer.parseInt(prefsMonth) - 1, Integer.parseInt(prefsDate));
                    calendar.getTime().toString();
                    selectedDayIs = calendar.get(7);
                }
                GregorianCalendar currentDate = new GregorianCalendar(Integer.parseInt(trainresult.prefs.getString("year", "")), Integer.parseInt(trainresult.prefs.getString("month", "")) - 1, Integer.parseInt(trainresult.prefs.getString("day", "")));
                String currentDay = new SimpleDateFormat("E", Locale.US).format(new Date());
                int mydate = currentDate.getActualMaximum(5);
                int d_position = 6;
                if ("Mon".equalsIgnoreCase(currentDay)) {
                    d_position = 0;
                } else if ("Tue".equalsIgnoreCase(currentDay)) {
                    d_position = 1;
                } else if ("Wed".equalsIgnoreCase(currentDay)) {
                    d_position = 2;
                } else if ("Thu".equalsIgnoreCase(currentDay)) {
                    d_position = 3;
                } else if ("Fri".equalsIgnoreCase(currentDay)) {
                    d_position = 4;
                } else if ("Sat".equalsIgnoreCase(currentDay)) {
                    d_position = 5;
                }
                int flag = 0;
                // Same rules as the trainData path: "0" is red, anything else green, and flag
                // becomes 1 when the running day equals the selected weekday.
                for (int j = 0; j < dOp.length; j++) {
                    String str2 = "green";
                    switch (j) {
                        case 0:
                            if (dOp[j].equals("0")) {
                                map.put("Mon", "red");
                                break;
                            } else {
                                if (selectedDayIs == 2) {
                                    flag = 1;
                                }
                                map.put("Mon", str2);
                                break;
                            }
                        case 1:
                            if (dOp[j].equals("0")) {
                                map.put("Tue", "red");
                                break;
                            } else if (selectedDayIs != 3) {
                                map.put("Tue", str2);
                                break;
                            } else {
                                map.put("Tue", str2);
                                flag = 1;
                                break;
                            }
                        case 2:
                            if (dOp[j].equals("0")) {
                                map.put("Wed", "red");
                                break;
                            } else if (selectedDayIs != 4) {
                                map.put("Wed", str2);
                                break;
                            } else {
                                map.put("Wed", str2);
                                flag = 1;
                                break;
                            }
                        case 3:
                            if (dOp[j].equals("0")) {
                                map.put("Thu", "red");
                                break;
                            } else {
                                if (selectedDayIs == 5) {
                                    flag = 1;
                                }
                                map.put("Thu", str2);
                                break;
                            }
                        case 4:
                            if (dOp[j].equals("0")) {
                                map.put("Fri", "red");
                                break;
                            } else {
                                if (selectedDayIs == 6) {
                                    flag = 1;
                                }
                                map.put("Fri", str2);
                                break;
                            }
                        case 5:
                            if (dOp[j].equals("0")) {
                                map.put("Sat", "red");
                                break;
                            } else {
                                if (selectedDayIs == 7) {
                                    flag = 1;
                                }
                                map.put("Sat", str2);
                                break;
                            }
                        case 6:
                            if (dOp[j].equals("0")) {
                                map.put("Sun", "red");
                                break;
                            } else {
                                if (selectedDayIs == 1) {
                                    flag = 1;
                                }
                                map.put("Sun", str2);
                                break;
                            }
                    }
                }
                classArr.clear();
                // Presence of each class comes from a case-insensitive search of the fareClasses
                // array. The array may list codes in any order, but classArr and classArrTemp are
                // filled in the same fixed order as the trainData path.
                for (int j2 = 0; j2 < 8; j2++) {
                    switch (j2) {
                        case 0:
                            if (context.arrayContains(classJarr, "1A")) {
                                map.put("color_1a", "green");
                                classArrTemp.add("FIRST AC");
                                classArr.add("1A");
                            } else {
                                map.put("color_1a", "red");
                            }
                            break;
                        case 1:
                            if (context.arrayContains(classJarr, "2A")) {
                                map.put("color_2a", "green");
                                classArrTemp.add("SECOND AC");
                                classArr.add("2A");
                            } else {
                                map.put("color_2a", "red");
                            }
                            break;
                        case 2:
                            if (context.arrayContains(classJarr, "3A")) {
                                map.put("color_3a", "green");
                                classArrTemp.add("THIRD AC");
                                classArr.add("3A");
                            } else {
                                map.put("color_3a", "red");
                            }
                            break;
                        case 3:
                            if (context.arrayContains(classJarr, "CC")) {
                                map.put("color_cc", "green");
                                classArrTemp.add("AC CHAIR CAR");
                                classArr.add("CC");
                            } else {
                                map.put("color_cc", "red");
                            }
                            break;
                        case 4:
                            if (context.arrayContains(classJarr, "FC")) {
                                map.put("color_fc", "green");
                                classArrTemp.add("FIRST CLASS");
                                classArr.add("FC");
                            } else {
                                map.put("color_fc", "red");
                            }
                            break;
                        case 5:
                            if (context.arrayContains(classJarr, "SL")) {
                                map.put("color_sl", "green");
                                classArrTemp.add("SLEEPER CLASS");
                                classArr.add("SL");
                            } else {
                                map.put("color_sl", "red");
                            }
                            break;
                        case 6:
                            if (context.arrayContains(classJarr, "2S")) {
                                map.put("color_2s", "green");
                                classArrTemp.add("SECOND SEATING");
                                classArr.add("2S");
                            } else {
                                map.put("color_2s", "red");
                            }
                            break;
                        case 7:
                            if (context.arrayContains(classJarr, "3E")) {
                                map.put("color_3e", "green");
                                classArrTemp.add("3 AC ECONOMY");
                                classArr.add("3E");
                            } else {
                                map.put("color_3e", "red");
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Each entry is "totalFare-availability-p"
                JSONArray fareClasses = object.getJSONObject("attributes").getJSONArray("fareClasses");
                // Each class code in fareClasses is looked up twice: in fareData under "<code>|GN"
                // for "a" and "p", and in this train's own "fares" object for five integer charges
                // that are summed. Base 500, service 20, railway 15, catering 0 and other 10 give
                // "545". p is read before the charges, so a charge that fails to parse keeps p
                // while the other two fall back to "NA" and "".
                for (int k = 0; k < fareClasses.length(); k++) {
                    String className1;
                    String totalFare;
                    String perKmFare = "0.0";
                    try {
                        String fareKey = fareClasses.get(k).toString() + "|GN";
                        JSONObject tFareData = context.fareData.getJSONObject(token).getJSONObject(fareKey);
                        className1 = tFareData.getString("a");
                        String classCode = fareClasses.getString(k);
                        perKmFare = context.fareData.getJSONObject(token).getJSONObject(fareKey).getString("p").trim();
                        int baseFare = Integer.parseInt(object.getJSONObject("fares").getJSONObject(classCode).getString("baseFare"));
                        JSONObject classFare = object.getJSONObject("fares").getJSONObject(classCode);
                        totalFare = String.valueOf(baseFare
                                + Integer.parseInt(classFare.getString("serviceCharge"))
                                + Integer.parseInt(object.getJSONObject("fares").getJSONObject(classCode).getString("railwayCharges"))
                                + Integer.parseInt(object.getJSONObject("fares").getJSONObject(classCode).getString("cateringCharges"))
                                + Integer.parseInt(object.getJSONObject("fares").getJSONObject(classCode).getString("otherCharges")));
                    } catch (Exception e) {
                        className1 = "NA";
                        totalFare = "";
                    }
                    try {
                        faresList.add(totalFare + "-" + className1 + "-" + perKmFare);
                    } catch (Exception e) {
                        e.toString();
                        e.printStackTrace();
                    }
                }
                int day = day1;
                int month = month1;
                String day_opr = currentDay;
                int i2 = mydate;
                // Move the shown date forward to the next day the train runs
                if (trainresult.getIntent().getStringExtra("day").equals("ZZ")) {
                    // Same stepping as in loadTrainData, through the later weekday slots and then
                    // from Monday up to today's slot, with the same month wrap at mydate.
                    if (dOp[d_position].equalsIgnoreCase("0")) {
                        int m = d_position + 1;
                        while (true) {
                            if (m <= 6) {
                                System.out.println("1st for:::::::::::::::::::" + day_opr);
                                if (dOp[m].equalsIgnoreCase("1")) {
                                    System.out.println("1st if");
                                    int day2 = day + 1;
                                    if (day2 > i2) {
                                        month++;
                                        day2 = 1;
                                    }
                                    day = day2;
                                    break;
                                } else {
                                    System.out.println("1st else");
                                    int day3 = day + 1;
                                    if (day3 > i2) {
                                        month++;
                                        day = 1;
                                    } else {
                                        day = day3;
                                    }
                                    m++;
                                }
                            } else {
                                m = 0;
                                break;
                            }
                        }
                        if (m == 0) {
                            for (int k2 = 0; k2 < d_position; k2++) {
                                if (dOp[k2].equalsIgnoreCase("1")) {
                                    System.out.println("2st if");
                                    day++;
                                    if (day > i2) {
                                        month++;
                                        day = 1;
                                    }
                                    break;
                                } else {
                                    System.out.println("2st else");
                                    day++;
                                    if (day > i2) {
                                        month++;
                                        day = 1;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    day = context.day;
                    month = trainresult.month;
                }
                // No cl_name is stored on this path; the available classes appear only under
                // "class" as long names.
                map.put("stationname", stn_name);
                map.put("departure", departure);
                map.put("arrivel", arrivel);
                arrivalStartDate.split(".");
                map.put("travel", arrivalStartDate);
                map.put("traincode", token);
                map.put("srccode", src);
                map.put("dstcode", dst);
                map.put("date", String.valueOf(day));
                map.put("month", String.valueOf(month));
                map.put("fares", TextUtils.join(",", faresList));
                map.put("class", TextUtils.join(",", classArrTemp));
                // As in the trainData path, "ZZ" lists every train, and a fixed date lists only
                // trains that run on its weekday.
                if (!(flag == 0 || trainresult.getIntent().getStringExtra("day").equals("ZZ"))) {
                    context.trains.add(map);
                }
                if (trainresult.getIntent().getStringExtra("day").equals("ZZ")) {
                    context.trains.add(map);
                }
                pos++;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
