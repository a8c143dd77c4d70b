/*
 * Lists train routes and narrows them locally by a query, falling back to an online lookup when
 * nothing matches. applyFilter rebuilds results from the allTrains copy taken at construction.
 * When no row matches, it checks connectivity and calls searchTrain, which clears results and
 * sends a request. The SearchResponseListener for that request later appends the parsed rows and
 * notifies this adapter on the UI thread. The request URL and apiKey header come from shared
 * preferences read once in the constructor.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.rail.data.RouteSummary;
import network.ApiRequest;

public final class SearchResultAdapter extends BaseAdapter {
    /**
     * Shared by all instances and passed to each request builder; it has one thread, so tasks
     * submitted to it run one after another.
     */
    private static final ExecutorService SEARCH_EXECUTOR = Executors.newSingleThreadExecutor();
    FirebaseAnalytics analytics;
    private Context context;
    String apiKey = "", searchLink = "";
    private ArrayList<RouteSummary> allTrains;
    Activity activity;
    /**
     * This is the caller's own list: applyFilter and the response listener change it in place, so
     * the caller's reference sees the same rows.
     */
    ArrayList<RouteSummary> results;

    public SearchResultAdapter(Context context, ArrayList<RouteSummary> results, SharedPreferences pref, Activity activity) {
        // Both preference keys default to an empty string when absent.
        this.apiKey=pref.getString("header_ak","");
        this.searchLink=pref.getString("link_train_new_search_igo","");
        this.context = context;
        this.results = results;
        analytics=FirebaseAnalytics.getInstance(context);
        // Copy of the initial rows. Every local filter starts from it, so rows added later by
        // online results are not part of it.
        this.allTrains = new ArrayList<>(results);

        this.activity=activity;
    }
    public void applyFilter(String filter) {

        // Clearing first means each call ends with only the rows that match this query.
        results.clear();
        String query = filter;

        // A null, empty or whitespace-only query restores every original row.
        if (query == null || query.trim().isEmpty()) {
            results.addAll(allTrains);
        }
        else {
            // Case-insensitive substring test; for example, the query "exp" keeps a row whose name
            // is "City Express".
            for (RouteSummary model : allTrains) {
                // Search in train number, train name, source and destination
                if (model.getTrainNo().toLowerCase().contains(query.toLowerCase()) ||
                        model.getTrainName().toLowerCase().contains(query.toLowerCase()) ||
                        model.getOriginName().toLowerCase().contains(query.toLowerCase()) ||
                        model.getDestinationName().toLowerCase().contains(query.toLowerCase())){
                    results.add(model);
                }
            }
            // Nothing found locally: look the train up online
            if(results.isEmpty())
            {
                try {
                    // The Runnable is executed with run(), so the connectivity check and
                    // searchTrain execute on the calling thread before notifyDataSetChanged below.
                    // Only the request itself is handed to SEARCH_EXECUTOR.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            boolean isOnline = false;
                            if (context != null) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (connectivityManager != null) {
                                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                    boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
                                    boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
                                    // The device counts as online only if a mobile or Wi-Fi
                                    // network reports connected. A null context or
                                    // ConnectivityManager leaves it offline and skips the lookup.
                                    isOnline = mobileConnected || wifiConnected;
                                }
                            }
                            if (isOnline) {
                                searchTrain(query);
                            }

                        }
                    }).run();
                } catch (Exception e) {
                    // Failures are logged as a device_error analytics event carrying the query and
                    // are not passed on to the caller.
                    Bundle params1 = new Bundle();
                    params1.putString("Type", "CATCH");
                    params1.putString("Class", "ADapter Search Train " + "116" +" ,train no "+query);
                    params1.putString("error", e.getMessage());
                    analytics.logEvent("device_error",params1);
                }

            }

        }

        // At this point an online lookup has only cleared results, so the list shows empty until
        // the listener appends rows and notifies again.
        notifyDataSetChanged();

    }
    void searchTrain(String trainNameOrCode) {
        try {


            // Clears the local rows so that the listener's appended rows are the only content once
            // the response arrives.
            results.clear();
            // Builds a query on searchLink with searchFor=getTrainByNameOrCode and nameOrCode set
            // to the user's text. It adds fixed request headers and the apiKey read from
            // preferences.
            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder<>(searchLink);

                builder.addQueryParameter("searchFor", "getTrainByNameOrCode");
                builder.addQueryParameter("nameOrCode",trainNameOrCode) ;


            builder.addHeader("sec-ch-ua","\"Not.A/Brand\";v=\"8\", \"Chromium\";v=\"114\", \"Google Chrome\";v=\"114\"");
            builder.addHeader("sec-ch-ua-mobile","?0");
            builder.addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36");
            builder.addHeader("X-Requested-With","XMLHttpRequest");
            builder.addHeader("apiKey",apiKey);
            builder.setExecutor(SEARCH_EXECUTOR);
            builder.addHeader("sec-ch-ua-platform","\"Windows\"");
            builder.addHeader("Accept","*/*");
            ApiRequest request1 = new ApiRequest<>(builder);
            // The listener holds this adapter and fills results when the response is delivered.
            request1.getAsOkHttpResponse(new SearchResponseListener(SearchResultAdapter.this));
        }
        catch (Exception e) {
            Bundle params1 = new Bundle();
            params1.putString("Type", "CATCH");
            params1.putString("Class", "ADapter Search Train" + "228" +" ,train no "+trainNameOrCode);
            params1.putString("error", e.getMessage());
            analytics.logEvent("device_error",params1);
        }
    }
    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id identifies a row only while results is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TrainRowHolder holder = null;
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.results_item, parent, false);
            holder = new TrainRowHolder();
            convertView.setTag(holder);

        }
        else{
            holder = (TrainRowHolder) convertView.getTag();
        }

        // TrainRowHolder stores no views, so the four TextViews are looked up on every call,
        // including for recycled rows.
        TextView trainNo = convertView.findViewById(R.id.train_no);
        TextView trainName = convertView.findViewById(R.id.train_name);
        TextView srcName = convertView.findViewById(R.id.txt_train_source);
        TextView dstName = convertView.findViewById(R.id.txt_train_dest);

        trainNo.setText(results.get(position).getTrainNo());
        trainName.setText(results.get(position).getTrainName());
        srcName.setText(results.get(position).getOriginName());
        dstName.setText(results.get(position).getDestinationName());


        return convertView;
    }

    public final class TrainRowHolder {


    }
}
