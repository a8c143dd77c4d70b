/*
 * Shows a document in a WebView by loading it through an embedded document-viewer page, with a
 * progress bar driven by the WebView's progress callbacks. The back key first steps back through
 * the WebView's history before leaving the screen.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.alarm.MenuActivity;

public class RailBudget extends MenuActivity {

    // Declaring Your View and Variable
    WebView webView;
    private ProgressBar progressBar;

    /**
     * Passes each progress value from 0 to 100 straight to the bar, whose maximum is set to 100 to
     * match.
     */
    private final class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setLoadingProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}
    @Override
    public void onBackPressed() {
        // Goes back inside the WebView while it has history; the activity closes only once that
        // history is used up.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_budget);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.rail_budget_title));
        try {
            webView = findViewById(R.id.webView_1);

            progressBar = findViewById(R.id.loading_indicator);
            // A maximum of 100 matches the percentage range that onProgressChanged reports.
            progressBar.setMax(100);
            WebChromeClient webClient = new ProgressChromeClient();

            webView.setWebChromeClient(webClient);

            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

            String pdf = "http://www.indianrailways.gov.in/railwayboard/uploads/directorate/finance_budget/Budget_2016-17/RailBudgetSpeech_2016-17_Hinglights_Eng.pdf";
            // The document address is passed as the viewer page's "url" parameter, so the viewer
            // page renders the document inside the WebView.
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + pdf);
            // Resets the bar after the load starts; the chrome client then raises it as the page
            // loads.
            progressBar.setProgress(0);
        } catch (Exception e1) {
        }
    }

    /**
     * Called by ProgressChromeClient; progressBar is assigned in onCreate before the WebView
     * starts loading, so it is set by the time callbacks arrive.
     */
    public final void setLoadingProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
