/*
 * Shows the fare breakdown for one train, class, route, date and quota passed in the fragment
 * arguments. onCreate reads and reformats those arguments, and onCreateView binds the views and
 * loads the request links from SharedPreferences. fetchFares then posts a JSON request whose
 * FareCallback fills the list through the inner FareAdapter. When the stored fare link equals a
 * fixed value, the first fetch is deferred until the Firebase node link/0 has been read. The
 * views, hasError and the link fields are shared with FareCallback, so fetchFares may run only
 * after onCreateView has bound the views.
 */
package app.fare;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import model.FareData;
import network.ApiRequest;
import toast.ToastUtils;
import utils.AppUtils;

public class FareFragment extends Fragment {
    /**
     * Request parameters, all read from the arguments in onCreate. journeyDate is held in yyyyMMdd
     * order after conversion.
     */
    String classCode;

    String journeyDate;

    String sourceCode;

    String destCode;

    String trainCode;

    String quota;

    ProgressBar progressBar;

    ListView listView;

    LinearLayout contentLayout;

    ImageView retryView;

    /**
     * Used to log device_error events, both here and from FareCallback.
     */
    FirebaseAnalytics analytics;
    private FirebaseDatabase database;

    /**
     * Cleared at the start of each fetch and set by FareCallback when the response is null or
     * cannot be parsed.
     */
    boolean hasError = false;
    /**
     * Fare link from preferences. It decides whether links are refreshed from Firebase and is sent
     * in error events, but the request itself goes to mmtLink.
     */
    String fareLink = "";
    SharedPreferences prefs;
    String mmtLink = "";
    private DatabaseReference linkRef;
    private ValueEventListener linkListener;

