/*
 * Shows the rescheduled-trains page of the Indian Railways enquiry site in a WebView. onCreate
 * colours the status bar and sets up the toolbar. It then configures zoom, wide viewport,
 * JavaScript and DOM storage, loads the page and shows a loading indicator, which PageLoadClient
 * hides when a page finishes. An exception during that setup is logged to Firebase Analytics as a
 * "device_error" event rather than thrown. Back and the toolbar's up button both step back through
 * the WebView history before leaving the activity.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import utils.AppUtils;

public class TrainRescheduled extends AppCompatActivity {

    WebView webView;
    AVLoadingIndicatorView loadingIndicator;
    private FirebaseAnalytics analytics;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescheduled_trains);

        Window window = this.getWindow();
        // The translucent flag must be cleared and the bar-background flag added for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.rescheduled_activity_heading));

        analytics = FirebaseAnalytics.getInstance(this);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        webView = (WebView) findViewById(R.id.resheduledWebView);

        try {
            // Setting a WebViewClient keeps followed links inside this WebView instead of handing
            // them to a browser, and it supplies the page-finished callback.
            webView.setWebViewClient(new PageLoadClient());
            // Starts the page at 150 percent zoom.
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls( true );
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.loadUrl("https://enquiry.indianrail.gov.in/xyzabc/RescheduledTrains?scrnSize=&langFile=props.hi-in");
            // Showing the indicator after loadUrl still works: onPageFinished is delivered on the
            // main thread, which is busy running onCreate, so it cannot hide the indicator before
            // this line runs.
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        catch (Exception exc) {
            // The report names this class and method, and the exception message is added as
            // "error"; that message may be null.
            Bundle report = AppUtils.createBundle("Type","CATCH","Class","TrainRescheduled - onCreate");
            report.putString("error",exc.getMessage());
            analytics.logEvent("device_error",report);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner class so it can reach loadingIndicator. It hides the indicator after each finished
     * page, including pages reached by links or by going back.
     */
    private final class PageLoadClient extends WebViewClient {
        PageLoadClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the WebView has history, so the activity closes only from the
        // first page visited.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow reuses the back logic, so it also walks the WebView history first.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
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
