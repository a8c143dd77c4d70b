/*
 * Keeps at most one preloaded full-screen ad in a static field. loadAd requests one asynchronously
 * and stores it on arrival, or clears the field on failure. showAd shows the stored ad if there is
 * one, and in both cases starts loading the next.
 */
package analytics;

import com.fensabex.railways.pnr.R;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialAdHelper {

    /**
     * The single loaded interstitial, shared app-wide. It stays set until it is shown, a failed
     * load clears it, or a later load replaces it.
     */
    public static InterstitialAd mInterstitialAd;

    public static void loadAd(Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();
        // The method returns before the ad arrives, so a showAd call straight after loadAd can
        // find the field still null and show nothing.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_full_screen) , adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        try {
                            mInterstitialAd = interstitialAd;
                            System.out.println("mInterstitialAd:::::::::::SHOW  ");
                        } catch (Exception e){
                            System.out.println("mInterstitialAd:::::::::::ERROR  "+e.toString());

                            mInterstitialAd = null;
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        System.out.println("mInterstitialAd:::::::::::LoadAdError  "+loadAdError.getMessage());
                    }
                });
    }

    public static void showAd(Activity activity){
        if (mInterstitialAd != null) {
            InterstitialAd ad = mInterstitialAd;
            // The field is cleared before show so the same ad object is not handed out a second
            // time.
            mInterstitialAd = null;
            ad.show(activity);
        }
        loadAd(activity);
    }

}
