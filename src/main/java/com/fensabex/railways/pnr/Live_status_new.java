/*
 * Turns a train number into a live-status date choice. loadDates keeps the part of the number
 * before the first dash. On a worker thread it looks up the train's long name in the local rail
 * database and fetches the running-status JSON. Back on the UI thread, LiveStatusDateCallback
 * either parses the reply or, if the fetch failed, loads the fixed date options. The two launch
 * methods build the same LiveStatusResult intent from whatever trainNumber, trainName,
 * selectedDate and dateArray hold when they run. They differ only in the type extra and in whether
 * the parsed lists go along.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.alarm.HttpHelper;
import app.rail.data.RailDataAdapter;

/**
 * Live status entry: takes a train number (extra "src" or typed), loads its running days from
 * the "link_newlivestatus" service and offers the dates in a spinner. A date with data opens
 * LiveStatusResult with that data; a date from the fixed yesterday/today/tomorrow list opens it
 * to load the status itself.
 */
public class Live_status_new extends AppCompatActivity {
    /**
     * Parsed stop groups and their variables, sent to LiveStatusResult only by fetchLiveStatus;
     * both lists start empty.
     */
    ArrayList<ArrayList<HashMap<String, String>>> dataGroups = new ArrayList<>();
    ArrayList<HashMap<String, String>> dataVariables = new ArrayList<>();
    /**
     * Dates offered in the spinner, sent as date_array with either kind of launch.
     */
    ArrayList<String> dateArray = new ArrayList<>();
    Spinner spinner;
    View dateLayout, progressBar;
    /**
     * loadDates returns early while this is true, so a second fetch cannot start on top of a
     * running one.
     */
    boolean loading = false;
    String selectedDate = "";
    String trainNumber = "";
    String trainName = "";
    EditText trainInput;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status_new);
        Toolbar toolbar = findViewById(R.id.toolbar_live_status);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.live_train_status));
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);

        spinner = findViewById(R.id.spinner_date);
        dateLayout = findViewById(R.id.date_layout);
        progressBar = findViewById(R.id.progress_live);
        trainInput = findViewById(R.id.train_number_input);
        Button checkButton = findViewById(R.id.check_status_button);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDates(trainInput.getText().toString().trim());
            }
        });

        // A non-blank "src" extra fills the field and starts loading at once, with no tap needed.
        String src = getIntent().getStringExtra("src");
        if (src != null && !src.trim().isEmpty()) {
            trainInput.setText(src.trim());
            loadDates(src.trim());
        }
    }

    /** Fetches the running days of the train in the background, then fills the date spinner. */
    void loadDates(String train) {
        // An empty number puts an error on the field. A repeat call while loading clears any shown
        // error and does nothing else.
        if (train.isEmpty() || loading) {
            trainInput.setError(train.isEmpty() ? getString(R.string.enter_train_number) : null);
            return;
        }
        loading = true;
        // Only the part before the first dash is used, so "12345-SOME EXPRESS" gives "12345", and
        // a plain number passes through unchanged.
        trainNumber = train.split("-")[0].trim();
        dateLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Today's date is formatted as dd MMM yyyy in the default locale and given to the
        // callback.
        final String today = new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        final LiveStatusDateCallback callback = new LiveStatusDateCallback(this, today);
        // The base address comes from preferences, with the number appended as the trainNo query
        // parameter.
        final String url = prefs.getString("link_newlivestatus", "") + "?trainNo=" + trainNumber;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database lookup also runs on the worker thread, so the UI thread never waits
                // on it; resultIntent reads trainName later.
                trainName = findTrainName(trainNumber);
                JSONArray statusArray = null;
                try {
                    statusArray = new JSONArray(HttpHelper.fetchJson(Live_status_new.this, url));
                } catch (Exception e) {
                    System.out.println("Live_status_new::::: " + e);
                }
                final JSONArray result = statusArray;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.loadDateOptions();
                        } else {
                            callback.parseStatusJson(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the route's long name from the local database, or an empty string on any failure.
     * The database is closed in finally even when the lookup throws, and a failure to close is
     * ignored.
     */
    String findTrainName(String number) {
        RailDataAdapter database = null;
        try {
            database = new RailDataAdapter(this);
            database.createDatabase();
            database.open2();
            return database.getRouteLongName(number);
        } catch (Exception e) {
            return "";
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** A date from the parsed reply: LiveStatusResult shows the stops from the data given. */
    final void fetchLiveStatus() {
        Intent intent = resultIntent("with_data");
        // Both lists go as Serializable extras, which works because they hold only ArrayLists and
        // HashMaps of strings.
        intent.putExtra("data", dataGroups);
        intent.putExtra("data_variables", dataVariables);
        startActivity(intent);
    }

    /** A date from the fixed list: LiveStatusResult loads the running status itself. */
    final void openLiveStatusResult() {
        startActivity(resultIntent("without_data"));
    }

    private Intent resultIntent(String type) {
        Intent intent = new Intent(this, LiveStatusResult.class);
        // LiveStatusResult takes the number before the first dash and the title before the last.
        intent.putExtra("src", trainNumber + "-" + trainName + "-");
        intent.putExtra("selected_date", selectedDate);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("date_array", dateArray);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen directly.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
