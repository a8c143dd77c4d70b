/*
 * Shows a web page of cancelled trains inside a WebView, with a loading indicator that stays
 * visible until the page finishes loading. onCreateView inflates the layout, sets up zoom, wide
 * viewport, JavaScript and DOM storage, then loads the address from pageUrl().
 * LoadingWebViewClient hides the indicator through the shared loader field. Any exception during
 * setup is sent to Firebase Analytics as a "device_error" event. pageUrl() and errorLabel() are
 * package-private and non-final, so a subclass in the same package can override the page and the
 * label.
 */
package app.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.R;
import com.wang.avi.AVLoadingIndicatorView;

import utils.AppUtils;

public class CancelledTrainsFragment extends Fragment {

    AVLoadingIndicatorView loader;
    WebView webView;
    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.cancelledtrains_fragment,
                container, false);
        loader = (AVLoadingIndicatorView) root.findViewById(R.id.loader);
        webView = (WebView) root.findViewById(R.id.cancelledtrains);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        this.analytics = mFirebaseAnalytics;

        try {
            // The client is set before loadUrl so that this load's onPageFinished reaches
            // LoadingWebViewClient and hides the loader.
            webView.setWebViewClient(new LoadingWebViewClient());
            webView.setInitialScale(150);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(pageUrl());
            // loadUrl only starts the load, and onPageFinished runs later on the main thread, so
            // the loader is shown before it is hidden. If a setting throws first, this line is
            // skipped and the loader keeps its layout state.
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Reported under the class label "TrainCancelled_Fully" (or the subclass's label).
            Bundle params = AppUtils.createBundle("Type", "CATCH", "Class", errorLabel());
            params.putString("error", e.getMessage());
            analytics.logEvent("device_error", params);
        }

        return root;

    }

    /**
     * Address loaded by onCreateView, and the only thing that decides which page the fragment
     * shows.
     */
    String pageUrl() {
        return "https://enquiry.indianrail.gov.in/xyzabc/CancelledTrains?scrnSize=&langFile=props.hi-in";
    }

    /**
     * Used as the "Class" value of the error event bundle.
     */
    String errorLabel() {
        return "TrainCancelled_Fully";
    }

    /**
     * Non-static inner class, so it can reach the fragment's loader field.
     */
    private final class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loader.setVisibility(View.GONE);
        }
    }
}
