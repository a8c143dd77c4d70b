/*
 * Runs the splash screen's two-step startup fetch. The first response supplies a token and a
 * server key, which are appended to the splash's data URL for a second request. From the second
 * response, the first object of the "link" array is copied key by key into the splash's
 * SharedPreferences. The code then applies the stored language, sets the data-loaded flag, starts
 * MainActivity and finishes the splash. All shared state lives on the RailwaySplash instance given
 * to the constructor, and a missing key at any step stops the chain before navigation.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the first request; apart from the activity it acts on, it keeps no state of its
 * own.
 */
final class SplashConfigCallback implements listeners.ResponseListener {
  /**
   * Activity whose prefs, config, progress bar and URL parts are read and written by both this
   * listener and the nested one.
   */
  final RailwaySplash splash;

  /**
   * Errors from the first request are ignored, so no second request is made and this class does
   * not close the splash.
   */
  @Override
  public final void onError(errors.ApiError error) {
  }

  @Override
  public final void onResponse(JSONObject response) {
    try {
      // Both keys are required; getString throws JSONException when either is absent or null,
      // which jumps to the catch below and skips the second request.
      String token = response.getString("token");
      String serverKey = response.getString("serverKey");
      // Plain concatenation with no URL encoding: dataUrl "U", tokenParam "?t=", token "ab",
      // serverKeyParam "&k=" and serverKey "cd" give "U?t=ab&k=cd", so the param fields must carry
      // their own separators.
      String dataUrl = splash.dataUrl + splash.tokenParam + token + splash.serverKeyParam + serverKey;
      network.ApiRequest.ApiRequestBuilder<JSONObject> builder = new network.ApiRequest.ApiRequestBuilder<>(dataUrl);
      // The request holds only the URL taken from the builder, and execute below runs it with an
      // anonymous listener.
      network.ApiRequest<JSONObject> request = new network.ApiRequest<>(builder);
      // Stores the remote link configuration, then opens the main screen.
      request.execute(new listeners.ResponseListener() {
        @Override
        public void onResponse(JSONObject response) {
          try {
            // A missing "link" array throws here and lands in the outer catch, which only prints
            // the stack trace and logs no analytics event.
            JSONArray jsonArray = response.getJSONArray("link");
            try {
              // Each key is written with its own edit and synchronous commit, so keys stored
              // before a failing one stay saved while the rest are skipped; getJSONObject(0) also
              // throws when the array is empty.
              splash.prefs.edit().putString("link_search_train", jsonArray.getJSONObject(0).getString("link_search_train")).commit();
              splash.prefs.edit().putString("link_livestatus", jsonArray.getJSONObject(0).getString("link_livestatus")).commit();
              splash.prefs.edit().putString("link_seat_avail", jsonArray.getJSONObject(0).getString("link_seat_avail")).commit();
              splash.prefs.edit().putString("train_igo_details_Info", jsonArray.getJSONObject(0).getString("train_igo_details_Info")).commit();
              splash.prefs.edit().putString("train_igo_btwn_search", jsonArray.getJSONObject(0).getString("train_igo_btwn_search")).commit();
              splash.prefs.edit().putString("train_igo_AvlNow", jsonArray.getJSONObject(0).getString("train_igo_AvlNow")).commit();
              splash.prefs.edit().putString("xyz01", jsonArray.getJSONObject(0).getString("xyz01")).commit();
              splash.prefs.edit().putString("xyz02", jsonArray.getJSONObject(0).getString("xyz02")).commit();
              splash.prefs.edit().putString("xyz03", jsonArray.getJSONObject(0).getString("xyz03")).commit();
              splash.prefs.edit().putString("xyz04", jsonArray.getJSONObject(0).getString("xyz04")).commit();
              splash.prefs.edit().putString("xyz05", jsonArray.getJSONObject(0).getString("xyz05")).commit();
              splash.prefs.edit().putString("xyz06", jsonArray.getJSONObject(0).getString("xyz06")).commit();
              splash.prefs.edit().putString("xyz07", jsonArray.getJSONObject(0).getString("xyz07")).commit();
              splash.prefs.edit().putString("xyz08", jsonArray.getJSONObject(0).getString("xyz08")).commit();
              splash.prefs.edit().putString("xyz09", jsonArray.getJSONObject(0).getString("xyz09")).commit();
              splash.prefs.edit().putString("xyz10", jsonArray.getJSONObject(0).getString("xyz10")).commit();
              splash.prefs.edit().putString("xyz11", jsonArray.getJSONObject(0).getString("xyz11")).commit();
              splash.prefs.edit().putString("xyz12", jsonArray.getJSONObject(0).getString("xyz12")).commit();

              splash.prefs.edit().putString("link_timetable", jsonArray.getJSONObject(0).getString("link_timetable")).commit();
              splash.prefs.edit().putString("link_pnr", jsonArray.getJSONObject(0).getString("link_pnr")).commit();
              splash.prefs.edit().putString("link_pnr2", jsonArray.getJSONObject(0).getString("link_pnr2")).commit();
              splash.prefs.edit().putString("link_fare", jsonArray.getJSONObject(0).getString("link_fare")).commit();
              splash.prefs.edit().putString("link_station", jsonArray.getJSONObject(0).getString("link_station")).commit();
              splash.prefs.edit().putString("link_coach", jsonArray.getJSONObject(0).getString("link_coach")).commit();
              splash.prefs.edit().putString("link_platform", jsonArray.getJSONObject(0).getString("link_platform")).commit();
              splash.prefs.edit().putString("link_cancelled", jsonArray.getJSONObject(0).getString("link_cancelled")).commit();
              splash.prefs.edit().putString("link_reshedule", jsonArray.getJSONObject(0).getString("link_reshedule")).commit();
              splash.prefs.edit().putString("link_diverted", jsonArray.getJSONObject(0).getString("link_diverted")).commit();
              splash.prefs.edit().putString("link_partially", jsonArray.getJSONObject(0).getString("link_partially")).commit();
              splash.prefs.edit().putString("link_newlivestatus", jsonArray.getJSONObject(0).getString("link_newlivestatus")).commit();
              splash.prefs.edit().putString("livestatus_mmt_url", jsonArray.getJSONObject(0).getString("livestatus_mmt_url")).commit();
              splash.prefs.edit().putString("link_train_new_search_igo", jsonArray.getJSONObject(0).getString("link_train_new_search_igo")).commit();
              splash.prefs.edit().putString("live_status_red_url", jsonArray.getJSONObject(0).getString("live_status_red_url")).commit();
              splash.prefs.edit().putString("red_pnr", jsonArray.getJSONObject(0).getString("red_pnr")).commit();
              // Stored as an int, unlike flag_traindetails and flag_train_btwn_search below, which
              // are read as ints but saved as decimal strings (1 becomes "1"), so readers must use
              // the matching getter type.
              splash.prefs.edit().putInt("PNR_flag", jsonArray.getJSONObject(0).getInt("PNR_flag")).commit();
              splash.prefs.edit().putString("header_igo_api", jsonArray.getJSONObject(0).getString("header_igo_api")).commit();
              splash.prefs.edit().putString("flag_traindetails", String.valueOf(jsonArray.getJSONObject(0).getInt("flag_traindetails"))).commit();
              splash.prefs.edit().putString("flag_train_btwn_search", String.valueOf(jsonArray.getJSONObject(0).getInt("flag_train_btwn_search"))).commit();
              splash.prefs.edit().putString("header_ak", jsonArray.getJSONObject(0).getString("header_ak")).commit();
              splash.prefs.edit().putString("header_mmt_ac", jsonArray.getJSONObject(0).getString("header_mmt_ac")).commit();
              splash.prefs.edit().putString("header_mmt_cc", jsonArray.getJSONObject(0).getString("header_mmt_cc")).commit();
              splash.prefs.edit().putString("link_cnf_getRoute", jsonArray.getJSONObject(0).getString("link_cnf_getRoute")).commit();
              splash.prefs.edit().putString("link_mmt_getRoute", jsonArray.getJSONObject(0).getString("link_mmt_getRoute")).commit();
              splash.prefs.edit().putString("link_cnf_ls", jsonArray.getJSONObject(0).getString("link_cnf_ls")).commit();
              splash.prefs.edit().putString("link_ix_ls", jsonArray.getJSONObject(0).getString("link_ix_ls")).commit();
              splash.prefs.edit().putString("auth_header", jsonArray.getJSONObject(0).getString("auth_header")).commit();
              splash.prefs.edit().putString("livestatus_mmt", jsonArray.getJSONObject(0).getString("livestatus_mmt")).commit();
              splash.prefs.edit().putString("livestatus_exp_new", jsonArray.getJSONObject(0).getString("livestatus_exp_new")).commit();
              splash.prefs.edit().putString("livestatus_exp", jsonArray.getJSONObject(0).getString("livestatus_exp")).commit();
              splash.prefs.edit().putString("livestatus_exp_new", jsonArray.getJSONObject(0).getString("livestatus_exp_new")).commit();
              splash.prefs.edit().putString("link_ls_mmt", jsonArray.getJSONObject(0).getString("link_ls_mmt")).commit();
              splash.prefs.edit().putString("link_sa_mmt", jsonArray.getJSONObject(0).getString("link_sa_mmt")).commit();

              // Set only after every key above has been stored, so it marks a complete
              // configuration.
              splash.dataLoaded = true;
              // Falls back to "en" when no language has been saved, and a blank value leaves the
              // current locale untouched.
              String languageCode = splash.prefs.getString("lang", "en");
              if (!languageCode.trim().isEmpty()) {
                Locale locale = new Locale(languageCode);
                Locale.setDefault(locale);
                splash.config.locale = locale;
                // Applied before MainActivity is started so that its resources resolve in the
                // chosen locale.
                splash.getBaseContext().getResources().updateConfiguration(splash.config, splash.getBaseContext().getResources().getDisplayMetrics());
              }

              Intent openMainActivity = new Intent(splash.getApplicationContext(), MainActivity.class);

              // The progress bar is hidden and the splash timer reset before navigation, on the
              // same activity instance held by this listener.
              splash.progressBar.setVisibility(View.GONE);
              RailwaySplash.resetTimer(splash);
              splash.startActivity(openMainActivity);
              splash.overridePendingTransition(R.anim.left_in, R.anim.right_out);
              // Finishing removes the splash from the back stack, so Back from MainActivity does
              // not return here.
              splash.finish();
            } catch (Exception e){
              System.out.println("livestatus x=====>>> LINK CATCH: "+e.getMessage());
              Bundle params = new Bundle();
              params.putString("Type", "CATCH");
              params.putString("Class", "MainActivity - onCreate 1");
              params.putString("error", e.getMessage());
              splash.mFirebaseAnalytics.logEvent("device_error", params);
            }
          } catch (Exception e){
            e.printStackTrace();
          }
        }
        // Errors from the second request are dropped as well, and this callback leaves dataLoaded
        // unchanged.
        @Override
        public void onError(errors.ApiError error) {
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps the activity reference used by both this listener and the nested one.
   */
  SplashConfigCallback(RailwaySplash splash) {
    this.splash = splash;
  }
}
