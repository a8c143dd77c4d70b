/*
 * Runs a fare lookup form. Picking a train suggestion starts StationLoader, which fills the from
 * and to station suggestions from remote schedule sources or, failing those, the local timetable
 * database; the class and quota pickers set classIndex and quotaIndex. submit checks the fields in
 * a fixed order, saves the query through FareEnquiryDbHelper and opens TrainFareDetails with codes
 * and a day, month and year that are "ZZ" when no date was chosen. loadRecentSearches runs on
 * every resume and lists the latest ten saved queries; tapping one reopens TrainFareDetails from
 * the stored values.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.ItemListAdapter;
import adapters.AutoCompleteAdapter;
import app.rail.data.RailDataAdapter;
import app.database.FareEnquiryDbHelper;
import picker.DateDialog;
import dialogs.LoadingDialog;
import strings.StringBuilders;
import utils.AppUtils;
import logging.ErrorLogger;
import app.alarm.HttpHelper;
import toast.ToastUtils;
import ads.AdRequestFactory;
import app.ui.ViewHelpersKt;

/**
 * Fare enquiry screen. The user picks a train, source and destination stations, a class, a quota
 * and an optional date. The query is saved to the recent list before TrainFareDetails opens.
 * StationLoader supplies the stations for the picked train.
 */
public class TrainFare extends AppCompatActivity implements DateDialog.OnDateSelectedListener {

    /**
     * Request codes sent to TrainFareDetails; classIndex and quotaIndex index these arrays, so
     * each code must sit at the same position as its label in the picker list.
     */
    String[] classes;
    String[] quotas;

    /**
     * classField and quotaField only display the picked label; the value sent comes from classes
     * or quotas through the stored index.
     */
    AutoCompleteTextView classField;
    AutoCompleteTextView quotaField;
    AutoCompleteTextView trainField;
    /**
     * fromStation and toStation are assigned only inside the train-field watcher and
     * StationLoader.onPostExecute, not by a direct lookup in onCreate.
     */
    AutoCompleteTextView fromStation;
    AutoCompleteTextView toStation;
    AutoCompleteTextView dateField;

    /**
     * Backing list for the station fields when the train-field watcher rebinds them; the train
     * field itself uses stationSuggestions.
     */
    ArrayList<String> stationNames = new ArrayList<>();
    ArrayList<String> stationSuggestions;

    /**
     * -1 means no choice yet; submit refuses to continue until the matching item listener has
     * stored a non-negative position.
     */
    int classIndex = -1;
    int quotaIndex = -1;
    public static final int DEFAULT_INDEX = 0;
    LoadingDialog progressDialog;
    SharedPreferences prefs;
    /**
     * trainNo, sourceCode, destCode and fromClass come from the launching intent's extras and
     * default to empty; fromClass equal to "st", in any case, makes the screen load stations for
     * trainNo at once.
     */
    String trainNo = "";
    String sourceCode = "";
    String destCode = "";
    /**
     * Date parts last chosen in the picker; the month is zero-based, since onDateSelected adds one
     * before showing it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private FrameLayout adContainer;
    AdView adView;
    String fromClass = "";
    /**
     * Text of the chosen train, null until a suggestion is picked or trainNo is used;
     * StationLoader takes the train number from after its last hyphen.
     */
    String selectedTrain = null;

    private FirebaseAnalytics analytics;
    FareEnquiryDbHelper dbHelper;
    LinearLayout emptyLayout;
    TextView clearButton;

