/*
 * Shows the railway helpline list and opens the dialer for the tapped entry. onCreate reads the
 * helpline_names and helpline_numbers string arrays and pairs them by index into two-line rows for
 * an ArrayAdapter. The click listener reads the number back from the same numbers array by row
 * position. onOptionsItemSelected turns the toolbar's up arrow into a back press.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Railway helpline numbers (arrays helpline_names / helpline_numbers, index-aligned). A tap
 * opens the dialer with that number.
 */
public class RailwayHelpline extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railway_helpline);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar must run first so that the up arrow and title set here go to this
        // toolbar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.railway_helpline));

        final String[] names = getResources().getStringArray(R.array.helpline_names);
        final String[] numbers = getResources().getStringArray(R.array.helpline_numbers);
        ArrayList<String> rows = new ArrayList<>();
        // The loop follows names, so numbers needs at least as many entries; the name at index i
        // is paired with numbers[i].
        for (int i = 0; i < names.length; i++) {
            // Each row's text is the name on its first line and the number on its second.
            rows.add(names[i] + "\n" + numbers[i]);
        }
        ListView list = findViewById(R.id.helpline_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, R.id.list, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. position indexes numbers directly because the rows were built in the same
                // order.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[position])));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