    /**
     * Checks connectivity, then builds the fare request and hands the response to a new
     * FareCallback. Only mobile and Wi-Fi networks count. With no activity, no ConnectivityManager
     * or any other network type, the user gets the offline toast and the retry image instead of a
     * request.
     */
    public void fetchFares() {

        boolean hasInternetConnection=false;
        Context activity = getActivity();
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean wifiConnected = true;
                boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
                if (wifiInfo == null || !wifiInfo.isConnected()) {
                    wifiConnected = false;
                }

                hasInternetConnection = mobileConnected || wifiConnected;
            }
        }

        if (!hasInternetConnection) {
            try {
                ToastUtils.makeText(getActivity(),
                        "Unable to reach network.\n\nplease make sure your device is connected to internet.", Toast.LENGTH_LONG)
                        .show();
            }
            catch (Exception e){

            }

            contentLayout.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        hasError = false;
        // New lists are created for every call, so a retry or a Firebase-triggered refetch never
        // adds rows to an earlier result.
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<String> values = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();

        // A JSONException is only printed; the request is still sent with whatever fields were put
        // before it.
        try {
            jsonObject.put("reservationChoice", "99");
            jsonObject.put("trainNumber", trainCode);
            jsonObject.put("source", sourceCode.trim());
            jsonObject.put("destination", destCode.trim());
            jsonObject.put("class", classCode);
            // The "CK" quota is requested as "TQ"
            jsonObject.put("quota", quota.equalsIgnoreCase("CK") ? "TQ" : quota);
            jsonObject.put("doj", journeyDate);
            jsonObject.put("moreThanOneDay", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String link;
        // The request targets mmtLink, read from the link_sa_mmt preference. If that key is unset,
        // the URL is the key name itself.
        link=mmtLink;
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder<>(link);
        requestBuilder.setBody(jsonObject);
        requestBuilder.setMethod(4);
        new ApiRequest<>(requestBuilder).execute(new FareCallback(this, labels, values));
    }

    /**
     * Binds the views, wires the retry image to fetchFares, and then starts the first fetch,
     * either immediately or after the Firebase link read below.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fare_enquiry, container, false);

        // Created before any Firebase work because the catch blocks below log through it.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        this.progressBar = (ProgressBar) view.findViewById(R.id.lfe_progress);
        this.listView = (ListView) view.findViewById(R.id.lpe_list);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.cfbp_content);

        retryView = (ImageView) view.findViewById(R.id.retry_btn);

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFares();
            }
        });

        prefs = getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);


        fareLink = prefs.getString("link_fare", "Mr. Jan Example, nahi milega yaha kuch bhi");

        prefs.getString("xyz01", "xyz01");
        prefs.getString("xyz02", "xyz02");
        prefs.getString("xyz03", "xyz03");
        prefs.getString("xyz04", "xyz04");
        prefs.getString("xyz05", "xyz05");
        prefs.getString("xyz06", "xyz06");
        prefs.getString("xyz07", "xyz07");
        prefs.getString("xyz08", "xyz08");
        prefs.getString("xyz09", "xyz09");
        prefs.getString("xyz10", "xyz10");
        prefs.getString("xyz11", "xyz11");

        mmtLink = prefs.getString("link_sa_mmt", "link_sa_mmt");

        // While the stored link is still the default, refresh the links from Firebase first
        if (fareLink.equals("https://api.indianrails.in/v1/fare")) {
            // addValueEventListener stays registered until the view is destroyed, so every later
            // change under link/0 runs onDataChange again and starts another fetch.
            try {
                database = FirebaseDatabase.getInstance();
                String PROJECT_REF = "your-firebase-project-id";
                database.getReference(PROJECT_REF);
                linkRef = database.getReference("link" ).child("0");
                // The listener is stored in linkListener within the same expression, so
                // onDestroyView can remove exactly this instance.
                linkRef.addValueEventListener(linkListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {

                            // The snapshot is mapped onto FareData. A missing node or field makes
                            // the lines below throw, and the catch turns that into a logged event
                            // and a fetch with the links already loaded.
                            FareData myPost = snapshot.getValue(FareData.class);
                            // Only a value containing "http" replaces the stored links and
                            // triggers a fetch; otherwise this callback starts no request.
                            if (myPost.link_fare.contains("http")) {
                                // commit writes synchronously, so the values are stored before
                                // fetchFares runs, and the next onCreateView reads them.
                                prefs.edit().putString("link_fare", myPost.link_fare).commit();

                                prefs.edit().putString("xyz01", myPost.xyz01).commit();
                                prefs.edit().putString("xyz02", myPost.xyz02).commit();
                                prefs.edit().putString("xyz03", myPost.xyz03).commit();
                                prefs.edit().putString("xyz04", myPost.xyz04).commit();
                                prefs.edit().putString("xyz05", myPost.xyz05).commit();
                                prefs.edit().putString("xyz06", myPost.xyz06).commit();
                                prefs.edit().putString("xyz07", myPost.xyz07).commit();
                                prefs.edit().putString("xyz08", myPost.xyz08).commit();
                                prefs.edit().putString("xyz09", myPost.xyz09).commit();
                                prefs.edit().putString("xyz10", myPost.xyz10).commit();
                                prefs.edit().putString("xyz11", myPost.xyz11).commit();
                                // Only fareLink is refreshed in memory. mmtLink keeps the value
                                // read in onCreateView, so this fetch still posts to that request
                                // link until the view is recreated.
                                fareLink = myPost.link_fare;
                                fetchFares();
                            }
                        } catch (Exception exception) {
                            Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "Fare Fragment - onCreate 1");
                            bundle.putString("error", exception.getMessage());
                            analytics.logEvent("device_error", bundle);
                            fetchFares();
                        }
                    }

                    // If the read is refused or cancelled, the error is shown and logged, and the
                    // fares are fetched with the stored links.
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(getActivity(), error.toException().toString(), Toast.LENGTH_LONG).show();
                        Log.w("", "Failed to read value.", error.toException());
                        fetchFares();
                    }
                });
                // Returning here skips the immediate fetch below, so the first request waits for a
                // Firebase callback.
                return view;
            } catch (Exception exception) {
                Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "Fare Fragment - onCreate 2");
                bundle.putString("error", exception.getMessage());
                analytics.logEvent("device_error", bundle);
            }
        }
        fetchFares();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener stops later changes under link/0 from calling fetchFares on a
        // fragment whose views are gone.
        if (linkRef != null && linkListener != null) {
            linkRef.removeEventListener(linkListener);
        }
        linkRef = null;
        linkListener = null;
        super.onDestroyView();
    }

    /**
     * getArguments must be non-null and carry all six keys. journeyDate must have three
     * dash-separated parts, which are reversed and joined without separators, so a dd-MM-yyyy
     * value becomes yyyyMMdd.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        classCode = bundle.getString("cls");
        journeyDate = bundle.getString("mdy");
        sourceCode = bundle.getString("src_code");
        destCode = bundle.getString("dst_code");
        trainCode = bundle.getString("train_code");
        quota = bundle.getString("quota");

        String[] separated = journeyDate.split("-");
        journeyDate = separated[2]+separated[1]+separated[0];
    }

    //======Adapter===========
    final class FareAdapter extends BaseAdapter {
        private final Context context;
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> values;

        public FareAdapter(Context context, ArrayList<String> items, ArrayList<String> values) {
            this.context = context;
            this.items = items;
            this.values = values;
        }

        /**
         * One placeholder row is counted when there are no items, so an empty list still shows the
         * no-data label with a zero amount.
         */
        public int getCount() {
            return this.items.size() > 0 ? this.items.size() : 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FareHolder fareHolder;
            View view = convertView;
            // Inflates a row only when the list has no view to recycle, and keeps the two
            // TextViews in the tag for later reuse.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                view = layoutInflater.inflate(R.layout.adapter_fare, null);
                fareHolder = new FareHolder();
                fareHolder.labelView = (TextView) view.findViewById(R.id.cfp_label);
                fareHolder.valueView = (TextView) view.findViewById(R.id.cfp_value);
                view.setTag(fareHolder);
            } else {
                fareHolder = (FareHolder) view.getTag();
            }
            if (this.items.size() <= 0) {
                fareHolder.labelView.setText(FareFragment.this.getResources().getString(R.string.no_data_found));
                fareHolder.valueView.setText("₹ 00");
            } else {
                // The Total Fare row uses the primary colour. The else branch resets both colours
                // because a recycled view may still carry the highlight.
                if (this.items.get(position).equalsIgnoreCase("Total Fare")) {
                    fareHolder.labelView.setTextColor(ContextCompat.getColor(this.context, R.color.appColorPrimary));
                    fareHolder.valueView.setTextColor(ContextCompat.getColor(this.context, R.color.appColorPrimary));
                } else {
                    fareHolder.labelView.setTextColor(ContextCompat.getColor(this.context, R.color.titleTextColor));
                    fareHolder.valueView.setTextColor(ContextCompat.getColor(this.context, R.color.bodyTextColor));
                }
                fareHolder.labelView.setText(this.items.get(position));
                // Every amount gets a rupee prefix, so the concession entry reads as "₹ -"
                // followed by its amount.
                fareHolder.valueView.setText("₹ " + this.values.get(position));
            }
            return view;
        }

        public final class FareHolder {
            public TextView labelView;

            public TextView valueView;
        }
    }
}
