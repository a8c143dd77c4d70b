/*
 * Screen that lets the user pick a language and a light or dark theme, then stores the choice and
 * moves on to MainActivity. Each row's click handler makes its own check icon visible and hides
 * the others in its group, so the visibility of the icons is the only selection state. The confirm
 * handler reads that state back and writes theme, first_time and lang into the private preference
 * file. It then applies the locale to the base context's resources and starts MainActivity before
 * finishing this activity.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import utils.AppUtils;

public class Lang_Theme extends AppCompatActivity {
    /**
     * Preference file opened in onCreate; confirm writes the chosen settings into it.
     */
    private SharedPreferences prefs;

    /**
     * Configuration of the base context's resources; confirm sets its locale and pushes it back
     * with updateConfiguration.
     */
    Configuration configuration;


    /**
     * Clickable rows, seven for languages and two for themes, plus the confirm button.
     */
    private LinearLayout confirmButton, englishRow, hindiRow, bengaliRow, gujaratiRow,
            kannadaRow, marathiRow,telugu, lightThemeRow,darkThemeRow;
    /**
     * Check icons that hold the selection: exactly one language icon and one theme icon are
     * visible after onCreate and after every row click.
     */
    private ImageView englishCheck, hindiCheck, bengaliCheck, gujaratiCheck, kannadaCheck,
            marathiCheck,teluguCheck,lightThemeIcon,darkThemeIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_lang_theme);

        Toolbar myToolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.lang_n_theme));


        // Opens the private preference file by this fixed name; the settings must be read back
        // from a file of the same name.
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);
        configuration = getBaseContext().getResources().getConfiguration();


        TextView privacyTextView = findViewById(R.id.policyTextView);
        // Opens the privacy policy page in whatever app handles ACTION_VIEW for its address.
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-maker.example/privacy.php"));
                startActivity(browserIntent);
            }
        });

        confirmButton = findViewById(R.id.confirmButton);
        lightThemeRow = findViewById(R.id.lightThemeRow);
        darkThemeRow = findViewById(R.id.darkThemeRow);

        englishRow = findViewById(R.id.englishRow);
        hindiRow = findViewById(R.id.hindiRow);
        bengaliRow = findViewById(R.id.bengaliRow);
        gujaratiRow = findViewById(R.id.gujaratiRow);
        kannadaRow = findViewById(R.id.kannadaRow);
        marathiRow = findViewById(R.id.marathiRow);
        telugu = findViewById(R.id.telugu);
        englishCheck = findViewById(R.id.englishCheck);
        hindiCheck = findViewById(R.id.hindiCheck);
        bengaliCheck = findViewById(R.id.bengaliCheck);
        gujaratiCheck = findViewById(R.id.gujaratiCheck);
        kannadaCheck = findViewById(R.id.kannadaCheck);
        marathiCheck = findViewById(R.id.marathiCheck);
        teluguCheck = findViewById(R.id.teluguCheck);
        lightThemeIcon = findViewById(R.id.lightThemeCheck);
        darkThemeIcon = findViewById(R.id.darkThemeCheck);

        // English is preselected on every launch, whatever language was stored earlier, so
        // confirming without a tap saves English.
        englishCheck.setVisibility(View.VISIBLE);
        hindiCheck.setVisibility(View.INVISIBLE);
        bengaliCheck.setVisibility(View.INVISIBLE);
        gujaratiCheck.setVisibility(View.INVISIBLE);
        kannadaCheck.setVisibility(View.INVISIBLE);
        marathiCheck.setVisibility(View.INVISIBLE);
        teluguCheck.setVisibility(View.INVISIBLE);

        // Light theme is preselected the same way, regardless of the stored theme.
        lightThemeIcon.setVisibility(View.VISIBLE);
        darkThemeIcon.setVisibility(View.INVISIBLE);



        // Each language row shows its own check and hides the other six. A new language needs its
        // check hidden in every one of these handlers and a branch added in the confirm handler.
        englishRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.VISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        hindiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.VISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        bengaliRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.VISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        gujaratiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.VISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        kannadaRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.VISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        marathiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.VISIBLE);
                teluguCheck.setVisibility(View.INVISIBLE);
            }
        });

        telugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                englishCheck.setVisibility(View.INVISIBLE);
                hindiCheck.setVisibility(View.INVISIBLE);
                bengaliCheck.setVisibility(View.INVISIBLE);
                gujaratiCheck.setVisibility(View.INVISIBLE);
                kannadaCheck.setVisibility(View.INVISIBLE);
                marathiCheck.setVisibility(View.INVISIBLE);
                teluguCheck.setVisibility(View.VISIBLE);
            }
        });

        // The two theme rows toggle their icons so that exactly one stays visible.
        lightThemeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightThemeIcon.setVisibility(View.VISIBLE);
                darkThemeIcon.setVisibility(View.INVISIBLE);
            }
        });

        darkThemeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightThemeIcon.setVisibility(View.INVISIBLE);
                darkThemeIcon.setVisibility(View.VISIBLE);
            }
        });


        // Derives the settings from icon visibility, not from stored fields, so the saved values
        // are whatever the screen shows at the moment of the tap.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String theme;
                // Stays null only when no language icon is visible; otherwise the first visible
                // icon, in the order English to Telugu, decides the code.
                String lang = null;

                //Language related settings
                if (englishCheck.getVisibility() == View.VISIBLE) {
                    lang = "en";
                } else if (hindiCheck.getVisibility() == View.VISIBLE) {
                    lang = "hi";
                } else if (bengaliCheck.getVisibility() == View.VISIBLE) {
                    lang = "bn";
                } else if (gujaratiCheck.getVisibility() == View.VISIBLE) {
                    lang = "gu";
                } else if (kannadaCheck.getVisibility() == View.VISIBLE) {
                    lang = "kn";
                } else if (marathiCheck.getVisibility() == View.VISIBLE) {
                    lang = "mr";
                } else if (teluguCheck.getVisibility() == View.VISIBLE) {
                    lang = "te";
                }

                //Theme related settings
                if (lightThemeIcon.getVisibility() == View.VISIBLE) {
                    theme = "light";
                } else {
                    // Any state other than a visible light icon maps to dark.
                    theme = "dark";
                }

                // Without a language the screen stays open and only shows a toast; nothing is
                // saved.
                if (lang == null) {
                    Toast.makeText(Lang_Theme.this, "Please select a Language first.", Toast.LENGTH_LONG).show();
                } else {
                    Intent settingPrefsIntent = new Intent(getApplicationContext(), MainActivity.class);
                    //Storing theme to sharedPreferences
                    AppUtils.savePref(prefs, "theme", theme);
                    // Each put is committed synchronously in its own editor, so both values are on
                    // disk before MainActivity starts.
                    prefs.edit().putBoolean("first_time", true).commit();
                    prefs.edit().putString("lang", lang).commit();


                    // Example: choosing Hindi gives new Locale("hi"), which is set as the JVM
                    // default and on the configuration, so later String.format calls and resource
                    // lookups through this base context use hi.
                    Locale locale = new Locale(lang);
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    // The configuration is updated before startActivity, so the new locale is
                    // already in place when MainActivity is created.
                    getBaseContext().getResources().updateConfiguration(configuration,
                            getBaseContext().getResources().getDisplayMetrics());


                    startActivity(settingPrefsIntent);
                    overridePendingTransition(R.anim.activity_slide_animation_in,
                            R.anim.activity_slide_animation_out);
                    // Finishing removes this screen from the back stack, so pressing back in
                    // MainActivity does not return to it.
                    finish();
                }


            }
        });
    }
}
