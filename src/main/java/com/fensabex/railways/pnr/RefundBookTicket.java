/*
 * Shows the refund rules document inside a WebView, with a loading spinner that stays visible
 * until a page finishes loading. The document is opened through an embedded online viewer, loaded
 * from the network with JavaScript enabled. Back presses step through the WebView's history before
 * leaving the screen.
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

import com.wang.avi.AVLoadingIndicatorView;

public class RefundBookTicket extends AppCompatActivity {
    WebView webView;

    AVLoadingIndicatorView loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refundbooknow);

        Toolbar deafult_toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(deafult_toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.refundRule));

        try {
            webView = (WebView) findViewById(R.id.webView);
            loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);
            webView.setWebViewClient(new PageFinishedClient()) ;
            // Opens the page at 150 percent scale, with overview mode, a wide viewport and
            // built-in pinch zoom so the user can resize the document.
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=http://contents.irctc.co.in/en/REFUND%20RULES%20wef%2012-Nov-15.pdf");

            // The spinner is shown after the load is requested; PageFinishedClient hides it again
            // when the page reports that it has finished.
            loadingIndicator.setVisibility(View.VISIBLE);


        } catch (Exception e) {

        }

    }

    /**
     * Hides the spinner on page completion; if the finish callback fires more than once, it just
     * sets GONE again.
     */
    private final class PageFinishedClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingIndicator.setVisibility(View.GONE);

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onBackPressed() {
        // Back first moves to the previous page inside the WebView and only leaves the activity
        // when there is no earlier page.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }


}
