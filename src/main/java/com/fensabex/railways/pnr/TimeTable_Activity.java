/*
 * Lets the user pick a train and opens the timetable screen for it. A chosen train arrives through
 * onActivityResult and replaces the search row. submit saves the shown name and number to the
 * preferences file that TimeTable reads "traincode" from. It then starts TimeTable, unless the
 * name is still the default placeholder.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.InterstitialAdHelper;

public class TimeTable_Activity extends AppCompatActivity {
	SharedPreferences prefs;
	String trainNumber = "";
	TextView trainNumberText,trainNameText;
	LinearLayout chooseTrainLayout, searchLayout, trainInfoLayout;
	AdView adview;

	String trainName = "";
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 3 with RESULT_OK and a non-null intent swaps the search row for the
		// chosen train's name and number; any other result leaves the screen unchanged.
		if (requestCode == 3) {

			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {

					trainName = intent.getStringExtra("train_name");
					trainNumber = intent.getStringExtra("train_number");
					trainNameText.setText(trainName);
					trainNumberText.setText(trainNumber);
					trainInfoLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					trainNameText.setTextColor(Color.parseColor("#000000"));

				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchtrains_alarm);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.m42));

		// Same preferences file TimeTable reads its train key from.
		prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
		FirebaseAnalytics.getInstance(this);

		AdRequest adRequest;

			adview = (AdView) findViewById(R.id.adView);

		adview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		adRequest = new AdRequest.Builder().build();

		adview.loadAd(adRequest);

		adRequest = new AdRequest.Builder().build();

		trainNumber = "";
		trainName = "";

		trainNumberText=(TextView)findViewById(R.id.trainNumber);
		trainNameText=(TextView)findViewById(R.id.trainName);

		searchLayout=(LinearLayout)findViewById(R.id.searchViewLayout);
		chooseTrainLayout = (LinearLayout) findViewById(R.id.selectTrain);
		trainInfoLayout = (LinearLayout) findViewById(R.id.trainInfoLayout);

		// The screen starts in search mode until a train is chosen.
		searchLayout.setVisibility(View.VISIBLE);
		trainInfoLayout.setVisibility(View.GONE);

		chooseTrainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the train search with "ROUTE_SCHEDULD" passed as KEY_AC.
				Intent i = new Intent(TimeTable_Activity.this, SearchTrain_Pass.class);
				i.putExtra("KEY_AC", "ROUTE_SCHEDULD");
				startActivity(i);
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (adview != null) {
			adview.destroy();
		}
		super.onDestroy();
	}
	
	 @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       int id = item.getItemId();
	       //noinspection SimplifiableIfStatement
	       if (id == android.R.id.home){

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
	}

	public void submit(View view) {
		Intent i = new Intent(this, TimeTable.class);

		// Both values are committed synchronously, so TimeTable's onPreExecute reads the number
		// just saved; they are written even when the placeholder check below stops the launch.
		prefs.edit().putString("src5", trainNameText.getText().toString()).commit();
		prefs.edit().putString("traincode", trainNumberText.getText().toString()).commit();

		// The name view still showing the default text means no train was chosen, so only a toast
		// is shown.
		if(trainNameText.getText().toString().equals(getResources().getString(R.string.train_default_name))){
			Toast.makeText(this, getResources().getString(R.string.day_sch_bg), Toast.LENGTH_LONG).show();
		}else {
			startActivity(i);

			// The interstitial is requested right after TimeTable is started.
			InterstitialAdHelper.showAd(TimeTable_Activity.this);
		}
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
