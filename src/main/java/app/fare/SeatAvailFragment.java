/*
 * Takes a train, its two station codes, a class, a quota and a journey date from the arguments,
 * then fetches that class's seat availability on a worker thread and lists one row per date with
 * its status. While fetchAvailability runs, the progress bar is shown. The worker either collects
 * rows or marks a failure. The UI-thread step then shows either the retry image or the list,
 * filled through a SimpleAdapter. Tapping the retry image runs fetchAvailability again. onCreate
 * has to run before onCreateView because the request URL is built from the fields it sets.
 */
package app.fare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.fensabex.railways.pnr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.alarm.HttpHelper;

/**
 * Seat availability of one class (page of SeatQueryResult, built by DetailPagerAdapter): asks the
 * seat link ("link_seat_avail") for the train, route, class, quota and date in the arguments and
 * lists the status of each date in the answer. On any failure it shows a retry image.
 */
public class SeatAvailFragment extends Fragment {
    /**
     * Request parameters set in onCreate from the arguments; journeyDate is already converted to
     * yyyyMMdd.
     */
    String classCode;
    String journeyDate;
    String sourceCode;
    String destCode;
    String trainCode;
    String quota;

    /**
     * Views bound in onCreateView. fetchAvailability toggles them: progress while loading, then
     * either the content or the retry image.
     */
    ProgressBar progressBar;
    ListView listView;
    LinearLayout contentLayout;
    ImageView retryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        classCode = bundle.getString("cls");
        sourceCode = bundle.getString("src_code");
        destCode = bundle.getString("dst_code");
        trainCode = bundle.getString("train_code");
        quota = bundle.getString("quota");
        // The date arrives as dd-MM-yyyy and is sent as yyyyMMdd, as FareFragment does.
        String[] separated = bundle.getString("mdy").split("-");
        // The date needs at least three dash-separated parts, or this line throws. The parts are
        // joined in reverse order with no check on their ranges.
        journeyDate = separated[2] + separated[1] + separated[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fare_enquiry, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.lfe_progress);
        listView = (ListView) view.findViewById(R.id.lpe_list);
        contentLayout = (LinearLayout) view.findViewById(R.id.cfbp_content);
        retryView = (ImageView) view.findViewById(R.id.retry_btn);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAvailability();
            }
        });
        // The first load starts as soon as the view exists, so the views bound above must be set
        // before this call.
        fetchAvailability();
        return view;
    }

    void fetchAvailability() {
        final Activity activity = getActivity();
        // A detached fragment has no activity. Returning here avoids a null context for both the
        // preferences and the UI-thread callback.
        if (activity == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        // Clears the state left by an earlier failure: the content shows again and the retry image
        // hides, so a retry looks like a first load.
        contentLayout.setVisibility(View.VISIBLE);
        // Only the train and station codes are trimmed; class, quota and date are appended exactly
        // as they came in the arguments.
        final String url = activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE)
                .getString("link_seat_avail", "https://api.indianrails.in/v1/seat")
                + "?trainNo=" + trainCode.trim() + "&source=" + sourceCode.trim() + "&destination=" + destCode.trim()
                + "&class=" + classCode + "&quota=" + quota + "&doj=" + journeyDate;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only on the worker thread and read on the UI thread only after the worker
                // is done, through the runOnUiThread handoff.
                final List<Map<String, String>> rows = new ArrayList<>();
                boolean failed = false;
                try {
                    // Answer: {"avlDayList":[{"availablityDate":"d-M-yyyy","availablityStatus":"AVAILABLE-0042"}, ...]}
                    JSONArray days = new JSONObject(HttpHelper.fetchJson(activity, url)).getJSONArray("avlDayList");
                    for (int i = 0; i < days.length(); i++) {
                        Map<String, String> row = new HashMap<>();
                        row.put("date", days.getJSONObject(i).getString("availablityDate"));
                        row.put("status", days.getJSONObject(i).getString("availablityStatus"));
                        rows.add(row);
                    }
                } catch (Exception e) {
                    // Any failure, whether network, JSON parsing or a missing key, leads to the
                    // retry image; rows built before the failure are never shown.
                    failed = true;
                }
                // Copied to a final local so the anonymous UI runnable can read it.
                final boolean showRetry = failed;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the request ran. Touching its
                        // views or calling getString then would fail, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        if (showRetry) {
                            contentLayout.setVisibility(View.GONE);
                            retryView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A successful reply with an empty avlDayList shows one placeholder row
                        // instead of a blank list.
                        if (rows.isEmpty()) {
                            Map<String, String> row = new HashMap<>();
                            row.put("date", getString(R.string.no_data_found));
                            row.put("status", "-");
                            rows.add(row);
                        }
                        // Each map's "date" and "status" values go to the label and value views of
                        // adapter_fare, in that order.
                        listView.setAdapter(new SimpleAdapter(activity, rows, R.layout.adapter_fare,
                                new String[]{"date", "status"}, new int[]{R.id.cfp_label, R.id.cfp_value}));
                    }
                });
            }
        }).start();
    }
}
