package app.adapter;

import com.fensabex.railways.pnr.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter class for listing the trains that call at one station. Row i shows details[i]
 * (route info: id, number, name, ...) and the departure time in trips[i] ({trip_id, time}).
 * filter narrows both given lists in place, so the caller's lists keep matching the shown rows.
 */
public final class TrainListAdapter2 extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ArrayList<String>> details;
    private final ArrayList<ArrayList<String>> trips;
    private final ArrayList<ArrayList<String>> allDetails;
    private final ArrayList<ArrayList<String>> allTrips;

    public TrainListAdapter2(Activity activity, ArrayList<ArrayList<String>> details, ArrayList<ArrayList<String>> trips) {
        this.activity = activity;
        this.details = details;
        this.trips = trips;
        this.allDetails = new ArrayList<>(details);
        this.allTrips = new ArrayList<>(trips);
    }

    /** Keeps the rows whose train number or name contains text (case-insensitive). */
    public void filter(String text) {
        String query = text.toLowerCase().trim();
        details.clear();
        trips.clear();
        for (int i = 0; i < allDetails.size(); i++) {
            ArrayList<String> row = allDetails.get(i);
            if (query.isEmpty() || String.valueOf(row).toLowerCase().contains(query)) {
                details.add(row);
                trips.add(i < allTrips.size() ? allTrips.get(i) : new ArrayList<String>());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.row_train_at_station, parent, false);
        }
        ArrayList<String> row = details.get(position);
        ((TextView) view.findViewById(R.id.train_title)).setText(row.size() > 2 ? row.get(1) + ": " + row.get(2) : "");
        ArrayList<String> trip = position < trips.size() ? trips.get(position) : null;
        ((TextView) view.findViewById(R.id.train_time)).setText(trip != null && trip.size() > 1 ? trip.get(1) : "");
        return view;
    }
}
