/*
 * Builds a home screen of tiles that each start one feature activity, and fills two ad slots. The
 * tiles log a Firebase Analytics event, and the ad slots are a native ad card and a banner in its
 * own container. onAttach stores the host Context in a field that onCreateView reads, and every
 * click listener reads it again at click time, so the view must be built and clicked while the
 * fragment is attached; onDetach clears it. The native ad path runs through NativeAdListener,
 * which reaches back into this fragment's adCard field. Most tile listeners write the shared
 * intent field, while the three web tiles and the nearest-metro tile use a local Intent.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.AlarmActivity;
import com.fensabex.railways.pnr.CoachLocator;
import com.fensabex.railways.pnr.FareEnquiry;
import com.fensabex.railways.pnr.FindTrain;
import com.fensabex.railways.pnr.Live_status_new;
import com.fensabex.railways.pnr.NearestMetroStations;
import com.fensabex.railways.pnr.PlatformEnquiry;
import com.fensabex.railways.pnr.PnrStatus;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.Railofy_Web;
import com.fensabex.railways.pnr.RouteSchedule;
import com.fensabex.railways.pnr.SearchTrain;
import com.fensabex.railways.pnr.SeatAvailablity;
import com.fensabex.railways.pnr.SeatMap;
import com.fensabex.railways.pnr.StationStatus;
import com.fensabex.railways.pnr.TimeTable_Activity;
import analytics.BannerAdHelper;

public class HomeFragment extends Fragment {



    /**
     * Host Context captured in onAttach and set to null in onDetach; the listeners read it when
     * clicked, not when they are created.
     */
    Context context;
    /**
     * Shared by most tile listeners: each click overwrites it with a new Intent just before
     * starting the activity, so it only ever holds the last launched target.
     */
    Intent intent;
    /**
     * Package-visible so NativeAdListener, in the same package, can switch this card from GONE to
     * VISIBLE when a native ad arrives.
     */
    CardView adCard;
    /**
     * Set in onCreateView before any listener is attached, then used by the tile listeners to log
     * their "Class Called" events.
     */
    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Dereferences context, so this relies on onAttach having run before the view is created.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.home_fragment, container, false);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        AdRequest adRequest = new AdRequest.Builder().build();
        ImageView imageView = root.findViewById(R.id.img1);
        ImageView imageView1 = root.findViewById(R.id.img2);
        ImageView imageView2 = root.findViewById(R.id.img3);
        ImageView imageView3 = root.findViewById(R.id.img4);
        ImageView imageView4 = root.findViewById(R.id.img5);

        CardView cardView = root.findViewById(R.id.cardrate);
        // Opens the app's store listing through ACTION_VIEW, leaving the system to choose which
        // installed app handles the address.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.fensabex.railways.pnr");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });


        // Each ImageView gets its own Animation loaded from the blink resource. Any exception is
        // swallowed, so if, say, img3 is missing from the layout, img3 to img5 stay still while
        // the rest of onCreateView carries on.
        try{
            imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
            imageView1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
            imageView2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
            imageView3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
            imageView4.startAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
        }catch (Exception ignored){

        }

        adCard = root.findViewById(R.id.adCard);
        // Hidden before the load starts so the card only appears once NativeAdListener receives an
        // ad; if no ad comes back, no empty card is shown.
        adCard.setVisibility(View.GONE);
        try{
            // The ad unit id comes from the admob_native string resource. Any exception while
            // building the loader or starting the load is only printed to standard output, and the
            // card stays hidden.
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getResources().getString(R.string.admob_native));
            // The listener receives this fragment and the inflated root, so the callback can show
            // adCard and find the template view inside this same layout.
            builder.forNativeAd(new NativeAdListener(this, root));
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception ee) {
            System.out.println("Native Ads:: :::-- " + ee.getMessage());
        }





        // Each tile below follows one pattern: build an Intent for its activity from the attached
        // context, start it, then log an event whose bundle carries Type "Class Called" and a
        // Class label for the tile.
        LinearLayout trainbtwstation = root.findViewById(R.id.trainbtwstation);
        trainbtwstation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile only starts its activity and logs no analytics event.
                intent = new Intent(context, SearchTrain.class);
                startActivity(intent);
            }
        });

        LinearLayout timetable = root.findViewById(R.id.timetable);
        timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tile opens RouteSchedule and logs the label "Time Table"; the root_schedul
                // tile below opens TimeTable_Activity and logs "Route Schedule".
                intent = new Intent(context, RouteSchedule.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Time Table");
                // This tile and root_schedul log under the event name device_data, while every
                // other tile that logs uses device_error, so reports over these clicks must read
                // both names.
                analytics.logEvent("device_data", bundle);
            }
        });

        LinearLayout root_schedul = root.findViewById(R.id.root_schedul);
        root_schedul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, TimeTable_Activity.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Route Schedule");
                analytics.logEvent("device_data", bundle);
            }
        });

        LinearLayout liveTrainStatus = root.findViewById(R.id.liveTrainStatus);
        liveTrainStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, Live_status_new.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Live Status");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout pnr_status = root.findViewById(R.id.pnr_status);
        pnr_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, PnrStatus.class);
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "PNR Status");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout fare = root.findViewById(R.id.fare);
        fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, FareEnquiry.class);
                // Passes an empty from_class extra; the seat availability tile sends the same key
                // with the same empty value.
                intent.putExtra("from_class", "");
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Fare Enquiry");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout searchlay = root.findViewById(R.id.searchlay);
        searchlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, FindTrain.class);
                // Starting happens before logging, so an exception from startActivity would skip
                // the event.
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Search Trains");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout seatAvailability = root.findViewById(R.id.seatAvailability);
        seatAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                intent = new Intent(context, SeatAvailablity.class);
                intent.putExtra("from_class", "");
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Seat Availability");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout stationStatus = root.findViewById(R.id.stationStatus);
        stationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, StationStatus.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Station Status");
                analytics.logEvent("device_error", bundle);

            }
        });

        LinearLayout platformlocater = root.findViewById(R.id.platformlocater);
        platformlocater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, PlatformEnquiry.class);
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Platform Locator");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout coach_position = root.findViewById(R.id.coach_position);
        coach_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, CoachLocator.class);
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Coach Locator");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout select_seat = root.findViewById(R.id.select_seat);
        select_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the tiles above, the Class label is a fixed English string, independent of
                // the device language.
                intent = new Intent(context, SeatMap.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Seat Map");
                analytics.logEvent("device_error", bundle);
            }
        });
        LinearLayout setAlarms = root.findViewById(R.id.setAlarm);
        setAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, AlarmActivity.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Set Alarm");
                analytics.logEvent("device_error", bundle);
            }
        });
        LinearLayout img_food = root.findViewById(R.id.img_food);
        img_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a local Intent rather than the shared field, and passes the page address in
                // the url extra. The address differs from the img_cancel tile's only in its
                // utm_term query value.
                String str = "https://www.railofy.com/order-food-in-train?utm_source=exampledev&utm_medium=apptracking&utm_campaign=pnrpartner&utm_term=homepage";

                Intent intent = new Intent(context, Railofy_Web.class);
                intent.putExtra("url", str);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Railofy food in train home page");
                analytics.logEvent("device_error", bundle);
            }
        });
        final FrameLayout adContainerView = root.findViewById(R.id.ad_view_container);
        // The banner is loaded by BannerAdHelper into its own container, independently of the
        // native ad card above, so either can appear without the other.
        new BannerAdHelper(getActivity(), getContext()).loadBanner(adContainerView);

        CardView img_cancel = root.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "https://www.railofy.com/order-food-in-train?utm_source=exampledev&utm_medium=apptracking&utm_campaign=pnrpartner&utm_term=pnrstatus";

                Intent intent = new Intent(context, Railofy_Web.class);
                intent.putExtra("url", str);
                startActivity(intent);
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Railofy cancel ticket home page");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout img_irctc = root.findViewById(R.id.img_irctc);
        img_irctc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "https://www.irctc.co.in/nget/train-search";

                Intent intent = new Intent(context, Railofy_Web.class);
                intent.putExtra("url", str);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                // Logs the same Class label as the img_cancel tile, so clicks on these two tiles
                // cannot be told apart in analytics.
                bundle.putString("Class", "Railofy cancel ticket home page");
                analytics.logEvent("device_error", bundle);
            }
        });

        LinearLayout nearstmetro = root.findViewById(R.id.nearstmetro);
        nearstmetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local Intent again, so this click leaves the shared intent field unchanged.
                Intent intent = new Intent(context, NearestMetroStations.class);
                startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putString("Type", "Class Called");
                bundle.putString("Class", "Nearest Station");
                analytics.logEvent("device_error", bundle);
            }
        });

        // All listeners are attached before returning; both ad loads finish later and
        // asynchronously.
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView in the fragment lifecycle, so context is set by the
        // time the view is built.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the reference to the host once the fragment is no longer attached to it.
        this.context = null;
    }

    /**
     * This override and the onStart, onStop and onDestroy overrides below only delegate to the
     * superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
