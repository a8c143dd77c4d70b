/*
 * PNR entry screen that keeps recent lookups in the "pnr_status" table through PnrStatusDbHelper.
 * submit checks the input length and records the PNR in history. It then opens PnrStatusResult_new
 * with the PNR as an extra and shows an interstitial. loadRecentHistory runs on every onResume: it
 * lists up to three rows by descending "sno" and wires item taps and the clear button. The last
 * typed PNR is saved to shared preferences and restored into the input field in onCreate.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.Utility.NonScrollListView;

import java.util.ArrayList;

import org.json.JSONException;

import analytics.InterstitialAdHelper;
import app.database.PnrStatusDbHelper;
import toast.ToastUtils;

public class PnrStatus extends AppCompatActivity {
    SharedPreferences preferences;

    EditText pnrInput;
    NonScrollListView historyList;
    LinearLayout historyContainer;
    TextView clearButton;
    PnrStatusDbHelper historyDatabase;
    AdView mAdView;

    /**
     * Input of one character or less only shows a hint toast; anything longer is recorded in
     * history and opens the result screen.
     */
    public void submit(View view) {
        boolean pnrFound = false;
        Intent nextView = new Intent(this, PnrStatusResult_new.class);
        if (pnrInput.getText().toString().length() <= 1) {
            Toast.makeText(PnrStatus.this, getResources().getString(R.string.pnr_length_for_hint), Toast.LENGTH_LONG).show();
        } else {
            nextView.putExtra("pnr", pnrInput.getText().toString());
            // The PNR is bound as a query argument instead of being placed in the SQL text.
            String pnr_query = "select * from pnr_status where pnr=?";
            Cursor cur11 = historyDatabase.getReadableDatabase().rawQuery(pnr_query, new String[]{pnrInput.getText().toString()});
            cur11.moveToFirst();
            if (cur11.isAfterLast() == false) {
                // If the PNR is already stored, its row is deleted by "sno" and the PNR is
                // inserted again, so the history never holds a duplicate of this PNR from this
                // path.
                String serialNo = cur11.getString(cur11.getColumnIndex("sno"));
                boolean isDeleted = false;
                try {
                    String which = "delete from pnr_status where sno = " + serialNo;
                    historyDatabase.getReadableDatabase().execSQL(which);
                    isDeleted = true;
                } catch (Exception e1) {
                    System.out.println("DB=-=- deleteException:: " + e1);
                }
                // Reinsertion happens only if the delete succeeded, so a failed delete leaves the
                // old row in place instead of adding a second one.
                if (isDeleted) {
                    try {
                        historyDatabase.insertPnr(pnrInput.getText().toString());
                    } catch (Exception e) {
                    }
                }
                // Set whenever a row matched, even if the delete or insert failed, so the insert
                // below does not run for an existing PNR.
                pnrFound = true;
            }
            cur11.close();

            if (!pnrFound) {
                try {
                    // A PNR not yet in history is inserted once; an insert failure is printed but
                    // does not stop navigation.
                    historyDatabase.insertPnr(pnrInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivity(nextView);
            InterstitialAdHelper.showAd(this);
        }
        // Runs on both branches, so even a rejected one-character input is saved and shown again
        // the next time onCreate runs; commit writes synchronously.
        preferences.edit().putString("pnr", pnrInput.getText().toString()).commit();
    }

    private void loadRecentHistory() {
        final ArrayList<String> last_pnr = new ArrayList<>();
        // Reads at most three rows, ordered by "sno" from highest to lowest.
        Cursor cursor = historyDatabase.getReadableDatabase().rawQuery("select * from pnr_status ORDER BY sno DESC LIMIT 3", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            last_pnr.add(cursor.getString(cursor.getColumnIndex("pnr")));
            cursor.moveToNext();
        }
        cursor.close();
        // The history section is hidden when the table is empty, for example right after clearing
        // it.
        if (last_pnr.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
        }

        // Each call builds a new adapter and replaces both click listeners, so repeated calls from
        // onResume or after clearing do not stack handlers.
        historyList = findViewById(R.id.last_history);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PnrStatus.this,
                R.layout.list_item, R.id.list, last_pnr);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View view, int pos, long id) {
                Intent nextView = new Intent(PnrStatus.this,
                        PnrStatusResult_new.class);
                // pos indexes last_pnr, the same list backing the adapter, so the tapped row's PNR
                // is passed on without adding it to history.
                nextView.putExtra("pnr", last_pnr.get(pos));
                startActivity(nextView);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the history is reloaded, which hides the now-empty section; on
                // failure the list is left unchanged.
                boolean isD = historyDatabase.deleteAll();
                if (!isD) {
                    ToastUtils.makeText(PnrStatus.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    loadRecentHistory();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnr_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status_title));
        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        // Request for banner ad
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.ad_pnr_status);
        mAdView.setDescendantFocusability(393216);
        mAdView.loadAd(new AdRequest.Builder().build());

        historyDatabase = new PnrStatusDbHelper(this);
        historyContainer = findViewById(R.id.last_status_container);
        historyContainer.setVisibility(View.GONE);
        clearButton = findViewById(R.id.clear_history_button);
        pnrInput = findViewById(R.id.pnr_edit_text);
        // Restores the PNR saved by the last submit, or an empty field the first time.
        pnrInput.setText(preferences.getString("pnr", ""));

        pnrInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (order: left, top,
                // right, bottom). A press counts as hitting it when x reaches the view width minus
                // the icon width; for example, with a width of 600 and a 48-px icon, x of 552 or
                // more clears the text.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= (pnrInput.getWidth() - pnrInput
                            .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                            .width())) {

                        Editable e = pnrInput.getText();
                        e.clear();
                        // Tap on the right-hand drawable clears the input
                        return true;
                    } else {
                        // Returning false lets the EditText handle the touch normally, so cursor
                        // placement and the keyboard still work.
                        return false;
                    }
                }
                return false;
            }
        });

        String r = Settings.Secure.getString(getContentResolver(), "android_id");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes a PNR recorded by submit appear when the user returns
        // from the result screen.
        loadRecentHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
