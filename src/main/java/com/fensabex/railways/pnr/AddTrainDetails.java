/*
 * Collects a journey's source, destination, train number, class, quota and date, then saves them
 * and opens the passenger screen. onCreate sets up the toolbar and a banner ad sized to the screen
 * width. It restores the text fields from the "com.fensabex.railways.pnr_1" preferences and sets
 * defaults for class, quota and date. It then shows a warning dialog and starts a background task
 * that attaches suggestion adapters to the three auto-complete fields. The class and quota dialogs
 * write both a shown name and a code into fields that submit reads later. submit checks the inputs
 * in a fixed order, writes every value back under its "Irctc_" key and starts SelectPessenger.
 */
package com.fensabex.railways.pnr;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.alarm.MenuActivity;
import utils.AppUtils;
import ads.AdRequestFactory;

public class AddTrainDetails extends MenuActivity {
    private AutoCompleteTextView sourceInput;
    private AutoCompleteTextView destInput;

    /**
     * Display names for the class picker. Each index matches the same index in classCodes, so both
     * resource arrays must have equal length and order.
     */
    private CharSequence[] classNames;

    private CharSequence[] classCodes;

    private EditText classInput;
    /**
     * Code of the selected class, kept apart from the shown name so that submit saves the code.
     * onCreate sets it from index 6 of classCodes.
     */
    String classCode = "";

    private CharSequence[] quotaNames;

    private CharSequence[] quotaCodes;

    private EditText quotaInput;
    /**
     * Code of the selected quota. It starts as the first quota code and is replaced when the user
     * picks from the quota dialog.
     */
    String quotaCode = "";

    private AutoCompleteTextView trainNoInput;
    private EditText dateInput;
    /**
     * Year, zero-based month and day of the chosen date. They seed the date picker each time it
     * opens and are updated by its callback.
     */
    private int year;
    private int month;
    private int day;

    SharedPreferences prefs;
    private ArrayList<String> list= new ArrayList<String>();
    private FirebaseAnalytics analytics;

