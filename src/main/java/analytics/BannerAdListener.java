/*
 * Logs the load error of a banner ad under the tag "error"; other ad events keep the default
 * behavior.
 */
package analytics;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class BannerAdListener extends AdListener {
        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            Log.d("error",loadAdError.toString());


        }
    }
