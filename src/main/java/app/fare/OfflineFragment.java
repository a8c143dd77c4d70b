/*
 * Builds the offline menu screen: tiles that start offline lookup activities, a helpline page or
 * the store listing, plus a banner ad. onCreateView reads the Context captured by onAttach, and
 * all its steps sit inside one try block, so any exception there makes it return null and the
 * fragment shows no view. Each tile logs a Firebase Analytics "Class Called" event under
 * device_error after starting its activity. onDestroyView destroys the banner before the view is
 * torn down.
 */
package app.fare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.Offline.Pages.TrainsAtStation;
import com.fensabex.railways.pnr.Offline.Pages.TrainsBetweenStations;
import com.fensabex.railways.pnr.Offline.Pages.TrainsTimeTable;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.RailwayHelpline;

public class OfflineFragment extends Fragment {

    /**
     * Set in onAttach and set to null in onDetach; onCreateView and each click listener read it.
     */
    Context context;
    private FirebaseAnalytics analytics;
    /**
     * Kept as a field so onDestroyView can destroy the banner that onCreateView loaded.
     */
    AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Dereferences context; if onAttach has not run, the resulting NullPointerException is
            // caught by the outer handler and null is returned.
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

            String appTheme = sharedPreferences.getString("theme", "light");

            View root = inflater.inflate(R.layout.offline_fragment, container, false);
            analytics = FirebaseAnalytics.getInstance(getActivity());

            ImageView imageView = root.findViewById(R.id.img1);
            ImageView imageView1 = root.findViewById(R.id.img2);
            ImageView imageView2 = root.findViewById(R.id.img3);
            ImageView imageView3 = root.findViewById(R.id.img4);
            ImageView imageView4 = root.findViewById(R.id.img5);






            // Swallowed separately so a missing view only stops the remaining blink animations,
            // not the rest of the setup.
            try {
                imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                imageView1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                imageView2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                imageView3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                imageView4.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
            } catch (Exception ignored) {

            }

            // Process-wide AppCompat switch that lets vector drawables be used from resources on
            // older platform versions; it affects the whole app, not only this layout.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            adView = root.findViewById(R.id.adView);
            // Keeps focus from moving into the banner's child views, so keyboard or D-pad focus
            // skips the ad content.
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load runs asynchronously, and its result is not observed here.
            adView.loadAd(adRequest);


            LinearLayout trainsAtStation = root.findViewById(R.id.trainsAtStation);
            trainsAtStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TrainsAtStation.class);
                    // The class_name extra carries a localized title from resources; the timetable
                    // and between-stations tiles do the same, each with its own string.
                    intent.putExtra("class_name", getResources().getString(R.string.trains_at_station));
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Class Called");
                    bundle.putString("Class", "Station Status (offline)");
                    analytics.logEvent("device_error", bundle);
                }
            });

            LinearLayout timetable = root.findViewById(R.id.timetable);
            timetable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TrainsTimeTable.class);
                    intent.putExtra("class_name", getResources().getString(R.string.trains_time_table));
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Class Called");
                    bundle.putString("Class", "Time Table (offline)");
                    analytics.logEvent("device_error", bundle);
                }
            });

            LinearLayout searchlay = root.findViewById(R.id.searchlay);
            searchlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TrainsBetweenStations.class);
                    intent.putExtra("class_name", getResources().getString(R.string.train_between_stations));
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Class Called");
                    bundle.putString("Class", "Trains b/w Stations (offline)");
                    analytics.logEvent("device_error", bundle);
                }
            });

            LinearLayout helpline = root.findViewById(R.id.helpline);
            helpline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the helpline page with no extras, unlike the three lookup tiles
                    // above.
                    Intent intent = new Intent(context, RailwayHelpline.class);
                    startActivity(intent);

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Class Called");
                    bundle.putString("Class", "Helpline (offline)");
                    analytics.logEvent("device_error", bundle);
                }
            });

            LinearLayout share_btn = root.findViewById(R.id.share_btn);
            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Despite the share_btn id, this opens the store listing through ACTION_VIEW
                    // and logs "Rate Us (offline)".
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "Class Called");
                    bundle.putString("Class", "Rate Us (offline)");
                    analytics.logEvent("device_error", bundle);
                }
            });

            return root;

        } catch (Exception ex) {
            // A null return leaves the fragment without a view; the exception itself is discarded.
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where onCreateView failed before adView was assigned.
        // Destroying the banner before the superclass tears down the view releases its ad
        // resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

}
