/*
 * Shows station rows with name, platform, arrival and departure, and supports filtering by name.
 * The constructor copies the given entries into allStations as the unfiltered master list. filter
 * empties the displayed list and refills it from that copy, then tells the list to redraw; since
 * the displayed list is the one passed in, the caller's list changes too.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class StationAdapter extends BaseAdapter {

  public static final class StationHolder {
    public TextView nameText;
    public TextView platformText;
    public TextView arrivalText;
    public TextView departureText;
  }

  private final Context context;
  ArrayList<HashMap<String, String>> stations;
  /**
   * Snapshot taken in the constructor; entries later added to the caller's list take no part in
   * filtering.
   */
  ArrayList<HashMap<String, String>> allStations = new ArrayList<>();

  /**
   * Case-insensitive substring match on stationName, keeping allStations order: "pur" matches a
   * name containing "PUR"; an empty string restores every entry. An entry without stationName
   * throws NullPointerException.
   */
  public void filter(String string) {
    // removeAll with the list itself empties it in place, keeping the same object the caller
    // holds.
    this.stations.removeAll(this.stations);
    if (string.length() == 0) {
      this.stations.addAll(this.allStations);
    } else {
      for (int i = 0; i < this.allStations.size(); i++) {
        if (this.allStations.get(i).get("stationName").toLowerCase().contains(string.toLowerCase())) {
          this.stations.add(this.allStations.get(i));
          // Each match is also written to standard output.
          System.out.println("MATCHED:: Numbers::"
              + this.allStations.get(i).get("stationName")
              + " matches " + string);
        }
      }
    }
    // Required so the list redraws with the new contents.
    notifyDataSetChanged();
  }

  public StationAdapter(Context context, ArrayList<HashMap<String, String>> stations) {
    this.context = context;
    this.stations = stations;
    this.allStations.addAll(stations);
  }

  public int getCount() {
    return this.stations.size();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final StationHolder holder;
    if (convertView == null) {
      convertView =
          ((LayoutInflater) this.context.getSystemService("layout_inflater"))
              .inflate(R.layout.station_cell, null);
      holder = new StationHolder();
      holder.nameText = convertView.findViewById(R.id.station_name);
      holder.platformText = convertView.findViewById(R.id.platform);
      holder.arrivalText = convertView.findViewById(R.id.arrival_time);
      holder.departureText = convertView.findViewById(R.id.departure_time);
      convertView.setTag(holder);
    } else {
      holder = (StationHolder) convertView.getTag();
    }
    if (this.stations.size() > 0) {
      holder.nameText.setText(this.stations.get(position).get("stationName"));
      // String concatenation turns a missing platform into "PF null".
      holder.platformText.setText("PF " + this.stations.get(position).get("platform"));
      holder.arrivalText.setText(this.stations.get(position).get("arrivalTime"));
      holder.departureText.setText(this.stations.get(position).get("departureTime"));
    }
    return convertView;
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }
}
