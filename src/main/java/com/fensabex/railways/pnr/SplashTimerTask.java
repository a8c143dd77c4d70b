/*
 * Polling step for the splash screen that runs once a second on splash.handler and counts runs in
 * splash.timerTicks. On the fifth run it opens MainActivity if splash.dataLoaded is set. On the
 * seventh it either does the same or, when data is still missing and splash.loading is false, logs
 * an event, calls resetTimer and calls requestKey. Opening MainActivity applies the stored
 * language first and finishes the splash even on failure, logging any exception to Firebase
 * Analytics.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import utils.AppUtils;

final class SplashTimerTask implements Runnable {
    final RailwaySplash splash;
    SplashTimerTask(RailwaySplash splash)
    {
        this.splash = splash;
    }

    public void run() {
        // Worked timeline: runs 1 to 4 only count. At run 5 with dataLoaded true the app moves on;
        // with it false, run 6 only counts and run 7 decides again. Counts above 7 match no
        // branch.
        splash.timerTicks = splash.timerTicks + 1;
        if (splash.timerTicks == 5) {
            if (splash.dataLoaded) {
                RailwaySplash.resetTimer(splash);

                try {
                    // Reads the stored language, defaulting to en; a blank value leaves the
                    // current locale untouched.
                    String language = splash.prefs.getString("lang", "en");
                    if (!language.trim().isEmpty()) {
                        Locale locale = new Locale(language);
                        Locale.setDefault(locale);
                        splash.config.locale = locale;
                        splash.getBaseContext().getResources().updateConfiguration(splash.config, splash.getBaseContext().getResources().getDisplayMetrics());
                    }

                    Intent intent = new Intent(splash.getApplicationContext(), MainActivity.class);


                    splash.progressBar.setVisibility(View.GONE);
                    RailwaySplash.resetTimer(splash);
                    splash.startActivity(intent);
                    splash.overridePendingTransition(R.anim.activity_slide_animation_in,
                            R.anim.activity_slide_animation_out);
                } catch (Exception e) {
                    e.printStackTrace();

                    Bundle params = new Bundle();
                    params.putString("Type", "CATCH");
                    params.putString("Class", "RailwaySplash");
                    params.putString("error", e.getMessage());
                    splash.mFirebaseAnalytics.logEvent("device_error", params);
                } finally {
                    // The finally block closes the splash even when the locale change or the
                    // activity start fails.
                    splash.finish();
                }
            }
        } else if (splash.timerTicks == 7) {
            System.out.println("TIMER START 278");
            if (!splash.dataLoaded) {

                // Records under device_error that data was still missing at run 7.
                Bundle params = AppUtils.createBundle("Type", " _API_DATA CALLING___ ", "Class", "RailwaySplash");
                splash.mFirebaseAnalytics.logEvent("device_error", params);


                // When splash.loading is true nothing is started here, and the count moves on past
                // 7.
                if (!splash.loading) {
                    RailwaySplash.resetTimer(splash);
                    RailwaySplash.requestKey(splash);
                }

            } else {
                RailwaySplash.resetTimer(splash);
                try {
                    String language = splash.prefs.getString("lang", "en");
                    if (!language.trim().isEmpty()) {
                        Locale locale = new Locale(language);
                        Locale.setDefault(locale);
                        splash.config.locale = locale;
                        splash.getBaseContext().getResources().updateConfiguration(splash.config, splash.getBaseContext().getResources().getDisplayMetrics());
                    }

                    Intent intent = new Intent(splash.getApplicationContext(), MainActivity.class);


                    splash.progressBar.setVisibility(View.GONE);
                    RailwaySplash.resetTimer(splash);
                    splash.startActivity(intent);
                    splash.overridePendingTransition(R.anim.activity_slide_animation_in,
                            R.anim.activity_slide_animation_out);
                } catch (Exception e) {
                    e.printStackTrace();

                    Bundle params = new Bundle();

                    params.putString("Type", "CATCH");
                    params.putString("Class", "RailwaySplash");
                    params.putString("error", e.getMessage());

                    splash.mFirebaseAnalytics.logEvent("device_error", params);
                } finally {
                    splash.finish();
                }

            }
        }
        // Reposts itself after 1000 ms at the end of every run, whichever branch ran.
        splash.handler.postDelayed(this, 1000);
    }
}
