/*
 * Shows a railway news web page inside a WebView with a progress bar. onCreate sets up zoom, wide
 * viewport and JavaScript, then loads the page. ProgressChromeClient forwards load progress to
 * updateProgress, which hides the bar once loading completes. PageWebViewClient keeps link
 * navigation inside this view. Setup failures are logged to analytics as a "device_error" event
 * instead of being thrown.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.alarm.MenuActivity;
import utils.AppUtils;

public class Alert extends MenuActivity {
    WebView webView;
    private ProgressBar progressBar;
    private FirebaseAnalytics analytics;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_news_website);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.online_news));

        analytics = FirebaseAnalytics.getInstance(this);
        try {
            webView = (WebView) findViewById(R.id.webp);
            progressBar = (ProgressBar) findViewById(R.id.pb);

            // Progress is in percent, matching the 0 to 100 values WebChromeClient reports.
            progressBar.setMax(100);
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setWebViewClient(new PageWebViewClient());
            // Together with wide viewport and overview mode, this makes the page first appear
            // zoomed out to its overview width.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://www.railnews.example/railway/news/index.html");
            progressBar.setProgress(0);

        } catch (Exception e) {
            Bundle bundle = AppUtils.createBundle("Type","CATCH","Class","Alert");
            bundle.putString("error",e.getMessage());
            analytics.logEvent("device_error",bundle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }


    }

    /**
     * Sets the bar to the reported percentage: 40 puts the bar at 40, and at exactly 100 it is set
     * to GONE, freeing its layout space. Nothing in this class makes it visible again, so later
     * page loads show no bar.
     */
    void updateProgress(int newProgress) {
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }

        progressBar.setProgress(newProgress);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
