/*
 * Fills a list of a train's stops, one row per map with the keys "station", "arrival",
 * "departure", "halt", "distance_str" and "platform". getView reuses rows through a ViewHolder
 * kept in the view tag, then rewrites every field using display rules. Source and destination
 * markers become SRC and DST, empty halts and platforms become "-", and bare numbers get units.
 * The round timeline marker type is set from the row position, so the first, middle and last stops
 * are told apart.
 */
package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.fensabex.railways.pnr.R;

import java.util.HashMap;
import java.util.List;

import utils.AppUtils;

public final class TimeTableAdapter extends BaseAdapter {

    Activity activity;
    List<HashMap<String, String>> items;

    public TimeTableAdapter(Activity activity, List<HashMap<String, String>> items) {

        this.items = items;
        this.activity = activity;
        this.activity.getSharedPreferences("com.fensabex.railways.pnr_1", activity.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The first use inflates route_entry and caches its views in a ViewHolder stored as the
        // tag. Later calls with a reused view read the holder back instead of searching the views
        // again.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.route_entry, null);

            holder = new ViewHolder();
            holder.stn_name = (TextView) convertView.findViewById(R.id.stationname);
            holder.arrival = (TextView) convertView.findViewById(R.id.arrival);
            holder.departure = (TextView) convertView.findViewById(R.id.departure);
            holder.halt = (TextView) convertView.findViewById(R.id.halt);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.platform = (TextView) convertView.findViewById(R.id.platform);
            holder.timelineview = (RoundTimelineView) convertView.findViewById(R.id.timeline);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items.size() > 0) {
            // timeline type by position: last row, first row, everything between
            if (position == items.size() - 1) {
                // A one-row list takes this branch, because the last-row test runs before the
                // first-row test.
                holder.timelineview.setTimelineType(3);
            } else if (position == 0) {
                holder.timelineview.setTimelineType(0);
            } else
                holder.timelineview.setTimelineType(1);


            // Each key must be present, because get returns null for an absent key and trim()
            // would then throw. The comparison ignores case, so "SOURCE" also shows "SRC".
            if (items.get(position).get("arrival").trim().equalsIgnoreCase("Source"))
                holder.arrival.setText("SRC");
            else
                holder.arrival.setText(items.get(position).get("arrival").trim());


            if (items.get(position).get("departure").trim().equalsIgnoreCase("Destination")) {
                holder.departure.setText("DST");
            } else
                holder.departure.setText(items.get(position).get("departure").trim());


            String halt_time = items.get(position).get("halt").trim();

            // "null", "-" and "00:00" in any case all show as "-".
            if (halt_time != null && !halt_time.equalsIgnoreCase("null") && !halt_time.equalsIgnoreCase("-") && !halt_time.equalsIgnoreCase("00:00")) {

                // Values that already look like a duration stay as they are, and a bare number
                // gets " m". For example "5" becomes "5 m", while "1:30" and "2h" are unchanged.
                if (halt_time.contains(":") || halt_time.contains("h") || halt_time.contains("m"))
                    holder.halt.setText(items.get(position).get("halt").trim());
                else
                    holder.halt.setText(items.get(position).get("halt").trim() + " m");
            } else holder.halt.setText("-");


            // Every non-ASCII character becomes a space, so only ASCII text reaches the row.
            holder.stn_name.setText(items.get(position).get("station").replaceAll("[^\\p{ASCII}]", " "));


            String distancestring = items.get(position).get("distance_str").trim();
            // Only these three spellings count as having a unit. For example, "120" goes through
            // AppUtils.concat with " Kms".
            if (distancestring.contains("Km") || distancestring.contains("km")|| distancestring.contains("KM"))
                holder.distance.setText(distancestring);
            else
                holder.distance.setText(AppUtils.concat(distancestring, " Kms"));


            String platform_str = items.get(position).get("platform").trim();
            // "null" in any case shows "-"; any other trimmed text, even empty, is shown as it is.
            if (platform_str != null && !platform_str.equalsIgnoreCase("null"))
                holder.platform.setText(items.get(position).get("platform").trim());
            else
                holder.platform.setText("-");

        }

        return convertView;
    }


    /**
     * Static, so it holds no reference to the adapter; it holds only the row's views, found once
     * per inflated row.
     */
    public static final class ViewHolder {
        TextView stn_name;
        TextView arrival;
        TextView departure;
        TextView halt;
        TextView distance, platform;
        RoundTimelineView timelineview;
    }


}