    AdView adView;
    private FrameLayout bannerContainer;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_train_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.research_train));

        bannerContainer = findViewById(R.id.ad_view_container);



        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        bannerContainer.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // The banner width is the screen width converted from pixels to density-independent units.
        // For example, 1080 px at density 3.0 gives 360, which sizes the adaptive banner for the
        // current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, (int) (metrics.widthPixels / metrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // The same preferences file restores the fields below and is written back in submit.
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);

        classNames= getResources().getStringArray(R.array.class_array_names);
        classCodes= getResources().getStringArray(R.array.class_array);

        quotaNames= getResources().getStringArray(R.array.quota_names);
        quotaCodes= getResources().getStringArray(R.array.quota_code);

        sourceInput = (AutoCompleteTextView) findViewById(R.id.sourceInput);
        sourceInput.setText(prefs.getString("Irctc_source",""));
        // Index 2 of getCompoundDrawables is the right-hand drawable, and a press whose x is at
        // least the view width minus that drawable's width lands on it and clears the text. For
        // example, with width 400 and a 48-wide icon, any press at x ≥ 352 clears. Returning true
        // consumes that press, and any other touch returns false so normal editing goes on. The
        // layout must give this field a right drawable, because its bounds are read directly.
        sourceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (sourceInput.getWidth() - sourceInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        sourceInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        destInput = (AutoCompleteTextView) findViewById(R.id.destInput);
        destInput.setText(prefs.getString("Irctc_dest",""));
        // Same clear-on-icon behavior as the source field.
        destInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (destInput.getWidth() - destInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        destInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        classInput = (EditText) findViewById(R.id.classInput);
        // Defaults the class to index 6 of both arrays, so the name and the code stay in step
        // until the user picks another.
        classInput.setText(classNames[6]);
        classCode=(String)classCodes[6];
        classInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.train_class));
                // The tapped row index picks the name and the code at the same position, keeping
                // the shown text and the saved value paired.
                builder.setItems(classNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        classInput.setText(classNames[which]);
                        classCode=(String)classCodes[which];
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        quotaInput = (EditText) findViewById(R.id.quotaInput);
        // Quota defaults to the first entry of both quota arrays.
        quotaInput.setText(quotaNames[0]);
        quotaCode=(String)quotaCodes[0];
        quotaInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTrainDetails.this);
                builder.setTitle(getResources().getString(R.string.train_quota));
                builder.setItems(quotaNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        quotaInput.setText(quotaNames[which]);
                        quotaCode=(String)quotaCodes[which];
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        trainNoInput = (AutoCompleteTextView) findViewById(R.id.trainNoInput);
        trainNoInput.setText(prefs.getString("Irctc_trainno",""));
        // Same clear-on-icon behavior as the source field.
        trainNoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(event.getX() >= (trainNoInput.getWidth() - trainNoInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        trainNoInput.getText().clear();
                        return true;
                    }
                }
                return false;
            }
        });

        dateInput = (EditText) findViewById(R.id.dateInput);
        dateInput.setText(prefs.getString("Irctc_date",""));
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the year, month and day fields. These start as today and
                // then hold the last choice, with month zero-based as the picker expects.
                DatePickerDialog dpd = new DatePickerDialog(AddTrainDetails.this,new  DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
int monthOfYear, int dayOfMonth) {
                        view.setMinDate(System.currentTimeMillis() - 1000);
                        day=dayOfMonth;
                        month=monthOfYear;
                        AddTrainDetails.this.year=year;
                        // The text shows month plus one: a picked monthOfYear of 2 with day 5
                        // appears as 5-3 followed by the year.
                        dateInput.setText(dayOfMonth  + "-"+(month+1) + "-" + year);
                    }
                }, year, month, day);

                // Days before the current moment cannot be picked, while today stays selectable.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                dpd.show();
            }
        });

        Date date = Calendar.getInstance().getTime();
        // Today's date is formatted as yyyy-MM-dd and split on "-", so indexes 0, 1 and 2 hold the
        // year, month and day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        year=Integer.parseInt(formatter.format(date).toString().split("-")[0]);
        // the date picker and the displayed text use zero-based months
        month=Integer.parseInt(formatter.format(date).toString().split("-")[1]) - 1;
        day=Integer.parseInt(formatter.format(date).toString().split("-")[2]);

        // This overwrites the date restored from preferences above, so the field opens on today,
        // written as day-month-year without zero padding.
        dateInput.setText(day  + "-"+(month+1) + "-" + year);

        // Shown on every open. Its button uses DismissClickListener, which closes the dialog that
        // was clicked.
        new AlertDialog.Builder(AddTrainDetails.this,android.R.style.ThemeOverlay_Material_Dialog_Alert)
                .setTitle(getResources().getString(R.string.warning))
                .setMessage(getResources().getString(R.string.warning_train))
                .setPositiveButton(android.R.string.yes, new DismissClickListener())
                .setIcon(android.R.drawable.ic_dialog_alert).show();

            // Builds the suggestion list off the main thread, then onPostExecute attaches it on
            // the UI thread to the three auto-complete fields. An exception in either step is
            // logged to analytics as a "device_error" event naming that step, instead of crashing
            // the screen.
            new AsyncTask<Void, Void, Void>(){
                ArrayList<String> mSpinnerItems;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        ArrayList<ArrayList<String>> contactList = new ArrayList<ArrayList<String>>();
                        for(int i=0;i<contactList.size();i++){
                            mSpinnerItems.add(contactList.get(i).get(0)+" - "+contactList.get(i).get(1));
                        }
                        mSpinnerItems=new ArrayList<String>();
                    } catch (Exception e) {
                        Bundle bundle = AppUtils.createBundle("Type","CATCH","Class","AddTrainDetails - doinbackground");
                        bundle.putString("error",e.getMessage());
                        analytics.logEvent("device_error",bundle);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, mSpinnerItems);
                        sourceInput.setThreshold(1);//will start working from first character
                        sourceInput.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

                        destInput.setThreshold(1);//will start working from first character
                        destInput.setAdapter(adapter);

                        // The train field gets its own adapter instance over the same list, while
                        // source and destination share one.
                        ArrayAdapter<String> train_adapter = new ArrayAdapter<String>(AddTrainDetails.this, android.R.layout.simple_dropdown_item_1line, mSpinnerItems);
                        trainNoInput.setThreshold(1);//will start working from first character
                        trainNoInput.setAdapter(train_adapter);
                    } catch (Exception e) {
                        Bundle bundle = AppUtils.createBundle("Type","CATCH","Class","AddTrainDetails - postexecute");
                        bundle.putString("error",e.getMessage());
                        analytics.logEvent("device_error",bundle);
                    }
                }
            }.execute();
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the superclass tears the activity down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. Source and
     * destination need at least two characters, then the train number needs two, then all three
     * must contain "-", the separator used in suggestion entries. For example, "AB" passes the
     * length check but fails the last one, while "AB - Name" passes.
     */
    public void submit(View view){
        if (sourceInput.getText().toString().length() <2 || destInput.getText().toString().length() <2){
            Toast.makeText(AddTrainDetails.this, getResources().getString(R.string.choos_source), Toast.LENGTH_LONG).show();
        }else if (trainNoInput.getText().toString().length() <2) {
            Toast.makeText(AddTrainDetails.this, getResources().getString(R.string.choos_train), Toast.LENGTH_LONG).show();
        }else if ((!sourceInput.getText().toString().contains("-")) || (!destInput.getText().toString().contains("-")) || (!trainNoInput.getText().toString().contains("-"))){
            Toast.makeText(AddTrainDetails.this, getResources().getString(R.string.choos_valid), Toast.LENGTH_LONG).show();
        }
        else {
            // Each value is written in its own edit and committed synchronously, so all are stored
            // before the next screen starts. Class and quota are saved as codes, and the date as
            // its shown day-month-year text.
            prefs.edit().putString("Irctc_trainno", trainNoInput.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_source", sourceInput.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_dest", destInput.getText().toString().trim()).commit();
            prefs.edit().putString("Irctc_class", classCode).commit();
            prefs.edit().putString("Irctc_quota", quotaCode).commit();
            prefs.edit().putString("Irctc_date", dateInput.getText().toString().trim()).commit();
            System.out.println("class name:::::::::"+prefs.getString("Irctc_class", ""));
            System.out.println("class quota:::::::::"+prefs.getString("Irctc_quota", ""));
            startActivity(new Intent(this, SelectPessenger.class));
        }
    }
}
