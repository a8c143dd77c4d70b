/*
 * Opens the IRCTC e-ticketing site in a WebView and injects JavaScript that fills its forms from
 * local data as each known page finishes loading. The login page gets the stored username and
 * password. The home page gets the saved journey and is switched to its quick-book tab. The
 * booking page gets one row of details for each passenger received in the launching intent. Every
 * value placed inside a script first goes through jsString so it stays within a quoted JavaScript
 * string, and onCreate sets preferences, passengers and loadingView before the first load, so the
 * page client can read them.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.alarm.MenuActivity;
import utils.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

public class BookTicketResult extends MenuActivity {
    WebView webView;
    AVLoadingIndicatorView loadingView;
    SharedPreferences preferences;
    /**
     * Starts as an empty list so the booking-page loop runs zero times when the intent carries no
     * passengers. Each inner list is read at indices 1 to 8 (name, age, gender, food, berth label,
     * concession, ID type label, ID number), so it needs at least nine entries.
     */
    ArrayList<ArrayList<String>> passengers = new ArrayList<>();
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_ticket_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.book));

        analytics = FirebaseAnalytics.getInstance(this);
        // This one private file holds the login credentials (keys "username" and "password") and
        // the journey fields (keys prefixed "Irctc_") that onPageFinished reads. A missing key
        // yields an empty string.
        preferences = getSharedPreferences(
                "com.fensabex.railways.pnr_1",
                Context.MODE_PRIVATE);

        // The journey comes from the preferences file opened above; the passengers are the ones
        // chosen in SelectPessenger, handed over in the "BUNDLE" extra.
        try {
            // If the bundle is absent or holds something other than a list, the exception is
            // logged as a device_error event and passengers keeps its empty default.
            passengers = (ArrayList<ArrayList<String>>) getIntent().getBundleExtra("BUNDLE").getSerializable("pessenger");
        } catch (Exception e) {
            Bundle b = AppUtils.createBundle("Type", "CATCH", "Class", "BookTicketResult - onCreate 1");
            b.putString("error", e.getMessage());
            analytics.logEvent("device_error", b);
        }

        try {
            webView = findViewById(R.id.webview);
            loadingView = findViewById(R.id.loading_view);
            // The client is attached before loadUrl so that the first page's onPageFinished
            // reaches IrctcPageClient.
            webView.setWebViewClient(new IrctcPageClient());
            // Starts at 150 percent zoom. Overview mode with a wide viewport fits the pages to the
            // screen, and the built-in zoom controls let the user enlarge small fields.
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // JavaScript must be on for every loadUrl and evaluateJavascript injection in
            // IrctcPageClient to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl("https://www.irctc.co.in/eticketing/loginHome.jsf");
            // The indicator is shown once the load has started and is hidden again in
            // onPageFinished.
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Bundle b = AppUtils.createBundle("Type", "CATCH", "Class", "BookTicketResult - onCreate 2");
            b.putString("error", e.getMessage());
            analytics.logEvent("device_error", b);
        }
    }

	/*=====================================================================	
	||		WebView page load callback
	||
	=====================================================================*/
    final class IrctcPageClient extends WebViewClient {

        /**
         * Runs for every page that finishes loading and hides the loading indicator each time.
         * Exact URL equality then picks at most one of the three fill-in branches, so any URL that
         * differs even slightly, such as one with a query string, gets no auto-fill.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);

            // On the login page, the escaped credentials are written into the username and
            // password inputs and focus moves to the captcha field, so the user only types the
            // captcha. The script's return value goes to JsResultCallback, which ignores it.
            if (url.equals("https://www.irctc.co.in/eticketing/loginHome.jsf")) {
                String username = preferences.getString("username", "");
                String password = preferences.getString("password", "");
                view.evaluateJavascript(
                        "javascript:document.getElementById('usernameId').value = '" + jsString(username) + "';" + "document.getElementsByClassName('loginPassword')[0].value='" + jsString(password) + "';" + "document.getElementsByName('j_captcha')[0].focus();"
                        , new JsResultCallback());
            }

            /*=====================================================================
            ||		Callback for filling of journey info after auto-login
            ||
            =====================================================================*/
            if (url.equals("https://www.irctc.co.in/eticketing/home")) {
                String source = jsString(preferences.getString("Irctc_source", ""));
                String destination = jsString(preferences.getString("Irctc_dest", ""));
                String date = jsString(preferences.getString("Irctc_date", ""));
                // The train entry is not escaped here because only the part after its last '-' is
                // used below, and that part is escaped on its own.
                String train_name = preferences.getString("Irctc_trainno", "");
                String seat_class = jsString(preferences.getString("Irctc_class", ""));
                String quota = jsString(preferences.getString("Irctc_quota", ""));

                // Auto-Fill values of the journey form on the home page
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:fromStation').value = '%s'})()", source));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:toStation').value = '%s'})()", destination));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jpform:journeyDateInputDate').value = '%s'})()", date));

                //show book tab header as inactive
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:header:inactive').style = '%s'})()", "display: table-cell;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:header:active').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab:header:disabled').style = '%s'})()", "display: none;"));

                //show quick book tab header as active
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:header:inactive').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:header:active').style = '%s'})()", "display: table-cell;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab:header:disabled').style = '%s'})()", "display: none;"));

                // Keeps the text after the last '-': "EXPRESS-12345" gives "12345". With no '-',
                // lastIndexOf returns -1, so the start index is 0 and the whole entry is used.
                String train_num = jsString(train_name.substring(train_name.lastIndexOf("-") + 1));
                // Hides the normal booking form and shows the quick-book form to match the header
                // toggles above. The quick-book train number, stations and date are then filled
                // with the same escaped values as the journey form.
                view.loadUrl(String.format("javascript:(function(){document.getElementById('jbtab').style = '%s'})()", "display: none;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('quickbookTab').style = '%s'})()", "display: block;"));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:trainNUmber').value = '%s'})()", train_num));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:fromStation').value = '%s'})()", source));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:toStation').value = '%s'})()", destination));
                view.loadUrl(String.format("javascript:(function(){document.getElementById('qbform:qbJrnyDateInputDate').value = '%s'})()", date));
                // Class and quota selects are matched by option value. The selection is reset to
                // the first option, then moved to the first option whose value equals the saved
                // code, and if none matches the first option stays selected.
                view.loadUrl(String.format("javascript:(function(){ var sel = document.getElementById('qbform:class'); var val = '%s'; sel.selectedIndex = 0; for(var i = 0, j = sel.options.length; i < j; ++i) { if(sel.options[i].value === val) { sel.selectedIndex = i; break;}}})()", seat_class));
                view.loadUrl(String.format("javascript:(function(){var sel = document.getElementById('qbform:quota'); var val = '%s'; sel.selectedIndex = 0;for(var i = 0, j = sel.options.length; i < j; ++i) { if(sel.options[i].value === val) { sel.selectedIndex = i; break;}}})()", quota));
            }

            /*=====================================================================
            ||		Callback for filling of passenger info on Irctc booking page
            ||
             =====================================================================*/
            if (url.equals("https://www.irctc.co.in/eticketing/mainpage.jsf")) {
                // Maps the berth labels stored with each passenger to option values of the booking
                // page's berth select. A label missing from the map gives null, which jsString
                // turns into "null"; no option matches that, so the select stays on its first
                // entry.
                HashMap<String, String> berth_types = new HashMap<>();
                berth_types.put("LOWER", "LB");
                berth_types.put("MIDDLE", "MB");
                berth_types.put("UPPER", "UB");
                berth_types.put("SIDE LOWER", "SL");
                berth_types.put("SIDE UPPER", "SU");

                // Maps ID proof display labels to option values in the same way, with the same
                // first-option fallback for unknown labels.
                HashMap<String, String> id_proof_types = new HashMap<>();
                id_proof_types.put("Select ID Card Type", "NULL_IDCARD");
                id_proof_types.put("Driving Licence", "DRIVING_LICENSE");
                id_proof_types.put("Passport", "PASSPORT");
                id_proof_types.put("PAN Card", "PANCARD");
                id_proof_types.put("Voter ID-Card", "VOTER_ICARD");
                id_proof_types.put("Govt Issued ID-Card", "GOVT_ICARD");
                id_proof_types.put("Student ID-Card", "STUDENT_ICARD");
                id_proof_types.put("Bank Passbook", "BANK_PASSBOOK");
                id_proof_types.put("Credit card with Photo", "CREDIT_CARD");
                id_proof_types.put("Aadhaar ID", "UNIQUE_ICARD");

                // Passenger i fills row i of the page form. The name input is taken as the i-th
                // element with the psgn-name classes, and its name is then used as an id to look
                // it up. The other fields use ids built from i.
                for (int i = 0; i < passengers.size(); i++) {
                    // Passenger name
                    String element = String.format("document.getElementsByClassName('input-style1 psgn-name')[%d].name", i);
                    view.loadUrl(String.format("javascript:(function(){var prop = %s; document.getElementById(prop).value = '%s'})()", element, jsString(passengers.get(i).get(1))));

                    // Passenger age
                    view.loadUrl(String.format("javascript:(function(){document.getElementById('addPassengerForm:psdetail:%d:psgnAge').value = '%s'})()", i, jsString(passengers.get(i).get(2))));

                    // Passenger gender
                    String input = "document.getElementById('addPassengerForm:psdetail:%d:psgnGender').selectedIndex = '%d'";
                    // Gender and food are chosen by option position, not by value. Male selects
                    // index 2, Female index 1 and anything else index 3. For food, Veg in any case
                    // selects 1 and anything else selects 2.
                    if (passengers.get(i).get(3).equalsIgnoreCase("Male")) {
                        view.loadUrl(String.format("javascript:(function(){" + input + "})()", i, 2));
                    } else if (passengers.get(i).get(3).equalsIgnoreCase("Female")) {
                        view.loadUrl(String.format("javascript:(function(){" + input + "})()", i, 1));
                    } else {
                        view.loadUrl(String.format("javascript:(function(){" + input + "})()", i, 3));
                    }

                    // Food Choice
                    String input1 = "document.getElementById('addPassengerForm:psdetail:%d:foodChoice').selectedIndex = '%d'";
                    if (passengers.get(i).get(4).equalsIgnoreCase("Veg")) {
                        view.loadUrl(String.format("javascript:(function(){" + input1 + "})()", i, 1));
                    } else {
                        view.loadUrl(String.format("javascript:(function(){" + input1 + "})()", i, 2));
                    }

                    // Berth preference
                    String input2 = "document.getElementById('addPassengerForm:psdetail:%d:berthChoice')";
                    view.loadUrl(String.format("javascript:(function(){var sel = %s; var val = '%s'; " +
                            "sel.selectedIndex = 0; " + "for(var i = 0, j = sel.options.length; i < j; ++i) { " +
                            "if(sel.options[i].value === val) { sel.selectedIndex = i;break;}}})()", String.format(input2, i), jsString(berth_types.get(passengers.get(i).get(5)))));

                    // Concession option
                    if (passengers.get(i).get(6).equalsIgnoreCase("yes")) {
                        // Only "yes", in any case, ticks the concession box; any other value
                        // unticks it. The gender template held in input is no longer needed, so it
                        // is overwritten here.
                        input = "document.getElementById('addPassengerForm:psdetail:%d:concessionOpt').checked = %s";
                        view.loadUrl(String.format("javascript:(function(){" + input + "})()", i, "true"));
                    } else {
                        input = "document.getElementById('addPassengerForm:psdetail:%d:concessionOpt').checked = %s";
                        view.loadUrl(String.format("javascript:(function(){" + input + "})()", i, "false"));
                    }

                    // ID proof type
                    String input5 = "document.getElementById('addPassengerForm:psdetail:%d:idCardType')";
                    view.loadUrl(String.format("javascript:(function () {var sel = %s; var val = '%s'; " +
                            "sel.selectedIndex = 0; for(var i = 0, j = sel.options.length; i < j; ++i) {" +
                            "if(sel.options[i].value === val) {sel.selectedIndex = i; break;}}})()", String.format(input5, i), jsString(id_proof_types.get(passengers.get(i).get(7)))));

                    // ID proof number
                    String input4 = "document.getElementById('addPassengerForm:psdetail:%d:idCardNumber').value = '%s'";
                    // The ID number is written as escaped text into the row's idCardNumber input.
                    view.loadUrl(String.format("javascript:(function(){" + input4 + "})()", i, jsString(passengers.get(i).get(8))));
                }
            }
        }
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Back steps through the WebView's page history first and leaves the activity only when there
     * is no earlier page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    /**
     * These lifecycle overrides add no behaviour beyond MenuActivity's own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
