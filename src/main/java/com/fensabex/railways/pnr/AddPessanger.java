/*
 * Collects one passenger's details on a form and saves them as a numbered record in a private
 * SharedPreferences file. onCreate sets up the toolbar and a banner ad sized to the screen width.
 * It also wires five fields (ID card type, gender, senior citizen, berth, meal) to list dialogs
 * that fill them from fixed option arrays; name, age and ID number are typed. submit checks name
 * and age, bumps the stored passenger_count and writes all nine values as one serialized list
 * under passenger<count>, then closes the screen. onDestroy releases the ad view.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.alarm.MenuActivity;
import ads.AdRequestFactory;
import strings.StringBuilders;
import app.ui.ViewHelpersKt;
import utils.AppUtils;

public class AddPessanger extends MenuActivity
{
    private EditText ageField;
    private EditText berthPreference;
    private EditText genderField;
    private EditText idCardType;
    private EditText idNumberField;
    private EditText mealPreference;
    private EditText nameField;
    private EditText seniorCitizen;
    /**
     * Option lists shown by the pickers; the chosen entry's text, not its index, is written into
     * the field, so submit stores strings such as "LOWER" or "Yes".
     */
    private final CharSequence[] idCardTypes;
    private final CharSequence[] genders;
    private final CharSequence[] seniorOptions;
    private final CharSequence[] berthOptions;
    private final CharSequence[] mealOptions;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;
    /**
     * Created and placed in adContainer by onCreate; onDestroy destroys it only when it is
     * non-null.
     */
    AdView adView;
    
    /**
     * Holds the passenger_count counter and the passenger<N> records that submit writes.
     */
    SharedPreferences preferences;
    
    /**
     * The order of each array is the order its dialog lists the choices in.
     */
    public AddPessanger() {
        super();
        this.idCardTypes = new CharSequence[] { "Select ID Card Type", "Driving Licence", "Passport", "PAN Card", "Voter ID-Card", "Govt Issued ID-Card", "Student ID-Card", "Bank Passbook", "Credit card with Photo", "Aadhaar ID" };
        this.genders = new CharSequence[] { "Male", "Female", "TransGender" };
        this.seniorOptions = new CharSequence[] { "No", "Yes" };
        this.berthOptions = new CharSequence[] { "No Preference", "LOWER", "MIDDLE", "UPPER", "SIDE LOWER", "SIDE UPPER" };
        this.mealOptions = new CharSequence[] { "Veg", "Non-Veg" };
    }
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_passenger);
        final Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is used without a null check because the toolbar was installed as
        // the action bar just above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle(this.getResources().getString(R.string.add_passenger_title));
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.adContainer = (FrameLayout)this.findViewById(R.id.google_ad_layout);
        (this.adView = new AdView(this)).setAdUnitId(this.getString(R.string.ad_banner));
        this.adContainer.addView(this.adView);
        final AdRequest adRequest = AdRequestFactory.buildAdRequest(this.adView, 393216);
        // These metrics give the banner width in dp below: a 1080 px wide screen at density 2.75
        // gives 392.7, which the int cast truncates to 392.
        final DisplayMetrics metrics = AppUtils.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        // Banner width in dp
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int)(metrics.widthPixels / metrics.density));
        // Size and unit are both set before loadAd, so this call must stay ahead of it.
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        // Opened here so that submit can read and bump the counter and write records.
        this.preferences = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        this.idCardType = (EditText)this.findViewById(R.id.passenger_id_type);
        // Each picker opens a list dialog built from its own array. The tapped index which always
        // indexes that same array, so it stays in range. The chosen text replaces the field, is
        // printed to standard output with a label, and the dialog is dismissed.
        this.idCardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(AddPessanger.this.getResources().getString(R.string.select_id_card_type));
                builder.setItems(AddPessanger.this.idCardTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AddPessanger.this.idCardType.setText(AddPessanger.this.idCardTypes[which]);
                        StringBuilder message = StringBuilders.of("idcard:::::::::");
                        message.append((Object)AddPessanger.this.idCardTypes[which]);
                        System.out.println(message.toString());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        this.genderField = (EditText)this.findViewById(R.id.passenger_gender);
        // Gender picker, following the same pattern as the ID card type picker.
        this.genderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(AddPessanger.this.getResources().getString(R.string.select_gender));
                builder.setItems(AddPessanger.this.genders, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AddPessanger.this.genderField.setText(AddPessanger.this.genders[which]);
                        StringBuilder message = StringBuilders.of("gender:::::::::");
                        message.append((Object)AddPessanger.this.genders[which]);
                        System.out.println(message.toString());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        this.seniorCitizen = (EditText)this.findViewById(R.id.passenger_senior);
        // Senior citizen picker over "No" and "Yes", same pattern.
        this.seniorCitizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(AddPessanger.this.getResources().getString(R.string.senior_citizen_title));
                builder.setItems(AddPessanger.this.seniorOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AddPessanger.this.seniorCitizen.setText(AddPessanger.this.seniorOptions[which]);
                        StringBuilder message = StringBuilders.of("senoir:::::::::");
                        message.append((Object)AddPessanger.this.seniorOptions[which]);
                        System.out.println(message.toString());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        this.berthPreference = (EditText)this.findViewById(R.id.passenger_berth);
        // Berth picker, same pattern.
        this.berthPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(AddPessanger.this.getResources().getString(R.string.select_berth));
                builder.setItems(AddPessanger.this.berthOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AddPessanger.this.berthPreference.setText(AddPessanger.this.berthOptions[which]);
                        StringBuilder message = StringBuilders.of("birth:::::::::");
                        message.append((Object)AddPessanger.this.berthOptions[which]);
                        System.out.println(message.toString());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        this.mealPreference = (EditText)this.findViewById(R.id.passenger_meal);
        // Meal picker, same pattern.
        this.mealPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AddPessanger.this);
                builder.setTitle(AddPessanger.this.getResources().getString(R.string.select_meal));
                builder.setItems(AddPessanger.this.mealOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        AddPessanger.this.mealPreference.setText(AddPessanger.this.mealOptions[which]);
                        StringBuilder message = StringBuilders.of("meal:::::::::");
                        message.append((Object)AddPessanger.this.mealOptions[which]);
                        System.out.println(message.toString());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Typed fields, read directly by submit.
        this.nameField = (EditText)this.findViewById(R.id.passenger_name);
        this.ageField = (EditText)this.findViewById(R.id.passenger_age);
        this.idNumberField = (EditText)this.findViewById(R.id.passenger_id_number);
    }
    
    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            // Releases the banner's resources before the activity goes away.
            this.adView.destroy();
        }
        super.onDestroy();
    }
    
    /**
     * On invalid input the screen stays open, the age field gets an error, a toast is shown and
     * preferences are left untouched. The view argument is not read.
     */
    public void submit(final View view) {
        String ageText = this.ageField.getText().toString().trim();
        // A non-numeric age is treated as 0 and rejected below
        try {
            // Parsed only to test the text: "" or "12a" throws and is replaced by "0", while " 30
            // " was already trimmed to "30" and passes.
            Integer.valueOf(ageText).intValue();
        }
        catch (Exception e) {
            ageText = "0";
        }
        // Accepts ages 5 to 125 inclusive and a non-blank name, so age 4 or 126 fails, as does a
        // name of only spaces; all other fields may be left empty.
        if (!ageText.isEmpty() && Integer.valueOf(ageText).intValue() >= 5 && Integer.valueOf(ageText).intValue() <= 125
                && !this.nameField.getText().toString().trim().isEmpty()) {
            // The counter defaults to 0 when absent, so the first saved passenger is number 1; a
            // stored count of 2 becomes 3, giving id "3" and key passenger3.
            final int count = this.preferences.getInt("passenger_count", 0);
            final int newCount = count + 1;
            // commit writes synchronously, so the later reads of passenger_count below see
            // newCount.
            this.preferences.edit().putInt("passenger_count", newCount).commit();
            // Element positions are fixed: 0 id, 1 name, 2 age, 3 gender, 4 meal, 5 berth, 6
            // senior, 7 ID type, 8 ID number; anything reading the record back must use the same
            // positions.
            final ArrayList passenger = new ArrayList();
            final StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(this.preferences.getInt("passenger_count", 0));
            passenger.add(idBuilder.toString());
            passenger.add(this.nameField.getText().toString().trim());
            // Age is stored as the trimmed text rather than the parsed integer, so "030" stays as
            // typed.
            passenger.add(this.ageField.getText().toString().trim());
            passenger.add(this.genderField.getText().toString().trim());
            passenger.add(this.mealPreference.getText().toString().trim());
            passenger.add(this.berthPreference.getText().toString().trim());
            passenger.add(this.seniorCitizen.getText().toString().trim());
            passenger.add(this.idCardType.getText().toString().trim());
            passenger.add(this.idNumberField.getText().toString().trim());
            // The counter is already committed here, so if serialize throws, that number stays
            // taken and no passenger<N> key is written; the error is logged to analytics as a
            // device_error event.
            try {
                final SharedPreferences prefs = this.preferences;
                final StringBuilder keyBuilder = new StringBuilder("passenger");
                keyBuilder.append(this.preferences.getInt("passenger_count", 0));
                prefs.edit().putString(keyBuilder.toString(), ViewHelpersKt.serialize(passenger)).commit();
            }
            catch (Exception e) {
                final Bundle errorBundle = AppUtils.createBundle("Type", "CATCH", "Class", "AddPessanger");
                errorBundle.putString("error", e.getMessage());
                this.analytics.logEvent("device_error", errorBundle);
            }
            // Runs whether or not the save succeeded.
            this.finish();
        }
        else {
            this.ageField.setError("Please enter a valid name and age. Age must be between 5 and 125 years !");
            Toast.makeText(this, this.getResources().getString(R.string.invalid_name_age), Toast.LENGTH_LONG).show();
        }
    }
}
