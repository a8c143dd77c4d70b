/*
 * Collects a From station, a To station and a journey date, then hands them to FindTrainresult.
 * Each station field opens SearchStation for a result, and the request code (1 or 2) tells which
 * field the answer belongs to. onActivityResult writes the picked name and code into that field.
 * The date starts as today and the picker cannot go earlier. find_trains checks that both stations
 * are set, saves the date to preferences and starts the results screen.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

/**
 * Search form for trains between two stations: the user picks From and To through SearchStation and
 * a journey date, then FindTrainresult opens with src/dst ("NAME - CODE") and day/month/year.
 * The date is also stored in pnr_1 (day, month 1-based, year), which FindTrainresult reads.
 */
public class FindTrain extends AppCompatActivity {
    TextView fromView;
    TextView toView;
    TextView dateView;
    /**
     * Null until a station comes back from SearchStation; find_trains refuses to continue while
     * either one is null.
     */
    String fromStation;
    String toStation;
    /**
     * month is kept 1-based here, unlike Calendar and DatePicker, which count months from 0.
     */
    int day, month, year;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_train);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.find_train_title));
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);

        fromView = findViewById(R.id.find_from_station);
        toView = findViewById(R.id.find_to_station);
        dateView = findViewById(R.id.find_journey_date);
        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 marks the result as the From station.
                startActivityForResult(new Intent(FindTrain.this, SearchStation.class).putExtra("is_picking", true), 1);
            }
        });
        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 marks the result as the To station.
                startActivityForResult(new Intent(FindTrain.this, SearchStation.class).putExtra("is_picking", true), 2);
            }
        });

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0, so one is added to match the shown text and the values
        // passed on.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateView.setText(day + "-" + month + "-" + year);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker takes a 0-based month, hence month - 1 when it opens and m + 1 in
                // onDateSet. For example, month 3 is passed as 2 and comes back as 2, which is
                // stored as 3 again.
                DatePickerDialog dialog = new DatePickerDialog(FindTrain.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int y, int m, int d) {
                        year = y;
                        month = m + 1;
                        day = d;
                        dateView.setText(day + "-" + month + "-" + year);
                    }
                }, year, month - 1, day);
                // The earliest selectable moment is one second before now, so today can still be
                // picked while past days are blocked.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves both fields unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Stored as "NAME - CODE", and this exact form is passed to FindTrainresult as src or dst.
        String station = data.getStringExtra("STATION") + " - " + data.getStringExtra("STATION_CODE");
        if (requestCode == 1) {
            fromStation = station;
            fromView.setText(station);
        } else if (requestCode == 2) {
            toStation = station;
            toView.setText(station);
        }
    }

    public void find_trains(View view) {
        if (fromStation == null || toStation == null) {
            Toast.makeText(this, getResources().getString(R.string.choose_both_stations), Toast.LENGTH_SHORT).show();
            return;
        }
        // commit() writes synchronously, so the date is stored before FindTrainresult is started.
        prefs.edit().putString("day", String.valueOf(day)).putString("month", String.valueOf(month))
                .putString("year", String.valueOf(year)).commit();
        Intent intent = new Intent(this, FindTrainresult.class);
        intent.putExtra("src", fromStation);
        intent.putExtra("dst", toStation);
        intent.putExtra("day", String.valueOf(day));
        intent.putExtra("month", String.valueOf(month));
        intent.putExtra("year", String.valueOf(year));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
