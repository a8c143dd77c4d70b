/*
 * Shows the IRCTC train-search page in a WebView so the user can book by hand. It uses the same
 * layout, title and view settings as BookTicketResult but fills in no forms. The page client only
 * hides the loading indicator when a page finishes. The toolbar's home button and the back key
 * both step back through the WebView history before closing the activity.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

public class BookTicketWebView extends AppCompatActivity {
    WebView webView;
    AVLoadingIndicatorView loadingView;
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

        try {
            webView = findViewById(R.id.webview);
            loadingView = findViewById(R.id.loading_view);
            // The client is attached before loading so the first page's completion hides the
            // indicator. A failure anywhere in this setup is logged as a device_error event
            // instead of crashing the activity.
            webView.setWebViewClient(new PageLoadClient());
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl("https://www.irctc.co.in/nget/train-search");
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Bundle b = AppUtils.createBundle("Type", "CATCH", "Class", "BookTicketResult - onCreateView");
            b.putString("error", e.getMessage());
            analytics.logEvent("device_error", b);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses onBackPressed, so it also walks back through web history first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

	/*=====================================================================	
	||		WebView page load callback
	||
	=====================================================================*/

    private final class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page. Once hidden, the indicator stays hidden, because only
            // onCreate ever makes it visible.
            loadingView.setVisibility(View.GONE);
        }
    }
}
