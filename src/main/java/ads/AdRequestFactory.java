package ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// Readies a banner for loading and builds the plain ad request that every screen uses.
public final class AdRequestFactory {
    private AdRequestFactory() {
    }

    public static AdRequest buildAdRequest(AdView adView, int descendantFocusability) {
        adView.setDescendantFocusability(descendantFocusability);
        return new AdRequest.Builder().build();
    }
}
