/*
 * Handles native ad results for HomeFragment: when the loader delivers an ad, it reveals the
 * fragment's hidden ad card. It then binds the ad, with default template styling, to the template
 * view in that fragment's layout.
 */
package app.fare;

import android.view.View;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.fensabex.railways.pnr.R;

final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    final HomeFragment homeFragment;
    final View rootView;

    NativeAdListener(HomeFragment homeFragment, View rootView) {
        this.homeFragment = homeFragment;
        this.rootView = rootView;
    }

    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        homeFragment.adCard.setVisibility(View.VISIBLE);
        System.out.println("Native ad called");
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
        // Looked up in the root passed at construction, which is the view inflated in that
        // onCreateView call.
        TemplateView template = rootView.findViewById(R.id.ad);
        template.setStyles(styles);
        template.setNativeAd(unifiedNativeAd);
    }
}
