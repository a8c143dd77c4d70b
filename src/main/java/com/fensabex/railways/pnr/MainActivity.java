/*
 * Runs the app's main screen. It applies the saved UI language before inflating the layout, shows
 * the online or offline fare fragment in frame_container depending on connectivity, and routes
 * drawer clicks to other screens or outside intents. Most user actions are logged as "device_data"
 * analytics events. A background task compares a remote train data version with the stored one and
 * downloads and unpacks new data when it is newer. The shared preferences field is assigned in
 * onCreate and then used by back press, both settings dialogs and the task, so all of them depend
 * on onCreate having run first.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.sanojpunchihewa.updatemanager.UpdateManagerConstant;

import analytics.TrainTimeUtils;
import app.alarm.HttpHelper;
import app.fare.HomeFragment;
import app.fare.OfflineFragment;
import toast.ToastUtils;
import utils.AppUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Hosts the online and offline fare screens behind a bottom bar, plus a side drawer linking to the
 * other screens. Preferences live in "com.fensabex.railways.pnr_1" and hold "rate_status", "lang",
 * "theme" and "train_version".
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created lazily by the bottom bar listener and reused on later taps, so returning to a tab
     * shows the same fragment object instead of building a new one.
     */
    OfflineFragment offlineFragment = null;
    HomeFragment onlineFragment = null;
    /**
     * Opened in onCreate; back press, the language and theme dialogs and FetchTrainDataTask all
     * read or write it.
     */
    SharedPreferences preferences;
    /**
     * Holds the base context's Configuration; onCreate and the language dialog both set its locale
     * and push it back with updateConfiguration.
     */
    Configuration configuration;
    private FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only with the drawer closed does the rating
        // logic run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // "rate_status" decides the exit path: "N" (also the default when nothing is saved)
            // shows the rating dialog, "NR" falls through to the normal back behaviour, and any
            // other stored value makes the press do nothing in this method.
            if (preferences.getString("rate_status", "N").equals("N")) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    LayoutInflater layoutInflater = (LayoutInflater)
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflater.inflate(R.layout.rate, null);
                    LinearLayout rate_now = (LinearLayout) view.findViewById(R.id.rate_now);
                    builder.setView(view);
                    view.setBackgroundResource(R.drawable.roundbackground3);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Both buttons end here, because dismiss() and cancel() each fire this
                    // listener, so the activity finishes whether the user rates, declines or backs
                    // out of the dialog.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    LinearLayout rate_cancel = (LinearLayout) view.findViewById(R.id.rate_cancel);
                    rate_cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Opens the store listing, logs the choice, then cancels the dialog, which
                    // reaches the dismiss listener above and finishes the activity.
                    rate_now.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            Bundle bundle = new Bundle();
                            bundle.putString("Type", "onBackPressed Rate Now");
                            bundle.putString("Class", "MainActivity");
                            analytics.logEvent("device_data", bundle);
                            alertDialog.cancel();
                        }
                    });
                } catch (Exception e) {
                }
            } else if (preferences.getString("rate_status", "N").equals("NR")) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the inflated layout resolves its strings
        // in the saved language; "en" is used when none was saved.
        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);
        String lang = preferences.getString("lang", "en");
        configuration = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        // Must be assigned before any listener below can fire, since every handler logs through
        // it.
        analytics = FirebaseAnalytics.getInstance(this);

        int apiVersion = android.os.Build.VERSION.SDK_INT;


        // permitAll turns off StrictMode thread checks, so disk and network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Ad SDK setup completes asynchronously; AdStatusLogger receives the per-adapter result.
        MobileAds.initialize(this, new AdStatusLogger());
        IntegrityManagerFactory.create(getApplicationContext())
                .requestIntegrityToken(IntegrityTokenRequest.builder().setNonce("").build());

        // On API level 23 and below, sends the installed version of the named package with device
        // maker, model and SDK level as one event; if that package is absent, getPackageInfo
        // throws and nothing is logged.
        if (apiVersion <= 23) {
            try {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo("com.android.chrome", 0);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String androidVersion = android.os.Build.VERSION.SDK_INT + "";

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Version Info");
                bundle.putString("Class", "MainActivity");
                bundle.putString("error", "PackageInfo: " + packageInfo.versionName + ", Manufacturer: " + manufacturer + ", Model: " + model + ", Version: " + androidVersion);
                analytics.logEvent("device_data", bundle);
            } catch (Exception e) {
            }
        }

        // Started before the views are set up; its work runs off the main thread and touches only
        // preferences and app files, not views.
        FetchTrainDataTask fetchTrainDataTask = new FetchTrainDataTask();
        fetchTrainDataTask.execute("");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Each tab builds its fragment on first use, then the chosen fragment
                        // replaces whatever is in frame_container.
                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            case R.id.action_online:
                                if (onlineFragment == null) {
                                    onlineFragment = new HomeFragment();
                                }
                                fragment = onlineFragment;
                                break;

                            case R.id.action_offline:
                                if (offlineFragment == null) {
                                    offlineFragment = new OfflineFragment();
                                }
                                fragment = offlineFragment;
                                break;
                        }

                        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_container, fragment);
                        transaction.commit();

                        return true;
                    }
                });

        ImageView changeLang = (ImageView) findViewById(R.id.changeLang);
        changeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.ic_dialog_settings);
                builder.setTitle(getResources().getString(R.string.selectlang));

                // Labels shown in the single-choice list; each must match one of the exact strings
                // compared in the click handler below.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("English");
                arrayAdapter.add("Hindi (हिंदी)");
                arrayAdapter.add("Bengali (বাঙালি)");
                arrayAdapter.add("Gujarati (ગુજરાતી)");
                arrayAdapter.add("Kannada (ಕನ್ನಡ)");
                arrayAdapter.add("Marathi (मराठी)");
                arrayAdapter.add("Telugu (తెలుగు)");


                builder.setNegativeButton("Cancel", new DismissDialogListener());

                // Maps the tapped label to a language code, e.g. position 1 gives "Hindi (हिंदी)",
                // which becomes "hi"; the code is applied now and saved under "lang" so onCreate
                // applies it again after recreate().
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        String strName = arrayAdapter.getItem(position);
                        strName = strName.trim();
                        Locale locale;

                        String lang = "";
                        if (strName.equalsIgnoreCase("English")) {
                            lang = "en";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Hindi (हिंदी)")) {
                            lang = "hi";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Bengali (বাঙালি)")) {
                            lang = "bn";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Gujarati (ગુજરાતી)")) {
                            lang = "gu";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Kannada (ಕನ್ನಡ)")) {
                            lang = "kn";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Marathi (मराठी)")) {
                            lang = "mr";
                            locale = new Locale(lang);
                        } else if (strName.equalsIgnoreCase("Telugu (తెలుగు)")) {
                            lang = "te";
                            locale = new Locale(lang);
                        } else {
                            recreate();
                            return;
                        }
                        Locale.setDefault(locale);
                        configuration.locale = locale;
                        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                        AppUtils.savePref(preferences, "lang", lang);
                        // Rebuilds the activity so every view is inflated again under the new
                        // locale.
                        recreate();
                    }
                });
                builder.show();
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Change Language");
                analytics.logEvent("device_data", bundle);
            }
        });

        ImageView changetheme = (ImageView) findViewById(R.id.changetheme);
        changetheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.ic_dialog_settings);
                builder.setTitle(getResources().getString(R.string.selecttheme));

                // Each button saves "light" or "dark" under "theme", then finishes and restarts
                // this activity with its original intent so the screen is built anew.
                builder.setPositiveButton("Light", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.savePref(preferences, "theme", "light");
                        finish();
                        startActivity(getIntent());
                    }
                });
                builder.setNegativeButton("Dark", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.savePref(preferences, "theme", "dark");
                        finish();
                        startActivity(getIntent());
                    }
                });
                // Lets a tap outside or back close the dialog without saving a theme.
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Change Theme");
                analytics.logEvent("device_data", bundle);
            }
        });


        // Picks the starting tab from connectivity: a connected active network opens the online
        // fare screen, otherwise, including when there is no active network, the offline one.
        Fragment fragment;
        int navigation;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            fragment = new HomeFragment();
            navigation = R.id.action_online;
        } else {
            fragment = new OfflineFragment();
            navigation = R.id.action_offline;
        }
        // Highlights the matching tab; the fragment built above is placed in frame_container
        // directly rather than through the cached fields.
        bottomNavigationView.setSelectedItemId(navigation);

        StrictMode.ThreadPolicy policy1 = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy1);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's navigation button to the drawer; syncState sets the icon to match
        // the drawer's current open or closed state.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer clicks go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        // Asks the update library for an immediate update flow; if starting it throws, a toast
        // tells the user an update exists instead.
        try {
            UpdateManager updateManager = UpdateManager.Builder(MainActivity.this);
            updateManager.mode(UpdateManagerConstant.IMMEDIATE);
            updateManager.start();
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "A new version is available. Please update your app !!", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Stays empty for the share entries and for ids matched by no branch.
        String currentClass = "";

        if (id == R.id.nav_pnr_status) {
            startActivity(new Intent(MainActivity.this, PnrStatus.class));
            currentClass = "PnrStatus";
        } else if (id == R.id.nav_learn_indian_trains) {
            startActivity(new Intent(MainActivity.this, Train_QNA.class));
            currentClass = "Train_QNA";
        } else if (id == R.id.nav_booking_related_tips) {
            startActivity(new Intent(MainActivity.this, BookingTips.class));
            currentClass = "BookingTips";
        } else if (id == R.id.nav_railway_wifi) {
            startActivity(new Intent(MainActivity.this, RailwayWiFi.class));
            currentClass = "RailwayWiFi";
        } else if (id == R.id.nav_railway_helpline) {
            startActivity(new Intent(MainActivity.this, RailwayHelpline.class));
            currentClass = "RailwayHelpline";
        } else if (id == R.id.nav_share_app) {
            // The chooser lets the user pick any app that accepts plain text.
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareBody = "Hi,\nTry this awesome Indian Railway App" + "\n" +
                    "\n" + "http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr";
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(myIntent, "Share"));
            currentClass = "";
        } else if (id == R.id.nav_share_whatsapp) {
            try {

                // Targets a single messaging app by package name; if it is not installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = "Hi,\nTry this awesome Indian Railway App" + "\n" +
                        "\n" + "http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr";

                whatsappIntent.setType("text/plain");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(whatsappIntent);

            } catch (ActivityNotFoundException e) {
                ToastUtils.makeText(MainActivity.this, "Whatsapp is not installed.", Toast.LENGTH_LONG).show();
            }
            currentClass = "";
        } else if (id == R.id.nav_rate_app) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            currentClass = "Rate Us";
        } else if (id == R.id.nav_report_bug) {
            // All three form entries open the same activity and differ only in "title_no": 1 for
            // bug report, 2 for feature suggestion, 3 for support feedback.
            Intent intent = new Intent(MainActivity.this, Form.class);
            intent.putExtra("title_no", "1");
            startActivity(intent);
            currentClass = "Form - " + "nav_report_bug";
        } else if (id == R.id.nav_suggest_feature) {
            Intent intent = new Intent(MainActivity.this, Form.class);
            intent.putExtra("title_no", "2");
            startActivity(intent);
            currentClass = "Form - " + "nav_suggest_feature";
        } else if (id == R.id.nav_support_feedback) {
            Intent intent = new Intent(MainActivity.this, Form.class);
            intent.putExtra("title_no", "3");
            startActivity(intent);
            currentClass = "Form - " + "nav_support_feedback";
        } else if (id == R.id.nav_privacy) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.privacy-policy.example/privacy.php")));
            currentClass = "Privacy";
        }

        // One "device_data" event per drawer click, with Class set to the label chosen above.
        Bundle bundle = AppUtils.createBundle("Type", "Opened from Navigation View", "Class", currentClass);
        analytics.logEvent("device_data", bundle);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refreshes local train data when the remote version number is newer than the one stored under
     * "train_version"; progress and result callbacks are empty.
     */
    private class FetchTrainDataTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            try {
                // Example: the remote file says "5" and the stored value is 3, so the archive is
                // downloaded and unpacked and 5 is stored; on the next launch 5 <= 5 and the task
                // returns early.
                String url = "https://updates.example/trains/update.json";
                String jsonstr = HttpHelper.fetchJson(MainActivity.this, url);
                JSONObject jobject = new JSONObject(jsonstr);

                // The key is read with this exact spelling; a missing key or non-numeric text
                // throws, and the catch below ends the task.
                String train_verison = jobject.getString("train_verison");

                String directory = getFilesDir().getAbsolutePath();
                File dir = new File(directory);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                int new_version = Integer.parseInt(train_verison);
                // Defaults to 0, so on first run any positive remote version triggers a download.
                int old_version = preferences.getInt("train_version", 0);

                if (new_version <= old_version) {
                    return null;
                }
                // Download and unzip run in order, each only if the previous step succeeded; the
                // archive path is the files directory plus "trains.txt.zip".
                boolean success = TrainTimeUtils.downloadZipFile(dir.getAbsolutePath() + File.separator + "trains.txt" + ".zip");
                if (success)
                    success = TrainTimeUtils.unzipFile(dir.getAbsolutePath() + File.separator + "trains.txt" + ".zip");
                if (success) {
                    // The version is stored only once trains.json exists, so a failed or partial
                    // update keeps the old number and is retried on the next launch; commit()
                    // writes synchronously, which runs here on the worker thread.
                    File jsonfile = new File(dir.getAbsolutePath() + File.separator + "trains.json");
                    if (jsonfile.exists()) {
                        preferences.edit().putInt("train_version", Integer.parseInt(train_verison)).commit();
                    }
                }
            } catch (Exception e) {
                // Any failure (network, JSON, number parsing or file work) is printed and
                // swallowed, leaving the stored version unchanged.
                System.out.println("database zip fetching error:::" + e);
            }
            // Always returns null; onPostExecute does nothing with the result.
            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(String result) {
        }
    }
}
