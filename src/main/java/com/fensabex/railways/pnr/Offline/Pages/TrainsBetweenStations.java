/*
 * Lets the user pick a source and a destination station, swap them, and search for the trains
 * between them. Each picker opens SearchStation in picking mode, with request code 1 for the
 * source and 2 for the destination. onActivityResult writes the returned name and code into the
 * matching views and shows that side's selected layout. The search button reads the four text
 * views, refuses to continue while either name still shows its prompt, and otherwise opens
 * TrainsList with them as extras before showing an interstitial ad.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.SearchStation;

import analytics.InterstitialAdHelper;

public class TrainsBetweenStations extends AppCompatActivity {
    TextView searchButton;
    LinearLayout sourceSelectedLayout;
    LinearLayout destSelectedLayout;
    LinearLayout sourcePicker;
    LinearLayout destPicker;
    LinearLayout sourceHint;
    LinearLayout destHint;
    TextView sourceNameView;
    TextView destNameView;
    TextView sourceCodeView;
    TextView destCodeView;
    AdView adView;
    /**
     * Set only in onActivityResult; the swap button and the search button work from the text
     * views, so these can differ from what is shown.
     */
    String sourceCode = "";
    String destCode = "";
    String sourceName = "";
    String destName = "";

    public TrainsBetweenStations() {
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; request code 1 comes from the source picker, and other codes
        // or a cancelled pick are ignored here.
        if (requestCode == 1 && resultCode == -1 && data != null) {
            this.sourceName = data.getStringExtra("STATION");
            this.sourceCode = data.getStringExtra("STATION_CODE");
            this.sourceNameView.setText(this.sourceName);
            this.sourceHint.setVisibility( View.GONE);
            this.sourceCodeView.setText(this.sourceCode);
            this.sourceSelectedLayout.setVisibility(View.VISIBLE);
            // Style 1 is Typeface.BOLD, so the picked station code is shown in bold.
            this.sourceCodeView.setTypeface(Typeface.defaultFromStyle(1));
            this.sourceNameView.setTextColor(Color.parseColor("#000000"));
        }
        // Request code 2 comes from the destination picker and fills the destination side the same
        // way.
        if (requestCode == 2 && resultCode == -1 && data != null) {
            this.destHint.setVisibility(View.GONE);
            this.destName = data.getStringExtra("STATION");
            this.destCode = data.getStringExtra("STATION_CODE");
            this.destNameView.setText(this.destName);
            this.destNameView.setTextColor(Color.parseColor("#000000"));
            this.destCodeView.setText(this.destCode);
            this.destSelectedLayout.setVisibility(View.VISIBLE);
            this.destCodeView.setTypeface(Typeface.defaultFromStyle(1));
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_trains_between_stations);
        adView = this.findViewById(R.id.adView);
        adView.setDescendantFocusability(393216);
        adView.loadAd(new AdRequest.Builder().build());
        this.sourceSelectedLayout = findViewById(R.id.sourceLayout);
        this.destSelectedLayout = findViewById(R.id.destSelectedLayout);
        this.sourceHint = findViewById(R.id.source_hint_text);
        this.destHint = findViewById(R.id.dest_hint);
        this.sourcePicker = findViewById(R.id.sourceSelector);
        this.destPicker = findViewById(R.id.destSelector);
        // Both hints start hidden; the checks after the toolbar setup show them again only for a
        // side whose name view still holds its prompt.
        this.sourceHint.setVisibility( View.GONE);
        this.destHint.setVisibility( View.GONE);
        this.sourceCodeView = findViewById(R.id.train_from_code);
        this.destCodeView = findViewById(R.id.train_to_code);
        this.sourceNameView = findViewById(R.id.sourceName);
        this.destNameView = findViewById(R.id.destName);
        this.sourcePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(TrainsBetweenStations.this, SearchStation.class);
                intent.putExtra("is_picking", true);
                TrainsBetweenStations.this.startActivityForResult(intent, 1);
            }
        });
        this.destPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(TrainsBetweenStations.this, SearchStation.class);
                intent.putExtra("is_picking", true);
                TrainsBetweenStations.this.startActivityForResult(intent, 2);
            }
        });
        // Kept in a local variable that is never reassigned, so the anonymous listener below can
        // capture it to start the bounce animation.
        ImageView swapButton = (ImageView) findViewById(R.id.swapbutton);
        // Swaps the selected source and destination stations.
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(TrainsBetweenStations.this, R.anim.bounce);
                swapButton.startAnimation(myAnim);
                // The three values are read before any view is overwritten, and the destination
                // code is read straight from its view as it is copied. For example, source A (code
                // X) and destination B (code Y) become source B (Y) and destination A (X).
                // Visibility and the stored fields are not touched.
                String sourceName = TrainsBetweenStations.this.sourceNameView.getText().toString();
                String destName = TrainsBetweenStations.this.destNameView.getText().toString();
                String sourceCode = TrainsBetweenStations.this.sourceCodeView.getText().toString();
                TrainsBetweenStations.this.sourceCodeView.setText(TrainsBetweenStations.this.destCodeView.getText().toString());
                TrainsBetweenStations.this.destCodeView.setText(sourceCode);
                TrainsBetweenStations.this.sourceNameView.setText(destName);
                TrainsBetweenStations.this.destNameView.setText(sourceName);
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.searchButton = findViewById(R.id.search_button);
        // Runs once at creation: a side whose name view still shows its prompt text gets its hint
        // shown and its selected layout hidden.
        if (this.sourceNameView.getText().equals(getResources().getString(R.string.prompt_source))) {
            this.sourceSelectedLayout.setVisibility(View.GONE);
            this.sourceHint.setVisibility(View.VISIBLE);
        }
        if (this.destNameView.getText().equals(getResources().getString(R.string.prompt_dest))) {
            this.destSelectedLayout.setVisibility(View.GONE);
            this.destHint.setVisibility(View.VISIBLE);
        }
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // If either name still equals its prompt string, a toast asks for both stations
                // and no search starts.
                if (TrainsBetweenStations.this.sourceNameView.getText().toString().equals(TrainsBetweenStations.this.getResources().getString(R.string.prompt_source)) ||
                        TrainsBetweenStations.this.destNameView.getText().toString().equals(TrainsBetweenStations.this.getResources().getString(R.string.prompt_dest))) {
                    Toast.makeText(TrainsBetweenStations.this, TrainsBetweenStations.this.getResources().getString(R.string.prompt_select_stations), Toast.LENGTH_SHORT).show();
                    return;
                }
                // TrainsList reads these four extra keys: source_name, dest_name, source_code and
                // dest_code.
                Intent intent = new Intent(TrainsBetweenStations.this, TrainsList.class);
                intent.putExtra("source_name", TrainsBetweenStations.this.sourceNameView.getText().toString());
                intent.putExtra("dest_name", TrainsBetweenStations.this.destNameView.getText().toString());
                intent.putExtra("source_code", TrainsBetweenStations.this.sourceCodeView.getText().toString());
                intent.putExtra("dest_code", TrainsBetweenStations.this.destCodeView.getText().toString());
                TrainsBetweenStations.this.startActivity(intent);

                // The interstitial is requested after TrainsList has been started.
                InterstitialAdHelper.showAd(TrainsBetweenStations.this);

            }
        });
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's up arrow, which is handled like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
