/*
 * Lets the user pick a source station, a destination station and a journey date, then opens a
 * train search. It also lists up to ten recent searches from a local SQLite table. Station picks
 * come back through onActivityResult from SearchStation and fill the name and code text views, and
 * submit and the swap button read those views directly. The date lives in the day/month/year
 * fields, with month 0-based. onCreate sets them to today, and onDateSelected or the quick-date
 * buttons change them, while searches re-parse the text in dateInput. onResume reloads the recent
 * list, so a search saved by submit shows up when the user returns to this screen.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import adapters.DateListAdapter;
import analytics.InterstitialAdHelper;
import analytics.TrainTimeUtils;
import app.database.SeatAvailabilityHelper;
import dialogs.LoadingDialog;
import picker.DateDialog;
import toast.ToastUtils;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SeatAvailablity
        extends AppCompatActivity
        implements DateDialog.OnDateSelectedListener {
    /**
     * Selected journey date; month is 0-based as in Calendar. The quick-date buttons change only
     * year and the visible text, so submit reads day and month back from the text rather than from
     * these fields.
     */
    private int day;
    LinearLayout dstEmptyLayout;
    LinearLayout dstFilledLayout;
    LinearLayout dstPickerLayout;
    TextView dstNameText;
    TextView dstCodeText;
    LinearLayout srcEmptyLayout;
    LinearLayout srcFilledLayout;
    LinearLayout srcPickerLayout;
    TextView srcNameText;
    TextView srcCodeText;
    LinearLayout todayButton;
    LinearLayout tomorrowButton;
    /**
     * Preformatted labels for the quick-date buttons, built in onCreate for the day after today
     * and the day after that.
     */
    String todayText;
    String tomorrowText;
    AutoCompleteTextView dateInput;
    private int month;
    Animation slideAnim;
    LinearLayout recentContainer;
    SharedPreferences prefs;
    RecyclerView recentList;
    TextView clearHistoryButton;
    private int year;
    /**
     * Years that go with todayText and tomorrowText; they differ from year when the added days
     * cross into January.
     */
    private int todayButtonYear;
    private int tomorrowButtonYear;
    SeatAvailabilityHelper historyDb;
    /**
     * Filled from the picker results in onActivityResult; submit and the swap button use the code
     * text views instead of these fields.
     */
    String srcCode = "";
    String dstCode = "";
    String srcName = "";
    String dstName = "";
    private FirebaseAnalytics analytics;
    AdView adView;

    public SeatAvailablity() {
        new ArrayList<>();
    }

    /**
     * Reads at most ten rows, newest sno first, each as seven strings in the order sno, src, dst,
     * day, month, year, train_name_number; the click handler below depends on these indices. It
     * then shows or hides the container, binds a fresh adapter and sets the click listeners again,
     * so calling it repeatedly from onResume or after a clear is expected.
     */
    private void loadRecentSearches() {
        final ArrayList<ArrayList<String>> rows = new ArrayList<>();
        Cursor cursor = this.historyDb.getReadableDatabase()
                .rawQuery("select * from seat_availability ORDER BY sno DESC LIMIT 10", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and rows stays empty.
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
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        // With no saved searches the whole recent section is removed from the layout.
        if (rows.size() > 0) {
            this.recentContainer.setVisibility(View.VISIBLE);
        } else {
            this.recentContainer.setVisibility(View.GONE);
        }
        this.recentList = findViewById(R.id.recycler_recents);
        DateListAdapter adapter = new DateListAdapter(rows);
        this.recentList.setAdapter(adapter);
        // Orientation 0 is horizontal and the list is not reversed, so recents scroll sideways,
        // newest first.
        this.recentList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        adapter.setListener(new DateListAdapter.DateRowListener() {
            @Override
            public void onRowSelected(final int position) {
                // Index 6 is train_name_number, 1 and 2 are the stations and 3 is the day column
                // of the tapped row.
                String train_code = rows.get(position).get(6);
                String stn_from = rows.get(position).get(1);
                String stn_to = rows.get(position).get(2);
                String st_hrs = rows.get(position).get(3).trim();
                String date = "";
                // A day of "ZZ" is what submit stores when the date box was empty, so such a row
                // yields an empty date here.
                if (st_hrs.equalsIgnoreCase("ZZ")) {
                    date = "";
                } else {
                    date = rows.get(position).get(3) + "-" + rows.get(position).get(4) + "-" + rows.get(position).get(5);
                }
                // A row without a train opens the train list between the two stations; a row with
                // a train goes straight to the seat query screen.
                if (train_code.trim().isEmpty()) {
                    // trains not selected...
                    Intent i = new Intent(SeatAvailablity.this, Trainresult.class);
                    i.putExtra("src", stn_from);
                    i.putExtra("dst", stn_to);
                    String mday = "ZZ";
                    String mmonth = "ZZ";
                    String myear = "ZZ";
                    // When the row had a date, the extras take the activity's current day, month +
                    // 1 and year, not the row's own values; month + 1 turns the 0-based field into
                    // a 1-based month.
                    if (date.trim().length() > 0) {
                        mday = String.valueOf(SeatAvailablity.this.day);
                        mmonth = String.valueOf(SeatAvailablity.this.month + 1);
                        myear = String.valueOf(SeatAvailablity.this.year);
                    }
                    i.putExtra("day", mday);
                    i.putExtra("month", mmonth);
                    i.putExtra("year", myear);
                    // The day and month saved to preferences come from the date box text, which
                    // reformatDisplayDate must turn into a hyphen-separated string with at least
                    // two parts; year comes from the field.
                    String formattedDate = TrainTimeUtils.reformatDisplayDate(dateInput.getText().toString());
                    String day = formattedDate.split("-")[0].toString();
                    String month = formattedDate.split("-")[1].toString();
                    prefs.edit().putString("day", String.valueOf(day)).commit();
                    prefs.edit().putString("month", String.valueOf(month)).commit();
                    prefs.edit().putString("year", String.valueOf(year)).commit();
                    startActivity(i);
                } else {
                    String formattedDate = TrainTimeUtils.reformatDisplayDate(dateInput.getText().toString());
                    String day = formattedDate.split("-")[0].toString();
                    String month = formattedDate.split("-")[1].toString();

                    // Each stored value is split at its last hyphen, for example "Some Express -
                    // 12345" gives code "12345" and name "Some Express". Without a hyphen
                    // lastIndexOf is -1, so the code becomes the whole string, and the train name
                    // substring throws.
                    final String stn_from_code = stn_from.substring(stn_from.lastIndexOf("-") + 1).trim();
                    final String stn_to_code = stn_to.substring(stn_to.lastIndexOf("-") + 1).trim();
                    final String train__codee = train_code.substring(train_code.lastIndexOf("-") + 1).trim();
                    final String train__name = train_code.substring(0, train_code.lastIndexOf("-")).trim();

                    // Station codes, train code and name, date parts and the withclass and tag
                    // flags are written to preferences before SeatQueryResult starts.
                    AppUtils.savePref(prefs, "srccode", stn_from_code);
                    AppUtils.savePref(prefs, "dstcode", stn_to_code);
                    AppUtils.savePref(prefs, "traincode", train__codee);
                    AppUtils.savePref(prefs, "trainname", train__name);
                    prefs.edit().putString("day", String.valueOf(day)).commit();
                    prefs.edit().putString("month", String.valueOf(month)).commit();
                    prefs.edit().putString("year", String.valueOf(year)).commit();
                    AppUtils.savePref(prefs, "withclass", "yes");
                    prefs.edit().putString("tag", "seat").commit();

                    Intent i = new Intent(SeatAvailablity.this, SeatQueryResult.class);
                    i.putExtra("src_code", stn_from_code.trim());
                    i.putExtra("dst_code", stn_to_code.trim());
                    i.putExtra("train_code", train__codee.trim());
                    startActivity(i);
                }
                // Interstitial Ad
                InterstitialAdHelper.showAd(SeatAvailablity.this);
            }
        });

        // Replaced on every reload. A failed clear keeps the list and shows a toast. A successful
        // one reloads, which finds no rows and hides the container.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDataDeleted = historyDb.clearSeatAvailability();
                if (!isDataDeleted) {
                    ToastUtils.makeText(SeatAvailablity.this, "Data was not deleted. Please try again.", 1).show();
                } else {
                    loadRecentSearches();
                }
            }
        });
    }

    /**
     * Runs a search only when both name texts differ from their placeholder strings, meaning both
     * stations were picked. Any exception is sent to Firebase Analytics as a device_error event
     * and the user sees nothing.
     */
    public void submit(View v) {
        try {
            Intent i = new Intent(this, Trainresult.class);
            if (!srcNameText.getText().toString().equals(getResources().getString(R.string.source)) &&
                    !dstNameText.getText().toString().equals(getResources().getString(R.string.destination))) {
                i.putExtra("src", srcCodeText.getText().toString());
                i.putExtra("dst", dstCodeText.getText().toString());
                String mday = "ZZ";
                String mmonth = "ZZ";
                String myear = "ZZ";
                // An empty date box leaves all three parts as "ZZ". Otherwise year comes from the
                // field and day and month from the reformatted text, so after the tomorrow button
                // the day and month follow its label and the year follows tomorrowButtonYear.
                if (dateInput.getText().toString().trim().length() > 0) {
                    myear = String.valueOf(SeatAvailablity.this.year);
                    String formattedDate = TrainTimeUtils.reformatDisplayDate(dateInput.getText().toString());
                    mday = formattedDate.split("-")[0].toString();
                    mmonth = formattedDate.split("-")[1].toString();
                }
                i.putExtra("day", mday);
                i.putExtra("month", mmonth);
                i.putExtra("year", myear);
                prefs.edit().putString("day", String.valueOf(mday)).commit();
                prefs.edit().putString("month", String.valueOf(mmonth)).commit();
                prefs.edit().putString("year", String.valueOf(myear)).commit();
                // When replaceSeat returns false, the same search is inserted as a new history
                // row, so each search is stored by one path or the other.
                boolean isInserted = this.historyDb.replaceSeat(srcCodeText.getText().toString(), dstCodeText.getText().toString(), mday, mmonth, myear);
                if (!isInserted) {
                    this.historyDb.insertSeat(srcCodeText.getText().toString(), dstCodeText.getText().toString(),
                            mday, mmonth, myear);
                }
                // The display names are saved as src1 and dst1 alongside the date parts written
                // above.
                prefs.edit().putString("src1", srcNameText.getText().toString()).commit();
                prefs.edit().putString("dst1", dstNameText.getText().toString()).commit();
                startActivity(i);
                // Interstitial Ad
                InterstitialAdHelper.showAd(this);
            } else {
                Toast.makeText(this, getResources().getString(R.string.valid_source_destination), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // The event bundle tags the failure with a type and class name and adds the exception
            // message, which may be null.
            Bundle bundle = AppUtils.createBundle("Type", "CATCH 4", "Class", "SeatAvailability");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);
        }
    }

    /**
     * Request code 1 is the source picker and 2 the destination picker, as set in onCreate. A
     * result code of -1 is RESULT_OK, so cancelled picks or missing data leave everything
     * unchanged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == -1 && data != null) {
            // The picker returns the display name under STATION and the code under STATION_CODE;
            // the filled layout replaces the empty placeholder.
            this.srcName = data.getStringExtra("STATION");
            this.srcCode = data.getStringExtra("STATION_CODE");
            this.srcNameText.setText(this.srcName);
            this.srcEmptyLayout.setVisibility(View.GONE);
            this.srcCodeText.setText(this.srcCode);
            this.srcFilledLayout.setVisibility(View.VISIBLE);
        }
        if (requestCode == 2 && resultCode == -1 && data != null) {
            this.dstEmptyLayout.setVisibility(View.GONE);
            this.dstName = data.getStringExtra("STATION");
            this.dstCode = data.getStringExtra("STATION_CODE");
            this.dstNameText.setText(this.dstName);
            this.dstCodeText.setText(this.dstCode);
            this.dstFilledLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar, preferences and analytics, then the station views, picker and swap
     * handlers, the banner ad, the date controls and finally today's date. The recent list is not
     * loaded here but in onResume, which always follows onCreate.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getResources().getString(R.string.seat_title));
        // Private preferences file that the search handlers in this class write to.
        this.prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);
        final LoadingDialog pd = new LoadingDialog(SeatAvailablity.this, this.getResources().getString(R.string.please_wait));
        pd.setCancelable(false);
        try {
            if (getIntent().hasExtra("train")) {
                getIntent().getStringExtra("train");
            }
            if (getIntent().hasExtra("src")) {
                getIntent().getStringExtra("src");
            }
            if (getIntent().hasExtra("dst")) {
                getIntent().getStringExtra("dst");
            }
            if (getIntent().hasExtra("from_class")) {
                getIntent().getStringExtra("from_class");
            }
        } catch (Exception e) {
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        this.historyDb = new SeatAvailabilityHelper(this);
        final LinearLayout stationLayout = findViewById(R.id.layout_stations);
        final ImageView swapButton = findViewById(R.id.image_swap);
        // Only the four text views trade contents. The empty/filled layout visibility and the
        // srcCode and dstCode fields stay as they were, so submit and the layouts can disagree
        // after a swap.
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation rotateAnim = AnimationUtils.loadAnimation(SeatAvailablity.this, R.anim.img_swipe_from_right);
                swapButton.startAnimation(rotateAnim);

                final String tempName = SeatAvailablity.this.srcNameText.getText().toString();
                final String tempName2 = SeatAvailablity.this.dstNameText.getText().toString();
                final String tempCode = SeatAvailablity.this.srcCodeText.getText().toString();
                SeatAvailablity.this.srcCodeText.setText(SeatAvailablity.this.dstCodeText.getText().toString());
                SeatAvailablity.this.dstCodeText.setText(tempCode);
                SeatAvailablity.this.srcNameText.setText(tempName2);
                SeatAvailablity.this.dstNameText.setText(tempName);
            }
        });
        this.srcNameText = findViewById(R.id.text_src_name);
        this.dstNameText = findViewById(R.id.text_dst_name);
        this.srcCodeText = findViewById(R.id.text_src_code);
        this.dstCodeText = findViewById(R.id.text_dst_code);
        this.srcEmptyLayout = findViewById(R.id.layout_src_empty);
        this.dstEmptyLayout = findViewById(R.id.layout_dst_empty);
        this.srcFilledLayout = findViewById(R.id.layout_src_filled);
        this.dstFilledLayout = findViewById(R.id.layout_dst_filled);
        this.srcPickerLayout = findViewById(R.id.layout_src_picker);
        this.dstPickerLayout = findViewById(R.id.layout_dst_picker);
        // A name view that still shows its placeholder string gets the empty layout; otherwise the
        // XML visibility stands.
        if (this.srcNameText.getText().equals(this.getResources().getString(R.string.source))) {
            this.srcFilledLayout.setVisibility(View.GONE);
            this.srcEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (this.dstNameText.getText().equals(this.getResources().getString(R.string.destination))) {
            this.dstFilledLayout.setVisibility(View.GONE);
            this.dstEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (this.srcNameText.getText().equals(this.getResources().getString(R.string.source))) {
            this.srcFilledLayout.setVisibility(View.GONE);
            this.srcEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (this.dstNameText.getText().equals(this.getResources().getString(R.string.destination))) {
            this.dstFilledLayout.setVisibility(View.GONE);
            this.dstEmptyLayout.setVisibility(View.VISIBLE);
        }
        // Both pickers open SearchStation in picking mode and differ only in request code, which
        // onActivityResult uses to decide which side to fill.
        this.srcPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent stationIntent = new Intent(SeatAvailablity.this, SearchStation.class);
                stationIntent.putExtra("is_picking", true);
                SeatAvailablity.this.startActivityForResult(stationIntent, 1);
            }
        });
        this.dstPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent stationIntent = new Intent(SeatAvailablity.this, SearchStation.class);
                stationIntent.putExtra("is_picking", true);
                SeatAvailablity.this.startActivityForResult(stationIntent, 2);
            }
        });

        // Ad
        adView = findViewById(R.id.adView);
        // Blocking descendant focus keeps the ad's child views from taking keyboard focus on this
        // screen.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.loadAd(adRequest);

        this.todayButton = findViewById(R.id.layout_today);
        this.tomorrowButton = findViewById(R.id.layout_tomorrow);
        this.dateInput = findViewById(R.id.input_date);
        this.slideAnim = AnimationUtils.loadAnimation(this, R.anim.img_swipe);
        final Animation rotateAnim2 = AnimationUtils.loadAnimation(this, R.anim.img_swipe_from_right);
        this.todayButton = findViewById(R.id.layout_today);
        this.tomorrowButton = findViewById(R.id.layout_tomorrow);
        // The dialog opens on today with today as its minimum, so past dates cannot be chosen; the
        // choice comes back through onDateSelected because this activity is the listener.
        this.dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Calendar mcurrentDate = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based) and DAY_OF_MONTH.
                final int year = mcurrentDate.get(1);
                final int month = mcurrentDate.get(2);
                final int day = mcurrentDate.get(5);
                final DateDialog mDatePicker = DateDialog.newInstance(SeatAvailablity.this, year, month, day);
                mDatePicker.setMinDate(Calendar.getInstance(Locale.ENGLISH));
                mDatePicker.show(SeatAvailablity.this.getFragmentManager(), "Datepickerdialog");
            }
        });

        this.recentContainer = findViewById(R.id.container_recents);
        this.clearHistoryButton = findViewById(R.id.button_clear_history);

        // Both quick buttons set only the date text and the year field; day and month are
        // recovered from the text when a search runs.
        this.todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SeatAvailablity.this.dateInput.startAnimation(SeatAvailablity.this.slideAnim);
                SeatAvailablity.this.dateInput.setText(SeatAvailablity.this.todayText);
                SeatAvailablity.this.year = SeatAvailablity.this.todayButtonYear;
            }
        });
        this.tomorrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SeatAvailablity.this.dateInput.startAnimation(SeatAvailablity.this.slideAnim);
                SeatAvailablity.this.dateInput.setText(SeatAvailablity.this.tomorrowText);
                SeatAvailablity.this.year = SeatAvailablity.this.tomorrowButtonYear;
            }
        });
        // Today, month 0-based as onDateSelected stores it. The two following days feed the
        // "today" and "tomorrow" buttons (labelled Tomorrow and Day after), and Calendar rolls a
        // day past month end over to the 1st.
        final Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        // Field 5 is DAY_OF_MONTH. If today is 31 December of year Y, the first add gives
        // 1-1-(Y+1) and todayButtonYear becomes Y+1.
        calendar.add(5, 1);
        final int tomNextYear = calendar.get(Calendar.YEAR);
        // Unlike this.month, these month values are already 1-based because they go straight into
        // the label strings.
        final int tomNextMonth = calendar.get(Calendar.MONTH) + 1;
        final int tomNextDate = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(5, 1);
        final int tomNext2Year = calendar.get(Calendar.YEAR);
        final int tomNext2Month = calendar.get(Calendar.MONTH) + 1;
        final int tomNext2Date = calendar.get(Calendar.DAY_OF_MONTH);
        this.todayButtonYear = tomNextYear;
        this.tomorrowButtonYear = tomNext2Year;
        this.todayText = TrainTimeUtils.formatDateShort(tomNextDate + "-" + tomNextMonth + "-" + tomNextYear);
        // The date box starts on today, with the 0-based month shifted by one for display.
        this.dateInput.setText(TrainTimeUtils.formatDateShort(this.day + "-" + (this.month + 1) + "-" + this.year));
        this.tomorrowText = TrainTimeUtils.formatDateShort(tomNext2Date + "-" + tomNext2Month + "-" + tomNext2Year);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloading here refreshes the recent list after a search made through submit once the user
     * comes back to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.loadRecentSearches();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only an item with this fixed id is handled, as a back press, and marked consumed; all
        // others go to the superclass.
        if (item.getItemId() == 16908332) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog's monthOfYear is kept 0-based in the field and shifted only for display; for
     * example monthOfYear 2 and day 9 show as "9-3-" followed by the year.
     */
    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        day = dayOfMonth;
        month = monthOfYear;
        this.year = year;
        String _date = day + "-" + (month + 1) + "-" + year;
        dateInput.setText(TrainTimeUtils.formatDateShort(_date));
    }
}
