/*
 * In-app browser that loads the address given in the "url" intent extra. A loading indicator is
 * shown until the first page finishes. http and https links stay inside the WebView, while links
 * with any other scheme are handed to the system as an ACTION_VIEW intent. Back and the toolbar Up
 * arrow both step through the WebView's history before closing the screen. Setup failures are sent
 * to analytics as a "device_error" event.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import utils.AppUtils;

public class Railofy_Web extends AppCompatActivity {
    WebView webView;
    AVLoadingIndicatorView loadingIndicator;

    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Railofy");
        // Created before the try block so the catch below can always log to it.
        analytics = FirebaseAnalytics.getInstance(this);
        try {
            webView = findViewById(R.id.webView_1);
            loadingIndicator = findViewById(R.id.loading_indicator);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Pages that rely on localStorage or sessionStorage need DOM storage turned on to
            // work.
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Only onCreate makes the indicator visible, so after this first hide it stays
                    // hidden for later navigations inside the page.
                    loadingIndicator.setVisibility(View.GONE);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the link itself; a null URL is handled
                    // the same way. Other schemes such as "tel:" or "mailto:" are offered to an
                    // external app instead.
                    if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                        return false;
                    } else {
                        // Non-web schemes are handed to an external app
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                        }
                        // Returns true even when no app could open the link and the exception was
                        // swallowed, so the WebView never tries to load a scheme it cannot handle.
                        return true;
                    }
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
            // Shown after loadUrl because loading happens asynchronously, so onPageFinished
            // arrives later and hides it.
            loadingIndicator.setVisibility(View.VISIBLE);
        } catch (Exception e1) {
            Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "BookTicketResult - onCreateView");
            bundle.putString("error", e1.getMessage());
            analytics.logEvent("device_error", bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Same back behaviour as the web history: pages visited inside the WebView are undone one
        // by one before the activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

    // When action bar toggle is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow is treated exactly like the back key, so it also navigates web history
        // first.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
