package app.alarm;

import android.content.Context;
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

/**
 * Shows the partially-cancelled-trains page (link "link_partially" from the settings) in a WebView,
 * with a loader visible until a page finishes.
 */
public class PartiallyCancelledTrainsFragment extends Fragment {

    AVLoadingIndicatorView loader;
    WebView webView;
    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.cancelledtrains_fragment,
                container, false);
        loader = (AVLoadingIndicatorView) root.findViewById(R.id.loader);
        webView = (WebView) root.findViewById(R.id.cancelledtrains);

        this.analytics = FirebaseAnalytics.getInstance(getActivity());

        try {
            String link = getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE)
                    .getString("link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show");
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
            webView.loadUrl(link);
            loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Bundle params = AppUtils.createBundle("Type", "CATCH", "Class", "TrainCancelled_Partially");
            params.putString("error", e.getMessage());
            analytics.logEvent("device_error", params);
        }

        return root;
    }

    private final class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loader.setVisibility(View.GONE);
        }
    }
}
