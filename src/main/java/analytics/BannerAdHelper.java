/*
 * Builds a banner ad as wide as a given container and adds it to that container. The width is read
 * from the container, or from the screen when the container reports 0 because it has not been laid
 * out yet, and is turned into density-independent units for the ad size. Any exception during
 * setup is swallowed and leaves the container empty.
 */
package analytics;

import com.fensabex.railways.pnr.R;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerAdHelper {

    Activity activity;
    Context context;

    public BannerAdHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void loadBanner(FrameLayout frameLayout){
        try {
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density  = outMetrics.density;
            float adWidthPixels = frameLayout.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            // Dividing pixels by density gives dp: a 1080 px width at density 3.0 becomes 360, so
            // the ad is 360 by 250 dp.
            int adWidth = (int) (adWidthPixels / density);

            AdRequest adRequest = new AdRequest.Builder().build();
            final AdView adView = new AdView(context);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_ins));

            adView.setAdSize(new AdSize(adWidth, 250));

            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener());
            frameLayout.addView(adView);

        }catch (Exception e){

        }

    }
}