    RecyclerView recyclerView;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Frees the banner's resources; the null check skips this when no banner was created.
     */
    @Override
    protected final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading here means a query saved by submit appears in the recent list once the user
        // comes back from TrainFareDetails.
        loadRecentSearches();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_fare);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare_enquiry_title));
        analytics = FirebaseAnalytics.getInstance(this);

        adContainer = findViewById(R.id.google_ad_layout);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_banner));

        adContainer.addView(adView);

        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banner width is in density-independent units: for example, 1080 pixels at
        // density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth));

        adView.loadAd(adRequest);

        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

        progressDialog = new LoadingDialog(this,
                getResources().getString(R.string.please_wait));
        // Not cancelable, so the loading dialog stays up until StationLoader.onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);

        dateField = findViewById(R.id.fare_date);

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();

                DateDialog datePickerDialogFragment =
                        DateDialog.newInstance(
                                TrainFare.this,
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );

                // A fresh calendar holds the current moment, which is passed as the earliest date
                // the picker offers.
                Calendar calendar2 = Calendar.getInstance(Locale.ENGLISH);

                datePickerDialogFragment.setMinDate(calendar2);

                datePickerDialogFragment.show(TrainFare.this.getFragmentManager(), "Datepickerdialog");
            }
        });

        // Each extra falls back to an empty string when absent; any exception while reading them
        // also resets all four to empty.
        try {

            trainNo = getIntent().hasExtra("train") ? getIntent().getStringExtra("train") : "";

            sourceCode = getIntent().hasExtra("src") ? getIntent().getStringExtra("src") : "";

            destCode = getIntent().hasExtra("dst") ? getIntent().getStringExtra("dst") : "";

            fromClass = getIntent().hasExtra("from_class") ? getIntent().getStringExtra("from_class") : "";

        } catch (Exception e) {
            trainNo = "";
            sourceCode = "";
            destCode = "";
            fromClass = "";
        }

        dbHelper = new FareEnquiryDbHelper(this);

        emptyLayout = findViewById(R.id.fare_recent_layout);

        clearButton = findViewById(R.id.fare_clear_recent);

        trainField = findViewById(R.id.fare_train);

        // Tapping the clear icon at the right edge empties the train field
        trainField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 of the compound drawables is the right-hand icon; a press whose x
                    // reaches the last icon-width of the view clears the text, e.g. width 600 with
                    // a 48-wide icon clears at x of 552 or more. Returning true consumes that
                    // press.
                    if (e.getX() >= (trainField.getWidth() - trainField.getCompoundDrawables()[2].getBounds().width())) {
                        trainField.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            stationSuggestions = new ArrayList<>();
            AutoCompleteAdapter suggestionAdapter = new AutoCompleteAdapter(this, stationSuggestions);
            // A threshold of 1 shows suggestions after the first typed character.
            trainField.setThreshold(1);
            trainField.setAdapter(suggestionAdapter);
            trainField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TrainFare trainFare = TrainFare.this;
                    // The picked text is stored before StationLoader starts because its background
                    // step reads selectedTrain to build the train number.
                    trainFare.selectedTrain = parent.getAdapter().getItem(position).toString().trim();
                    // doInBackground ignores the params array; the thread-pool executor lets this
                    // load run in parallel with other tasks.
                    new TrainFare.StationLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                }
            });
        } catch (Exception e) {
            // Failures while wiring the suggestion adapter are reported to analytics as a
            // device_error event instead of ending onCreate.
            Bundle bundleOf = AppUtils.createBundle("Type", "CATCH", "Class", "TrainFare - onCreate - DataAdapter");
            bundleOf.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundleOf);
        }

        trainField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs when the train text is emptied or the screen was opened with fromClass
                // "st"; it rebinds both station fields and clears the date.
                if (s.toString().trim().isEmpty() || fromClass.equalsIgnoreCase("st")) {
                    TrainFare.this.fromStation = TrainFare.this.findViewById(R.id.fare_from_station);
                    // With no fromClass, the saved src1 value is shown first, then the intent's
                    // sourceCode replaces it below, so the intent value is what remains; dst1 and
                    // destCode work the same way.
                    if (TrainFare.this.fromClass.equalsIgnoreCase("")) {
                        TrainFare.this.fromStation.setText(TrainFare.this.prefs.getString("src1", ""));
                    }
                    TrainFare.this.fromStation.setOnTouchListener(new FromStationTouchListener(TrainFare.this));
                    TrainFare.this.toStation = TrainFare.this.findViewById(R.id.fare_to_station);
                    if (TrainFare.this.fromClass.equalsIgnoreCase("")) {
                        TrainFare.this.toStation.setText(TrainFare.this.prefs.getString("dst1", ""));
                    }
                    TrainFare.this.toStation.setOnTouchListener(new ToStationTouchListener(TrainFare.this));
                    if (TrainFare.this.fromClass.equalsIgnoreCase("")) {
                        TrainFare.this.fromStation.setText(TrainFare.this.sourceCode);
                        TrainFare.this.toStation.setText(TrainFare.this.destCode);
                    }
                    // Clearing the date makes submit send the "ZZ" placeholders until a new date
                    // is picked.
                    TrainFare.this.dateField.setText("");
                    try {
                        // One adapter over stationNames serves both fields; failures here are
                        // swallowed, leaving the fields without suggestions.
                        AutoCompleteAdapter adapter = new AutoCompleteAdapter(TrainFare.this, TrainFare.this.stationNames);
                        TrainFare.this.fromStation.setThreshold(1);
                        TrainFare.this.fromStation.setAdapter(adapter);
                        TrainFare.this.toStation.setThreshold(1);
                        TrainFare.this.toStation.setAdapter(adapter);
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        // setText runs the watcher above, so with an empty trainNo this call is what first assigns
        // fromStation and toStation.
        trainField.setText(trainNo);

        // Opened for a known train: the train text becomes selectedTrain and stations load at
        // once, without waiting for a suggestion tap.
        if (fromClass.equalsIgnoreCase("st")) {
            selectedTrain = trainField.getText().toString().trim();
            (new StationLoader()).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{""}
            );
        }

        classes = getResources().getStringArray(R.array.class_codes);

        String[] classEntries = getResources().getStringArray(R.array.class_names);

        // Only the first eight class names are offered, so classIndex stays within 0 to 7 and
        // reads the code at the same position in classes.
        String[] classNames = {
                classEntries[0],
                classEntries[1],
                classEntries[2],
                classEntries[3],
                classEntries[4],
                classEntries[5],
                classEntries[6],
                classEntries[7]
        };

        classField = findViewById(R.id.spinner_class);

        classField.setOnClickListener(new ClassPickerListener(this, classNames));

        // All quota names are offered, so quota_codes and quota_names must match in order and
        // length.
        quotas = getResources().getStringArray(R.array.quota_codes);

        String[] quotaNames = getResources().getStringArray(R.array.quota_names);

        quotaField = findViewById(R.id.fare_quota);

        quotaField.setOnClickListener(new QuotaPickerListener(this, quotaNames));

        Date currentDate = Calendar.getInstance().getTime();


        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // These defaults are only sent once dateField has text, and only onDateSelected gives it text,
        // so they are always replaced before use.
        selectedYear = Integer.parseInt(dateFormat.format(currentDate).toString().split("-")[0]);
        selectedMonth = Integer.parseInt(dateFormat.format(currentDate).toString().split("-")[1]);
        selectedDay = Integer.parseInt(dateFormat.format(currentDate).toString().split("-")[2]);
    }

    /**
     * Receives the picker's result; month is zero-based, so it is shifted by one for display. Day
     * 7 shows as "07" and month 11 as "12", giving dd-MM-yyyy text.
     */
    @Override
    public final void onDateSelected(int year, int month, int day) {

        this.selectedDay = day;
        this.selectedMonth = month;
        this.selectedYear = year;

        this.dateField.setText((day < 10 ? AppUtils.concat("0", day) : day)
                + "-" + (month + 1 < 10 ? AppUtils.concat("0", month + 1) : month + 1) + "-" + year);
    }

    /**
     * Checks run in this order: non-empty train, a hyphen in the train text, both station texts at
     * least two characters, a hyphen in each station, a class, then a quota; the first failure
     * shows its message and stops.
     */
    public void submit(View view) {

        String train = this.trainField.getText().toString().trim();

        if (train.trim().isEmpty()) {
            // The literal 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(
                    TrainFare.this,
                    TrainFare.this.getResources().getString(R.string.enter_train),
                    1).show();
        } else {

            try {

                Toast errorToast;
                String dateValue;

                // The hyphen check expects the name-and-number form that StationLoader also splits
                // on; text without one gets the select_train_first message.
                if (train.contains("-")) {

                    // Station texts shorter than two characters fall through to the
                    // select_train_from_list message, not a station message.
                    if (this.fromStation.getText().toString().length() >= 2
                            && this.toStation.getText().toString().length() >= 2) {

                        // Station entries built by StationLoader read "name - code", so a hyphen
                        // in each is taken as a picked entry.
                        if (fromStation.getText().toString().trim().contains("-")
                                && toStation.getText().toString().trim().contains("-")) {


                            if (this.classIndex < 0) {
                                dateValue = this.getResources().getString(R.string.select_class_first);
                                errorToast = Toast.makeText(this, dateValue, Toast.LENGTH_LONG);

                            } else if (this.quotaIndex >= 0) {

                                Intent intent = new Intent(this, TrainFareDetails.class);
                                intent.putExtra("train_name_no", train.trim());
                                intent.putExtra("src", this.fromStation.getText().toString().trim());
                                intent.putExtra("dst", this.toStation.getText().toString().trim());
                                // Without a date, all three parts are "ZZ", the same placeholder
                                // loadRecentSearches checks for in the day column.
                                String day = "ZZ";
                                String month;
                                String year;

                                if (this.dateField.getText().toString().trim().length() > 0) {

                                    // Sent unpadded: day 7 and zero-based month 0 go out as "7"
                                    // and "1".
                                    day = String.valueOf(TrainFare.this.selectedDay);
                                    month = String.valueOf(TrainFare.this.selectedMonth + 1);
                                    year = String.valueOf(TrainFare.this.selectedYear);

                                } else {
                                    month = "ZZ";
                                    year = "ZZ";
                                }

                                intent.putExtra("day", day);
                                intent.putExtra("month", month);
                                intent.putExtra("year", year);

                                intent.putExtra("class", this.classes[this.classIndex]);
                                intent.putExtra("quota", this.quotas[this.quotaIndex]);

                                // insertEnquiry runs only when replaceEnquiry reports false, so
                                // the query is stored through one of the two calls before the
                                // details screen opens.
                                boolean updated = dbHelper.replaceEnquiry(
                                        this.fromStation.getText().toString(),
                                        this.toStation.getText().toString(),
                                        day,
                                        month,
                                        year,
                                        train.trim(),
                                        this.quotas[this.quotaIndex],
                                        this.classes[this.classIndex]
                                );

                                if (!updated) {

                                    dbHelper.insertEnquiry(
                                            this.fromStation.getText().toString(),
                                            this.toStation.getText().toString(),
                                            day,
                                            month,
                                            year,
                                            train.trim(),
                                            this.quotas[this.quotaIndex],
                                            this.classes[this.classIndex]
                                    );
                                }

                                startActivity(intent);
                                // This return keeps the success path from reaching
                                // errorToast.show() below, which only the error branches assign.
                                return;

                            } else {
                                dateValue = this.getResources().getString(R.string.select_quota_first);
                                errorToast = Toast.makeText(this, dateValue, Toast.LENGTH_LONG);
                            }

                        } else {
                            dateValue = this.getResources().getString(R.string.select_stations_from_list);
                            errorToast = Toast.makeText(this, dateValue, Toast.LENGTH_SHORT);
                        }

                    } else {
                        dateValue = this.getResources().getString(R.string.select_train_from_list);
                        errorToast = Toast.makeText(this, dateValue, Toast.LENGTH_LONG);
                    }
                } else {
                    dateValue = this.getResources().getString(R.string.select_train_first);
                    errorToast = Toast.makeText(this, dateValue, Toast.LENGTH_SHORT);
                }

                errorToast.show();
            } catch (Exception ignored) {
            }


        }

    }

    /**
     * Reads the ten rows with the highest sno, newest first, into rows of nine strings in this
     * order: sno, src, dst, day, month, year, train, quota, class; the click handler below reads
     * by these positions.
     */
    private void loadRecentSearches() {

        ArrayList<ArrayList<String>> searchList = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("select * from train_fare_enquiry ORDER BY sno DESC LIMIT 10", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArrayList<String> row = new ArrayList<>();
            row.add(cursor.getString(cursor.getColumnIndex("sno")));
            row.add(cursor.getString(cursor.getColumnIndex("src")));
            row.add(cursor.getString(cursor.getColumnIndex("dst")));
            row.add(cursor.getString(cursor.getColumnIndex("day")));
            row.add(cursor.getString(cursor.getColumnIndex("month")));
            row.add(cursor.getString(cursor.getColumnIndex("year")));
            row.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
            row.add(cursor.getString(cursor.getColumnIndex("quota")));
            row.add(cursor.getString(cursor.getColumnIndex("class")));
            searchList.add(row);
            cursor.moveToNext();
        }
        cursor.close();

        // emptyLayout is visible only when at least one saved row exists.
        this.emptyLayout.setVisibility(searchList.size() > 0 ? View.VISIBLE : View.GONE);

        recyclerView = findViewById(R.id.fare_recent_list);

        // A new adapter and new click and clear listeners are attached on every call, each bound
        // to this call's searchList.
        ItemListAdapter adapter = new ItemListAdapter(searchList);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new ItemListAdapter.ItemClickCallback() {
            @Override
            public final void onItemClick(int position) {

                String trainNameNo = searchList.get(position).get(6);
                String src = searchList.get(position).get(1);
                String dst = searchList.get(position).get(2);
                String classValue = searchList.get(position).get(8);
                String quota = searchList.get(position).get(7);
                String date;

                // A day of "ZZ" marks a query saved without a date; then month and year are also
                // sent as "ZZ".
                if (searchList.get(position).get(3).equalsIgnoreCase("ZZ")) {
                    date = "";
                } else {
                    // The joined date only feeds the length test below; the extras carry the
                    // stored parts as saved, e.g. day "7" and month "1".
                    date = searchList.get(position).get(3) + "-" + searchList.get(position).get(4) + "-" + searchList.get(position).get(5);
                }

                Intent intent = new Intent(TrainFare.this, TrainFareDetails.class);

                intent.putExtra("train_name_no", trainNameNo.trim());
                intent.putExtra("src", src);
                intent.putExtra("dst", dst);

                String day = "ZZ";
                String month;
                String year;
                if (date.length() > 0) {
                    day = searchList.get(position).get(3);
                    month = searchList.get(position).get(4);
                    year = searchList.get(position).get(5);
                } else {
                    month = "ZZ";
                    year = "ZZ";
                }
                intent.putExtra("day", day);
                intent.putExtra("month", month);
                intent.putExtra("year", year);

                intent.putExtra("class", classValue);
                intent.putExtra("quota", quota);

                TrainFare.this.startActivity(intent);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                boolean deleted;
                try {
                    // Deletes every saved query; on success the list is reloaded, which hides
                    // emptyLayout and replaces the adapter.
                    dbHelper.getReadableDatabase().execSQL("delete from train_fare_enquiry");
                    deleted = true;
                } catch (Exception e) {
                    ErrorLogger.printError(e, StringBuilders.of("DB=-=- deleteException:: "), System.out);
                    deleted = false;
                }
                // A failure is printed to standard output and reported in a toast; the list is
                // left as it was.
                if (!deleted) {
                    ToastUtils.makeText(TrainFare.this,
                            "Data was not deleted. Please try again.",
                            Toast.LENGTH_LONG).show();
                } else {
                    loadRecentSearches();
                }
            }
        });
    }

    /**
     * Background loader for one train's stops. onPreExecute shows the loading dialog,
     * doInBackground fills stations and the run-day flags without touching views, and
     * onPostExecute binds the result to the station fields and closes the dialog.
     */
    final class StationLoader extends AsyncTask {
        final TrainFare outer = TrainFare.this;

        /**
         * Each entry reads "name - code", the form that submit's hyphen check accepts.
         */
        ArrayList<String> stations = new ArrayList<>();


        /**
         * Weekday run flags, all false until a source sets them; the database fallback clears them
         * before reading its own value.
         */
        boolean runsSunday = false;
        boolean runsMonday = false;
        boolean runsTuesday = false;
        boolean runsWednesday = false;
        boolean runsThursday = false;
        boolean runsFriday = false;
        boolean runsSaturday = false;

        /**
         * Set when no source produced a schedule; onPostExecute then leaves the station fields
         * empty and without suggestions.
         */
        boolean loadFailed = false;

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Runs on the main thread; both station fields are cleared so no station from an
            // earlier train remains.
            TrainFare.this.fromStation = findViewById(R.id.fare_from_station);
            TrainFare.this.fromStation.setText("");
            TrainFare.this.fromStation.setOnTouchListener(new FromStationReloadListener(this));
            TrainFare.this.toStation = findViewById(R.id.fare_to_station);

            TrainFare.this.toStation.setText("");
            TrainFare.this.toStation.setOnTouchListener(new ToStationReloadListener(this));


            if (!loadFailed) {
                try {

                    // One adapter over stations serves both fields, so either field suggests every
                    // stop of the train.
                    AutoCompleteAdapter adapter = new AutoCompleteAdapter(
                            TrainFare.this,
                            stations);

                    fromStation.setThreshold(1);
                    fromStation.setAdapter(adapter);

                    toStation.setThreshold(1);
                    toStation.setAdapter(adapter);

                } catch (Exception e) {

                    Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "TrainFare - onPostExecute");
                    bundle.putString("error", e.getMessage());

                    analytics.logEvent("device_error", bundle);
                }
            }

            // The date is cleared and its click handler is replaced by DateClickListener, bound to
            // this loader.
            dateField = findViewById(R.id.fare_date);

            dateField.setText("");

            dateField.setOnClickListener(new DateClickListener(this));

            // Dismissed only if showing, so nothing happens here when the dialog is already
            // closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        protected final void onPreExecute() {

            super.onPreExecute();
            // Guarded so a second loader started while one is running does not show the dialog
            // again.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        /**
         * Sources are tried in order: the stored timetable link in one of two response formats
         * chosen by preferences, otherwise doApiCall; any failure sets loadFailed and hands over
         * to the local database. Example: selectedTrain "Express - 12345" gives trainNumber
         * "12345"; text with no hyphen is used whole, since lastIndexOf returns -1.
         */
        @Override
        protected final Object doInBackground(Object... params) {


            String trainNumber = "";
            RailDataAdapter stationDB = null;
            RailDataAdapter nsnlStationDB = null;

            try {

                trainNumber = selectedTrain.substring(selectedTrain.lastIndexOf("-") + 1).trim();

                // Both adapters are created and opened before any source is tried; stationDB turns
                // codes into station names for every source.
                stationDB = new RailDataAdapter(TrainFare.this);

                stationDB.createDatabase();
                stationDB.open2();

                nsnlStationDB = new RailDataAdapter(TrainFare.this);

                nsnlStationDB.createDatabase();
                nsnlStationDB.open2();

                // When the stored timetable link contains the checked marker, its response carries
                // a Schedule array of StationCode entries and a DaysOfRun object of booleans.
                boolean confirmtktEnabled = prefs.getString("link_timetable", "").contains("confirmtkt");

                if (confirmtktEnabled) {

                    String url = prefs.getString("link_timetable", "") + "?trainNo=" + trainNumber;
                    String result = HttpHelper.fetchJson(TrainFare.this, url);

                    // A null response counts as failure and falls through to the local database.
                    if (result != null) {

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray array = jsonObject.getJSONArray("Schedule");

                        for (int i = 0; i < array.length(); ++i) {

                            JSONObject object = array.getJSONObject(i);
                            String station_code = object.getString("StationCode").trim();
                            String station_name = stationDB.getStopName(station_code);

                            stations.add(station_name + " - " + object.getString("StationCode").trim());

                        }

                        try {

                            // Day flags are parsed in their own try, so a missing key or
                            // non-boolean keeps the stations already added; the failure is only
                            // reported to analytics.
                            JSONObject daysOfRun = jsonObject.getJSONObject("DaysOfRun");

                            if (daysOfRun != null) {

                                if (daysOfRun.getBoolean("Sun")) {
                                    runsSunday = true;
                                }
                                if (daysOfRun.getBoolean("Mon")) {
                                    runsMonday = true;
                                }
                                if (daysOfRun.getBoolean("Tue")) {
                                    runsTuesday = true;
                                }
                                if (daysOfRun.getBoolean("Wed")) {
                                    runsWednesday = true;
                                }
                                if (daysOfRun.getBoolean("Thu")) {
                                    runsThursday = true;
                                }
                                if (daysOfRun.getBoolean("Fri")) {
                                    runsFriday = true;
                                }

                                if (daysOfRun.getBoolean("Sat")) {
                                    runsSaturday = true;
                                }
                            }
                        } catch (Exception e) {

                            Bundle bundle = new Bundle();
                            bundle.putString("Type", "CATCH");
                            bundle.putString("Class", "TrainFare - doInBackground 1");
                            bundle.putString("error", e.getMessage());

                            analytics.logEvent("device_error", bundle);
                        }

                    } else {
                        loadFailed = true;
                    }

                } else if (prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {

                    // Second format, used when flag_traindetails is "1": a daysRunning label and
                    // scheduleData names with the code in parentheses.
                    String url = prefs.getString("link_timetable", "") + "?trainNum=" + trainNumber;

                    String result = HttpHelper.fetchJson(TrainFare.this, url);

                    if (result != null) {

                        JSONObject jsonObject = new JSONObject(result);

                        // Takes the text after ": ", e.g. "Runs On: Mon Wed" becomes "Mon Wed" and
                        // then two day tokens; a label without ": " throws and sends the load to
                        // the local database.
                        String days = jsonObject.getString("daysRunning").split(": ")[1];

                        String[] daysOfRun = days.split(" ");

                        int n = daysOfRun.length;

                        for (int i = 0; i < n; i++) {

                            String dayNumber = daysOfRun[i].trim();

                            if (dayNumber.equalsIgnoreCase("Mon")) {
                                runsMonday = true;
                            } else if (dayNumber.equalsIgnoreCase("Tue")) {
                                runsTuesday = true;
                            } else if (dayNumber.equalsIgnoreCase("Wed")) {
                                runsWednesday = true;
                            } else if (dayNumber.equalsIgnoreCase("Thu")) {
                                runsThursday = true;
                            } else if (dayNumber.equalsIgnoreCase("Fri")) {
                                runsFriday = true;
                            } else if (dayNumber.equalsIgnoreCase("Sat")) {
                                runsSaturday = true;
                            } else if (dayNumber.equalsIgnoreCase("Sun")) {
                                runsSunday = true;
                            }
                        }

                        JSONArray routes = jsonObject.getJSONArray("scheduleData");

                        for (int i = 0; i < routes.length(); ++i) {

                            JSONObject object = routes.getJSONObject(i);

                            String station_name = object.getString("stationName");

                            // The code is the text between the last "(" and the last ")", e.g.
                            // "Central (ABC)" gives "ABC"; a name without brackets throws, which
                            // sends the load to the fallback.
                            String station_code = station_name.substring(station_name.lastIndexOf("(") + 1, station_name.lastIndexOf(")")).trim();

                            String name_code = stationDB.getStopName(station_code);

                            stations.add(name_code + " - " + station_code);
                        }
                    } else {
                        // A null response here tries doApiCall before the database fallback.
                        doApiCall(trainNumber, stationDB);
                    }
                } else {
                    doApiCall(trainNumber, stationDB);
                }
            } catch (Exception e) {
                loadFailed = true;
            }

            // Online lookup failed: fall back to the local timetable database
            if (loadFailed) {
                // Reset so the fallback's outcome alone decides the final value; flags from a
                // partial online parse are cleared too.
                loadFailed = false;

                try {
                    runsSunday = false;
                    runsMonday = false;
                    runsTuesday = false;
                    runsWednesday = false;
                    runsThursday = false;
                    runsFriday = false;
                    runsSaturday = false;

                    // Item 4 of the train's fare info holds the stored run-days value; item 0,
                    // used below, is the key passed to getStopTimesForTrip.
                    String daysInRun = (stationDB.getFareInfo(
                            trainNumber).get(4)).trim();

                    // The stored run-days bitmask as seven "1"/"0" flags, Monday first
                    String[] dayList = ViewHelpersKt.dayNamesToBitmask(ViewHelpersKt.bitmaskToDayNames(daysInRun)).split("");

                    // A string of fewer than seven flags throws on indexing, which ends in the
                    // catch with loadFailed set.
                    if (dayList[0].trim().equals("1")) {
                        runsMonday = true;
                    }
                    if (dayList[1].trim().equals("1")) {
                        runsTuesday = true;
                    }
                    if (dayList[2].trim().equals("1")) {
                        runsWednesday = true;
                    }
                    if (dayList[3].trim().equals("1")) {
                        runsThursday = true;
                    }
                    if (dayList[4].trim().equals("1")) {
                        runsFriday = true;
                    }
                    if (dayList[5].trim().equals("1")) {
                        runsSaturday = true;
                    }
                    if (dayList[6].trim().equals("1")) {
                        runsSunday = true;
                    }

                    // Each returned stop row holds the station code at position 0, which stationDB
                    // turns into a name.
                    ArrayList<ArrayList<String>> routeList = nsnlStationDB.getStopTimesForTrip((stationDB.getFareInfo(
                            trainNumber).get(0)).trim());
                    for (int i = 0; i < routeList.size(); i++) {

                        String stationCode = routeList.get(i).get(0);
                        String stationName = stationDB.getStopName(stationCode);

                        stations.add(stationName + " - " + stationCode);
                    }
                    // Success returns with loadFailed false, so onPostExecute binds the stations.
                    return null;

                } catch (Exception e) {

                    // Both the online sources and the database failed; onPostExecute will leave
                    // the fields without suggestions.
                    loadFailed = true;
                }
            }
            return null;
        }

        /**
         * Third online source: a URL built from a stored prefix, e.g. prefix plus
         * "/12345?languageCode=en", fetched with a stored header value. Days come from
         * data.info.doo in the same "label: Mon Tue" form, and stops from
         * data.schedules[i].destination.code, with the code in the last parentheses.
         */
        private void doApiCall(String trainNumber, RailDataAdapter stationDB) {

            String urlPrefix = prefs.getString("train_igo_details_Info", "");
            String url = urlPrefix + "/" + trainNumber + "?languageCode=en";

            System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  " + url);

            String header = prefs.getString("header_igo_api", "");

            // A null result sets loadFailed, so doInBackground falls back to the database.
            String result = HttpHelper.fetchJsonWithApiKey(TrainFare.this, url, header);

            try {

                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject info = data.getJSONObject("info");

                    String daysOfRunStr = info.getString("doo");
                    String days = daysOfRunStr.split(": ")[1];
                    String[] daysOfRun = days.split(" ");

                    int n = daysOfRun.length;
                    for (int i = 0; i < n; i++) {
                        String dayNumber = daysOfRun[i].trim();

                        if (dayNumber.equalsIgnoreCase("Mon")) {
                            runsMonday = true;
                        } else if (dayNumber.equalsIgnoreCase("Tue")) {
                            runsTuesday = true;
                        } else if (dayNumber.equalsIgnoreCase("Wed")) {
                            runsWednesday = true;
                        } else if (dayNumber.equalsIgnoreCase("Thu")) {
                            runsThursday = true;
                        } else if (dayNumber.equalsIgnoreCase("Fri")) {
                            runsFriday = true;
                        } else if (dayNumber.equalsIgnoreCase("Sat")) {
                            runsSaturday = true;
                        } else if (dayNumber.equalsIgnoreCase("Sun")) {
                            runsSunday = true;
                        }

                    }
                    JSONArray schedules = data.getJSONArray("schedules");


                    for (int i = 0; i < schedules.length(); ++i) {
                        JSONObject object = schedules.getJSONObject(i);
                        JSONObject destinationObject = object.getJSONObject("destination");

                        String destinationCode = destinationObject.getString("code");

                        // Substring or split errors are not JSONException, so they pass to
                        // doInBackground's catch, which also sets loadFailed.
                        String stationCode = destinationCode.substring(destinationCode.lastIndexOf("(") + 1, destinationCode.lastIndexOf(")")).trim();
                        String station_name = stationDB.getStopName(stationCode);

                        stations.add(station_name + " - " + stationCode);

                    }
                } else {

                    loadFailed = true;
                }
            } catch (JSONException e) {

                // Malformed JSON marks the load as failed without rethrowing, so doInBackground
                // goes on to the database fallback.
                loadFailed = true;
            }
        }
    }

}
