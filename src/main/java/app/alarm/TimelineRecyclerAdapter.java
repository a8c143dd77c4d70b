/*
 * RecyclerView version of the stop list. onCreateViewHolder inflates route_entry_2,
 * ScheduleViewHolder looks up the row views once, and onBindViewHolder fills them from the map at
 * that position. Its formatting differs from TimeTableAdapter: a distance of "0" shows "Source"
 * and other distances get " kms", and halts containing ":" get " hr". Station text is not
 * filtered. getItemCount is the list size, so items must be non-null.
 */
package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alorma.timeline.RoundTimelineView;
import com.fensabex.railways.pnr.R;

import java.util.HashMap;
import java.util.List;

public final class TimelineRecyclerAdapter extends RecyclerView.Adapter<TimelineRecyclerAdapter.ScheduleViewHolder> {

    Activity activity;
    List<HashMap<String, String>> items;

    public TimelineRecyclerAdapter(Activity activity, List<HashMap<String, String>> items) {
        try {
            this.items = items;
            this.activity = activity;
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.activity.getSharedPreferences("com.fensabex.railways.pnr_1", activity.MODE_PRIVATE);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public final class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView stationView;
        TextView arrivalView;
        TextView departureView;
        TextView haltView;
        TextView distanceView;
        TextView platformView;
        RoundTimelineView timelineView;


        /**
         * Views are looked up once per holder; findViewById's generic return type is inferred from
         * each field.
         */
        public ScheduleViewHolder(final View itemView) {
            super(itemView);
            stationView =  itemView.findViewById(R.id.stationname);
            arrivalView =  itemView.findViewById(R.id.arrival);
            departureView =  itemView.findViewById(R.id.departure);
            haltView =  itemView.findViewById(R.id.halt);
            distanceView =  itemView.findViewById(R.id.distance);
            platformView =  itemView.findViewById(R.id.platform);
            timelineView = itemView.findViewById(R.id.timeline);
        }
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder holder, final int p) {

        final int position = p;


        // Station text is shown unchanged, unlike TimeTableAdapter, which replaces non-ASCII
        // characters.
        holder.stationView.setText(items.get(position).get("station"));


        // Read without trim; a missing key or "null" in any case shows "-".
        String platform_str = items.get(position).get("platform");
        if (platform_str != null && !platform_str.equalsIgnoreCase("null"))
            holder.platformView.setText(platform_str);
        else
            holder.platformView.setText("-");


        // "distance_str", "arrival" and "departure" must be present, since trim() is called on
        // them directly. For example "0" shows "Source" and "120" shows "120 kms".
        String distancestring = items.get(position).get("distance_str").trim();
        if (distancestring.equalsIgnoreCase("0"))
            holder.distanceView.setText("Source");
        else
            holder.distanceView.setText(distancestring + " kms");

        String arrivalstring = items.get(position).get("arrival").trim();
        String departurestring = items.get(position).get("departure").trim();

        // Matching ignores case, so "SOURCE" also shows "SRC".
        if (arrivalstring.equalsIgnoreCase("source"))
            holder.arrivalView.setText("SRC");
        else
            holder.arrivalView.setText(arrivalstring);


        if (departurestring.equalsIgnoreCase("destination"))
            holder.departureView.setText("DST");
        else
            holder.departureView.setText(departurestring);


        String haltstring = items.get(position).get("halt");

        // The checks run in order: "-" and anything containing "h" pass through unchanged, then
        // anything with ":" gets " hr", and the rest get " m". For example "1:30" becomes "1:30
        // hr" and "10" becomes "10 m".
        if (haltstring != null && !haltstring.equalsIgnoreCase("null")) {
            if (haltstring.equalsIgnoreCase("-") || haltstring.contains("h"))
                holder.haltView.setText(items.get(position).get("halt"));
            else if (haltstring.contains(":"))
                holder.haltView.setText(items.get(position).get("halt") + " hr");
            else
                holder.haltView.setText(items.get(position).get("halt") + " m");
        } else holder.haltView.setText("-");


        // timeline type by position: last row, first row, everything between
        int maxpos = items.size() - 1;
        // A one-row list takes the setTimelineType(3) branch, because the last-row test runs first.
        if (position == maxpos)
            holder.timelineView.setTimelineType(3);
        else if (position == 0)
            holder.timelineView.setTimelineType(0);
        else
            holder.timelineView.setTimelineType(1);

    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView does the attaching itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_entry_2, parent, false);
        ScheduleViewHolder viewHolder = new ScheduleViewHolder(v);
        return viewHolder;
    }


}
