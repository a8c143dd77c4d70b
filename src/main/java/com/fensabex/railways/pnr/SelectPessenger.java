/*
 * Lists saved passengers from private preferences, lets the user tick some and sends the ticked
 * ones to BookTicketResult. Passengers live under keys "passenger1" to "passenger<n>", with n
 * stored in "passenger_count" and each value a serialized string list. onCreate builds
 * PassengerAdapter from them, and onResume reloads the same keys into that adapter, so entries
 * added through AddPessanger appear on return. The adapter's passengers list is shared with
 * DeleteClickListener and ConfirmDeleteListener, which rewrite the keys on delete, and its
 * selectedPassengers list is what the button sends. Failures while loading or drawing rows are
 * caught and logged as "device_error" analytics events.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.alarm.MenuActivity;
import utils.AppUtils;
import app.ui.ViewHelpersKt;
import ads.AdRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectPessenger extends MenuActivity {

    SharedPreferences preferences;
    AdView adView;
    PassengerAdapter passengerAdapter;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_add_pessanger);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.select_pessanger));
        analytics = FirebaseAnalytics.getInstance(this);
        adContainer = findViewById(R.id.topBannerContainer);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adContainer.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Adaptive banner width is asked for in dp, so pixels are divided by density: 1080 px at
        // density 2.75 gives 392.7, cast down to 392.
        int adWidth = (int) (adWidthPixels / density);

        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        adView.loadAd(adRequest);

        // Same preference file that ConfirmDeleteListener edits through the adapter's own handle.
        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        ListView pList = findViewById(R.id.pessengerList);
        try {
            int pCount = preferences.getInt("passenger_count", 0);
            ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
            // Keys run from 1 up to the count inclusive; a count of 0 leaves the list empty.
            for (int i = 1; i <= pCount; i++) {
                data.add((ArrayList<String>) ViewHelpersKt.deserialize(preferences.getString("passenger" + i, "")));
            }

            passengerAdapter = new PassengerAdapter(SelectPessenger.this, data);
            pList.setAdapter(passengerAdapter);
        } catch (Exception e) {
            Bundle bundle = AppUtils.createBundle("Type", "CATCH",
                    "Class", "SelectPassanger");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);
        }
        com.gc.materialdesign.views.ButtonRectangle b = findViewById(R.id.button1);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Null covers a failed load; an empty selection shows a toast instead of opening
                // the next screen.
                if (passengerAdapter == null || passengerAdapter.selectedPassengers.size() == 0)
                    Toast.makeText(SelectPessenger.this, getResources().getString(R.string.error_no_pessanger), Toast.LENGTH_LONG).show();
                else {
                    Intent wich;
                    wich = new Intent(SelectPessenger.this, BookTicketResult.class);
                    Bundle bundle = new Bundle();
                    // The selection is an ArrayList of string ArrayLists, so it fits in the bundle
                    // as a Serializable under "pessenger", inside the extra "BUNDLE".
                    bundle.putSerializable("pessenger", passengerAdapter.selectedPassengers);
                    wich.putExtra("BUNDLE", bundle);
                    startActivity(wich);
                }
            }
        });

    }

    @Override
    protected final void onResume() {
        super.onResume();
        try {
            // Runs after onCreate and on every return to this screen, so a passenger added in
            // AddPessanger shows up without recreating the activity.
            int pCount = preferences.getInt("passenger_count", 0);
            ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
            for (int i = 1; i <= pCount; i++) {
                data.add((ArrayList<String>) ViewHelpersKt.deserialize(preferences.getString("passenger" + i, "")));
            }

            // Removing the list from itself empties it but keeps the same list object, which the
            // delete listeners reach through the adapter.
            passengerAdapter.passengers.removeAll(passengerAdapter.passengers);
            passengerAdapter.passengers.addAll(data);
            passengerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Bundle bundle = AppUtils.createBundle("Type", "CATCH 2",
                    "Class", "SelectPassanger - onResume");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens AddPessanger; onResume reloads the list when this screen comes back.
     */
    public void submit(View v) {
        Intent myIntent = new Intent(this, AddPessanger.class);
        startActivity(myIntent);
    }

    /**
     * Adapter over the loaded entries: in each string list, element 0 is its number and elements 1
     * to 3 fill the three text views of a row.
     */
    public final class PassengerAdapter extends BaseAdapter {
        /**
         * Matching uses ArrayList equality, so an equal entry reloaded by onResume still shows as
         * ticked.
         */
        ArrayList<ArrayList<String>> selectedPassengers = new ArrayList<>();
        Context context;
        SharedPreferences preferences;
        /**
         * Raw ArrayList, hence the casts wherever an entry is read.
         */
        ArrayList passengers = new ArrayList<ArrayList<String>>();
        LayoutInflater inflater;

        public PassengerAdapter(Context context, List<ArrayList<String>> data) {
            try {
                passengers.addAll(data);
                this.context = context;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                preferences = this.context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
            } catch (Exception e) {
                Bundle bundle = AppUtils.createBundle("Type", "CATCH 3",
                        "Class", "SelectPassanger - ListData");
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
                e.printStackTrace();
            }
        }

        public final int getCount() {
            return passengers.size();
        }

        public final Object getItem(int position) {
            // Returns the position itself rather than the entry.
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    // Rows are recycled, so every view below is reset for this position even when
                    // convertView is reused.
                    convertView = inflater.inflate(R.layout.list_food, null);
                }


                AppCompatCheckBox selected = convertView.findViewById(R.id.checkBox1);
                TextView pesssnager_name = convertView.findViewById(R.id.name);
                TextView pesssnager_data = convertView.findViewById(R.id.details);
                TextView removeBtn = convertView.findViewById(R.id.price);
                ImageView pesssnager_delete_btn = convertView.findViewById(R.id.popbutton1);
                // Clearing the listener first stops setChecked from firing the previous row's
                // listener and changing the selection for the wrong passenger.
                selected.setOnCheckedChangeListener(null);
                selected.setChecked(selectedPassengers.contains(passengers.get(position)));
                selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedPassengers.add((ArrayList<String>) passengers.get(position));
                        } else {
                            // Removes the first entry equal to this one.
                            selectedPassengers.remove(passengers.get(position));

                        }

                    }
                });
                // Each bind creates a new delete listener that captures the current position.
                pesssnager_delete_btn.setOnClickListener(new DeleteClickListener(this, position));
                pesssnager_name.setText((CharSequence) ((ArrayList) passengers.get(position)).get(1));
                pesssnager_data.setText((CharSequence) ((ArrayList) passengers.get(position)).get(2));
                removeBtn.setText((CharSequence) ((ArrayList) passengers.get(position)).get(3));
            } catch (Exception e) {
                Bundle bundle = AppUtils.createBundle("Type", "CATCH 4",
                        "Class", "SelectPassanger - getView");
                bundle.putString("Url", "Position:: " + position);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
                e.printStackTrace();
            }
            return convertView;
        }

    }
}
