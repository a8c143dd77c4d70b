/*
 * Lets the user pick a train and then a source and destination station on it, and opens
 * FareEnquiryResult for that choice, keeping a short history of past enquiries in the fare_enquiry
 * SQLite table. The pickers are started for result with request codes 3 (train), 1 (source) and 2
 * (destination), and onActivityResult copies each returned value into both a field and its view.
 * submit checks that the views no longer show their placeholder text, writes the query and today's
 * date to shared preferences, moves or inserts the history row, then starts the result screen.
 * onResume reloads the ten newest rows into a horizontal list whose items replay a stored enquiry.
 * onCreate sets the views, prefs, historyDb and date before onResume runs, and loadRecentFares
 * relies on that order.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemListAdapter;
import analytics.InterstitialAdHelper;
import app.database.FareEnquiryShortDbHelper;
import dialogs.LoadingDialog;
import utils.AppUtils;
import toast.ToastUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class FareEnquiry extends AppCompatActivity {

	String trainNumber = "";
	String trainName = "";
	/**
	 * srcCode and dstCode are set from the station pickers and swapped together with the code
	 * views, and submit puts these fields, not the view text, into the result intent.
	 */
	String srcCode = "";
	String dstCode = "";
	String srcName = "";
	String dstName = "";
	/**
	 * Filled from the launching intent in onCreate; when fromClass is "st", startTrain and
	 * startCode preselect the train name and number.
	 */
	String startTrain = "";
	String fromClass = "";
	String startCode = "";

	TextView dstStationCodeView;
	TextView srcStationCodeView;
	TextView dstStationNameView;
	TextView srcStationNameView;
	TextView trainNumberView;
	TextView trainNameView;
	TextView clearHistoryButton;

	LinearLayout srcPlaceholderLayout;
	LinearLayout dstPlaceholderLayout;
	LinearLayout srcClearLayout;
	LinearLayout dstClearLayout;
	LinearLayout historyLayout;
	LinearLayout trainPickerLayout;
	LinearLayout trainPlaceholderLayout;
	LinearLayout trainInfoLayout;
	LinearLayout srcPickerLayout;
	LinearLayout dstPickerLayout;

	RecyclerView historyRecyclerView;

	SharedPreferences prefs;
	FareEnquiryShortDbHelper historyDb;
	AdView mAdView;

	/**
	 * Captured from Calendar at the end of onCreate. month is zero-based, so every write adds one:
	 * March gives 2 and is stored as "3".
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Reads the ten newest history rows by descending sno, so the latest enquiry comes first. Each
	 * row becomes [sno, src, dst, train_name_number], and the click handler reads by those
	 * positions.
	 */
	private void loadRecentFares() {
		ArrayList<ArrayList<String>> recentList = new ArrayList<>();
		Cursor cursor = historyDb.getReadableDatabase().rawQuery("select * from fare_enquiry ORDER BY sno DESC LIMIT 10", null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and the history section is hidden below.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArrayList<String> row = new ArrayList<>();
			row.add(cursor.getString(cursor.getColumnIndex("sno")));
			row.add(cursor.getString(cursor.getColumnIndex("src")));
			row.add(cursor.getString(cursor.getColumnIndex("dst")));
			row.add(cursor.getString(cursor.getColumnIndex("train_name_number")));
			recentList.add(row);
			cursor.moveToNext();
		}
		cursor.close();
		if (recentList.size() > 0) {
			historyLayout.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
		// A new adapter and layout manager are set on every call, so calling this again after a
		// delete replaces what is shown.
		historyRecyclerView = (RecyclerView) findViewById(R.id.rv_history);
		ItemListAdapter adapter = new ItemListAdapter(recentList);
		historyRecyclerView.setAdapter(adapter);
		RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(FareEnquiry.this, RecyclerView.HORIZONTAL, false);
		historyRecyclerView.setLayoutManager(recyclerViewLayoutManager);
		adapter.setClickListener(new ItemListAdapter.ItemClickCallback() {
			@Override
			public void onItemClick(int pos) {
				String src = recentList.get(pos).get(1);
				String dst = recentList.get(pos).get(2);
				String trainNumber = recentList.get(pos).get(3);
				String trainName = recentList.get(pos).get(3);
				AppUtils.savePref(prefs, "srccode", src);
				AppUtils.savePref(prefs, "dstcode", dst);
				AppUtils.savePref(prefs, "traincode", trainNumber);
				AppUtils.savePref(prefs, "trainname", trainName);
				// commit writes synchronously, so these values are stored before the result
				// activity starts.
				prefs.edit().putString("day", String.valueOf(day)).commit();
				prefs.edit().putString("month", String.valueOf(month + 1)).commit();
				prefs.edit().putString("year", String.valueOf(year)).commit();
				AppUtils.savePref(prefs, "withclass", "yes");
				prefs.edit().putString("tag", "seat").commit();
				Intent intent = new Intent(FareEnquiry.this, FareEnquiryResult.class);
				intent.putExtra("src_code", src.trim());
				intent.putExtra("dst_code", dst.trim());
				intent.putExtra("train_code", trainNumber.trim());
				startActivity(intent);
				InterstitialAdHelper.showAd(FareEnquiry.this);
			}
		});
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteAll returning false leaves the list as it is and shows a toast. On success
				// the reload finds no rows and hides the history section.
				if (!historyDb.deleteAll()) {
					ToastUtils.makeText(FareEnquiry.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				} else {
					loadRecentFares();
				}
			}
		});
	}

	/**
	 * The checks compare view text with the placeholder strings, so a selection counts as missing
	 * while its view still shows that text. The train is checked before the stations.
	 */
	public void submit(View v) {
		String trainCodeTemp = trainNumberView.getText().toString();
		trainCodeTemp = trainCodeTemp.trim();
		if (trainNameView.getText().toString().equals(getResources().getString(R.string.tap_select_train))) {
			Toast.makeText(FareEnquiry.this, getResources().getString(R.string.please_select_a_train_number_first), Toast.LENGTH_SHORT).show();
			return;
		}
		if (srcStationNameView.getText().toString().equals(getResources().getString(R.string.select_source)) || dstStationNameView.getText().toString().equals(getResources().getString(R.string.select_destination))) {
			Toast.makeText(FareEnquiry.this, getResources().getString(R.string.please_select_a_both_source_and_destination_station), Toast.LENGTH_SHORT).show();
			return;
		}
		// srccode and traincode come from the views, while dstcode and trainname come from the
		// fields set by the pickers.
		prefs.edit().putString("srccode", srcStationCodeView.getText().toString()).commit();
		prefs.edit().putString("dstcode", dstCode).commit();
		prefs.edit().putString("traincode", trainNumberView.getText().toString()).commit();
		prefs.edit().putString("trainname", trainName).commit();
		prefs.edit().putString("day", String.valueOf(day)).commit();
		prefs.edit().putString("month", String.valueOf(month + 1)).commit();
		prefs.edit().putString("year", String.valueOf(year)).commit();
		AppUtils.savePref(prefs, "withclass", "yes");
		AppUtils.savePref(prefs, "tag", "seat");
		// These locals shadow the fields of the same names. They key the history lookup and
		// insert, while the intent below reads the fields through this.
		String srcCode = srcStationCodeView.getText().toString();
		String dstCode = dstStationCodeView.getText().toString();
		boolean isFound = false;
		SQLiteDatabase db = historyDb.getReadableDatabase();
		// Matches on the exact source, destination and trimmed train number, so repeating an
		// enquiry finds its earlier row.
		Cursor c = db.rawQuery("select * from fare_enquiry where src=? AND dst=? AND train_name_number=?",
				new String[]{srcCode, dstCode, trainCodeTemp});
		c.moveToFirst();
		// An existing entry is removed and added again so that it moves to the top of the history
		if (!c.isAfterLast()) {
			String sno = c.getString(c.getColumnIndex("sno"));
			try {
				// The row is deleted by its own sno. If this throws, isFound stays false here and
				// the row is not inserted again inside this block.
				db.execSQL("delete from fare_enquiry where sno = " + sno);
				isFound = true;
			} catch (Exception ex) {
				System.out.println("DB=-=- deleteException:: " + ex);
			}
			if (isFound) {
				try {
					historyDb.insertEnquiry(srcCode, dstCode, trainCodeTemp);
				} catch (Exception ex) {
					// ignored
				}
			}
			// Set whenever a match existed, so the fallback insert below is skipped whether or not
			// the delete succeeded.
			isFound = true;
		}
		c.close();
		// No earlier row matched, so a new one is added, and it comes first on the next load.
		if (!isFound) {
			try {
				historyDb.insertEnquiry(srcStationCodeView.getText().toString(), dstStationCodeView.getText().toString(), trainCodeTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(this, FareEnquiryResult.class);
		intent.putExtra("src_code", this.srcCode.trim());
		intent.putExtra("dst_code", this.dstCode.trim());
		// Unlike the codes above, the train number goes to the result screen untrimmed.
		intent.putExtra("train_code", trainNumberView.getText().toString());
		startActivity(intent);
		InterstitialAdHelper.showAd(FareEnquiry.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
			trainName = data.getStringExtra("train_name");
			trainNumber = data.getStringExtra("train_number");
			trainNameView.setText(trainName);
			trainNumberView.setText(trainNumber);
			trainInfoLayout.setVisibility(View.VISIBLE);
			trainPlaceholderLayout.setVisibility(View.GONE);
			// Choosing a train puts both station views back to their placeholders, so submit and
			// the swap button treat the stations as unselected until they are picked again.
			srcStationNameView.setText(getResources().getString(R.string.select_source));
			srcClearLayout.setVisibility(View.GONE);
			srcPlaceholderLayout.setVisibility(View.VISIBLE);
			dstStationNameView.setText(getResources().getString(R.string.select_destination));
			srcStationCodeView.setText("");
			dstStationCodeView.setText("");
			dstClearLayout.setVisibility(View.GONE);
			dstPlaceholderLayout.setVisibility(View.VISIBLE);
		}
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// Station pickers return the display name in STATION and the code in STATION_CODE.
			srcName = data.getStringExtra("STATION");
			srcCode = data.getStringExtra("STATION_CODE");
			srcStationNameView.setText(srcName);
			srcPlaceholderLayout.setVisibility(View.GONE);
			srcStationCodeView.setText(srcCode);
			srcClearLayout.setVisibility(View.VISIBLE);
			srcStationCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			dstPlaceholderLayout.setVisibility(View.GONE);
			dstName = data.getStringExtra("STATION");
			dstCode = data.getStringExtra("STATION_CODE");
			dstStationNameView.setText(dstName);
			dstStationCodeView.setText(dstCode);
			dstClearLayout.setVisibility(View.VISIBLE);
			dstStationCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_enquiry);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// The up arrow enabled here is handled in onOptionsItemSelected, which routes it to
		// onBackPressed.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.activity_fare_enquiry_title));
		prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mAdView = findViewById(R.id.adView2);
		// Blocks focus for the ad view's children so they cannot take focus from the form.
		mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		AdRequest interad = new AdRequest.Builder().build();
		LoadingDialog loading = new LoadingDialog(FareEnquiry.this, getResources().getString(R.string.fetching_data));
		loading.setCancelable(false);

		trainPickerLayout = (LinearLayout) findViewById(R.id.ll_train_picker);
		trainNumberView = (TextView) findViewById(R.id.tv_train_number);
		trainNameView = (TextView) findViewById(R.id.tv_train_name);
		trainPlaceholderLayout = (LinearLayout) findViewById(R.id.train_placeholder_layout);
		trainInfoLayout = (LinearLayout) findViewById(R.id.train_info_layout);
		// The screen starts with no train, showing the placeholder row instead of the train
		// details.
		trainPlaceholderLayout.setVisibility(View.VISIBLE);
		trainInfoLayout.setVisibility(View.GONE);

		srcStationNameView = (TextView) findViewById(R.id.tv_src_station);
		dstStationNameView = (TextView) findViewById(R.id.tv_dst_station);
		srcStationCodeView = (TextView) findViewById(R.id.src_station_code);
		dstStationCodeView = (TextView) findViewById(R.id.dst_station_code);
		srcPlaceholderLayout = (LinearLayout) findViewById(R.id.src_placeholder_layout);
		dstPlaceholderLayout = (LinearLayout) findViewById(R.id.dst_placeholder_layout);
		srcClearLayout = (LinearLayout) findViewById(R.id.src_clear_layout);
		dstClearLayout = (LinearLayout) findViewById(R.id.dst_clear_layout);
		srcPickerLayout = (LinearLayout) findViewById(R.id.ll_src_picker);
		dstPickerLayout = (LinearLayout) findViewById(R.id.ll_dst_picker);

		trainNumber = "";
		trainName = "";
		// Shows each station's placeholder row when its view starts with the default prompt text.
		if (srcStationNameView.getText().equals(getResources().getString(R.string.select_source))) {
			srcClearLayout.setVisibility(View.GONE);
			srcPlaceholderLayout.setVisibility(View.VISIBLE);
		}
		if (dstStationNameView.getText().equals(getResources().getString(R.string.select_destination))) {
			dstClearLayout.setVisibility(View.GONE);
			dstPlaceholderLayout.setVisibility(View.VISIBLE);
		}
		trainPickerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FareEnquiry.this, SearchTrain.class);
				intent.putExtra("is_picking", true);
				// Request code 3 routes the chosen train to the first branch of onActivityResult.
				startActivityForResult(intent, 3);
			}
		});
		srcPickerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Station pickers need a train first, since SearchTrainDataExternal is given the
				// current train number. The train_name extra carries the current station view
				// text.
				if (trainNameView.getText().toString().equals(getResources().getString(R.string.tap_select_train))) {
					Toast.makeText(FareEnquiry.this, getResources().getString(R.string.please_select_a_train_number_first), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(FareEnquiry.this, SearchTrainDataExternal.class);
					intent.putExtra("is_picking", true);
					intent.putExtra("train_no", trainNumberView.getText().toString());
					intent.putExtra("train_name", srcStationNameView.getText().toString());
					startActivityForResult(intent, 1);
				}
			}
		});
		dstPickerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trainNameView.getText().toString().equals(getResources().getString(R.string.tap_select_train))) {
					Toast.makeText(FareEnquiry.this, getResources().getString(R.string.please_select_a_train_number_first), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(FareEnquiry.this, SearchTrainDataExternal.class);
					intent.putExtra("is_picking", true);
					intent.putExtra("train_no", trainNumberView.getText().toString());
					intent.putExtra("train_name", dstStationNameView.getText().toString());
					startActivityForResult(intent, 2);
				}
			}
		});
		final ImageView swapButton = (ImageView) findViewById(R.id.btn_swap_iv);
		swapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swap does nothing until both stations are chosen, so placeholder text is
				// never moved between the views.
				if (srcStationNameView.getText().toString().trim().equals(getResources().getString(R.string.select_source)) || dstStationNameView.getText().toString().trim().equals(getResources().getString(R.string.select_destination))) {
					return;
				}
				Animation myRotation = AnimationUtils.loadAnimation(FareEnquiry.this, R.anim.rotate);
				swapButton.startAnimation(myRotation);
				// Names and codes swap as pairs. For example, source A and destination B become
				// source B and destination A, in both the views and the fields below.
				String t1 = srcStationNameView.getText().toString();
				String t2 = dstStationNameView.getText().toString();
				String t1code = srcStationCodeView.getText().toString();
				srcStationCodeView.setText(dstStationCodeView.getText().toString());
				dstStationCodeView.setText(t1code);
				srcStationNameView.setText(t2);
				dstStationNameView.setText(t1);
				// Keep the selected codes in step with the swapped views
				String tempCode = srcCode;
				srcCode = dstCode;
				dstCode = tempCode;
			}
		});
		try {
			// getStringExtra returns null for an extra that is absent, so the catch only covers
			// exceptions thrown by these calls.
			this.startTrain = getIntent().getStringExtra("train");
			this.fromClass = getIntent().getStringExtra("from_class");
			this.startCode = getIntent().getStringExtra("code_s");
		} catch (Exception e) {
			this.startTrain = "";
			this.fromClass = "";
		}
		// Presets the train the same way a train pick does in onActivityResult, and leaves both
		// stations unselected.
		if (fromClass.equals("st")) {
			this.trainName = this.startTrain;
			this.trainNumber = this.startCode;
			trainNameView.setText(this.trainName);
			trainNumberView.setText(this.trainNumber);
			trainInfoLayout.setVisibility(View.VISIBLE);
			trainPlaceholderLayout.setVisibility(View.GONE);
			srcStationNameView.setText(getResources().getString(R.string.select_source));
			srcClearLayout.setVisibility(View.GONE);
			srcPlaceholderLayout.setVisibility(View.VISIBLE);
			dstStationNameView.setText(getResources().getString(R.string.select_destination));
			srcStationCodeView.setText("");
			dstStationCodeView.setText("");
			dstClearLayout.setVisibility(View.GONE);
			dstPlaceholderLayout.setVisibility(View.VISIBLE);
		}
		// historyDb and the history views must exist before onResume calls loadRecentFares.
		historyDb = new FareEnquiryShortDbHelper(FareEnquiry.this);
		historyLayout = (LinearLayout) findViewById(R.id.ll_history_layout);
		clearHistoryButton = (TextView) findViewById(R.id.btn_clear_tv);
		// The date is read once, so an enquiry sent later still carries the day the screen was
		// created.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDestroy() {
		// Releases the banner ad before the activity is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow behaves the same as the back button.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The history is reloaded on each return to this screen, so a row that submit inserted or
		// moved shows first when the user comes back from the result screen.
		this.loadRecentFares();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
