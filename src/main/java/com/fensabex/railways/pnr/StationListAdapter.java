/*
 * Adapts three parallel lists into rows of the nearby-stations list, each showing a name, a code
 * and a distance. getCount follows names alone, so codes and distances must be at least as long,
 * since getView reads all three at the same position. The lists are held by reference, not copied.
 * Distance is formatted with Locale.US to one decimal, so 3.46 becomes "3.5 KMs".
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the nearby-stations list: station name, code and distance in km. The three lists are
 * index-aligned (NearestMetroStationInfo appends them together).
 */
final class StationListAdapter extends BaseAdapter {
    private final ArrayList<String> names;
    private final ArrayList<String> codes;
    private final ArrayList<Double> distances;
    private final Activity activity;

    StationListAdapter(ArrayList<String> names, ArrayList<String> codes, ArrayList<Double> distances, Activity activity) {
        this.names = names;
        this.codes = codes;
        this.distances = distances;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow the order of the lists.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only its three texts are reset. A new row is inflated with
        // attachToRoot false, so the ListView adds it itself.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.row_nearby_station, parent, false);
        }
        ((TextView) view.findViewById(R.id.nearby_station_name)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.nearby_station_code)).setText(codes.get(position));
        ((TextView) view.findViewById(R.id.nearby_station_distance)).setText(String.format(Locale.US, "%.1f KMs", distances.get(position)));
        return view;
    }
}
