// Stand-in for AdMob's LoadAdError (not served here): the error every ad load reports here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad config (ads are not served in this build).",
                "com.google.android.gms.ads");
    }
}
