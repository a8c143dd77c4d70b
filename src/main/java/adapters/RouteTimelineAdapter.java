/*
 * Renders a train route as a vertical timeline, one row per stop, from string maps holding day
 * count, scheduled and actual arrival and departure times, departure delay in minutes, distance,
 * platform and station code. getView turns these into display text, shows a day header only where
 * the day count rises, and marks the row at the stored selectedPosition with a blinking icon and a
 * yellow highlight while striping the other rows. The constructor opens a RailDataAdapter used to
 * look up station names; if a lookup throws, the bare code is shown.
 */
package adapters;

import android.content.Context;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alorma.timeline.RoundTimelineView;
import com.fensabex.railways.pnr.R;

import app.rail.data.RailDataAdapter;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class RouteTimelineAdapter extends BaseAdapter {

  /**
   * Each map must hold dayCnt, schArrTime, schDepTime, actArr, actDep, delayDep, distance, stnCode
   * and pfNo, since trim on a missing key throws outside any catch. The parameter is the row being
   * bound and hides the field of the same name, so this.selectedPosition is the highlighted row.
   */
  public View getView(int selectedPosition, View convertView, ViewGroup parent) {
    final TimelineHolder holder;
    View rowView = convertView;
    if (rowView == null) {
        LayoutInflater inflater =
            (LayoutInflater) this.activity.getSystemService("layout_inflater");
        // Inflated with no parent, so the row's root layout attributes from the XML are not
        // applied.
        rowView = inflater.inflate(R.layout.route_item, null);
        holder = new TimelineHolder();
        holder.background = rowView.findViewById(R.id.bg_view);
        holder.dayHeader = rowView.findViewById(R.id.day_header);
        holder.rowLayout = rowView.findViewById(R.id.timeline_row_layout);
        holder.stationText = rowView.findViewById(R.id.station_text);
        holder.arrTimeText = rowView.findViewById(R.id.arr_text);
        holder.depTimeText = rowView.findViewById(R.id.dep_text);
        holder.actArrText = rowView.findViewById(R.id.act_arr_text);
        holder.actDepText = rowView.findViewById(R.id.act_dep_text);
        holder.delayText = rowView.findViewById(R.id.delay_text);
        holder.distanceText = rowView.findViewById(R.id.distance_text);
        holder.pfText = rowView.findViewById(R.id.pf_text);
        holder.dayText = rowView.findViewById(R.id.day_text);
        holder.timeline = rowView.findViewById(R.id.timeline_view);
        holder.currentIcon = rowView.findViewById(R.id.current_icon);
        rowView.setTag(holder);
    } else {
        holder = (TimelineHolder) rowView.getTag();
    }
    if (this.items.size() > 0) {
        // dayCnt is zero-based: "0" shows "Day 1"; a value that is not an integer throws
        // NumberFormatException.
        int dayCnt = Integer.parseInt(this.items.get(selectedPosition).get("dayCnt").trim());
        holder.dayText.setText("Day " + (dayCnt + 1));
        // The header is hidden unless this stop's day is greater than the previous stop's; days 0,
        // 0, 1 show headers on rows 0 and 2 only.
        if (selectedPosition > 0
            && Integer.parseInt(this.items.get(selectedPosition).get("dayCnt").trim())
                <= Integer.parseInt(this.items.get(selectedPosition - 1).get("dayCnt").trim())) {
            holder.dayHeader.setVisibility(View.GONE);
        } else {
            holder.dayHeader.setVisibility(View.VISIBLE);
        }
        // timeline line type: 3 for the last stop, 1 for the others
        if (selectedPosition == this.items.size() - 1) {
            holder.timeline.setTimelineType(3);
        } else {
            holder.timeline.setTimelineType(1);
        }
        // A scheduled arrival of "00:00" shows "SRC" and a scheduled departure of "00:00" shows
        // "DST"; the actual times below follow the same rule.
        if (this.items.get(selectedPosition)
            .get("schArrTime")
            .trim().equalsIgnoreCase("00:00")) {
            holder.arrTimeText.setText("SRC");
        } else {
            holder.arrTimeText.setText(
                this.items.get(selectedPosition)
                    .get("schArrTime")
                    .trim());
        }
        if (this.items.get(selectedPosition)
            .get("schDepTime")
            .trim().equalsIgnoreCase("00:00")) {
            holder.depTimeText.setText("DST");
        } else {
            holder.depTimeText.setText(
                this.items.get(selectedPosition)
                    .get("schDepTime")
                    .trim());
        }
        if (this.items.get(selectedPosition)
            .get("actArr")
            .trim().equalsIgnoreCase("00:00")) {
            holder.actArrText.setText("SRC");
        } else {
            holder.actArrText.setText(
                this.items.get(selectedPosition).get("actArr").trim());
        }
        if (this.items.get(selectedPosition)
            .get("actDep")
            .trim().equalsIgnoreCase("00:00")) {
            holder.actDepText.setText("DST");
        } else {
            holder.actDepText.setText(
                this.items.get(selectedPosition).get("actDep").trim());
        }
        int hrs = 0;
        int min = 0;
        String delayDepValue =
            this.items.get(selectedPosition).get("delayDep").trim();
        // A delay of exactly "0" shows "-" in black.
        if (delayDepValue.equalsIgnoreCase("0")) {
            holder.delayText.setText("-");
            holder.delayText.setTextColor(
                ContextCompat.getColor(this.activity, R.color.black));
        } else if (delayDepValue.contains("-")) {
            int delayMin = Integer.parseInt(delayDepValue.replace("-", ""));
            hrs = delayMin / 60;
            min = delayMin % 60;
            String hrsStr = String.valueOf(hrs);
            String minStr = String.valueOf(min);
            // Single digits get a leading zero; values of 10 or more are printed as they are.
            if (hrs < 10) {
                hrsStr = AppUtils.concat("0", hrsStr);
            }
            if (min < 10) {
                minStr = AppUtils.concat("0", minStr);
            }
            holder.delayText.setText("-" + hrsStr + ":" + minStr);
            holder.delayText.setTextColor(
                ContextCompat.getColor(this.activity, R.color.lightgreen));
        } else {
            // Any other value must parse as an int and is shown with "+" in red. Example: "130"
            // shows "+02:10".
            int delayMin2 = Integer.parseInt(delayDepValue);
            int hrs2 = delayMin2 / 60;
            int min2 = delayMin2 % 60;
            String hrsStr2 = String.valueOf(hrs2);
            String minStr2 = String.valueOf(min2);
            if (hrs2 < 10) {
                hrsStr2 = AppUtils.concat("0", hrsStr2);
            }
            if (min2 < 10) {
                minStr2 = AppUtils.concat("0", minStr2);
            }
            holder.delayText.setText("+" + hrsStr2 + ":" + minStr2);
            holder.delayText.setTextColor(
                ContextCompat.getColor(this.activity, R.color.red));
        }
        // Distance text is shown as given with " Kms" appended.
        holder.distanceText.setText(
            this.items.get(selectedPosition).get("distance").trim()
                + " Kms");
        // Shows "Name (CODE)" from the database lookup; any exception from the lookup falls back
        // to the code alone.
        try {
            holder.stationText.setText(
                this.stationDb.getStopName(
                    this.items.get(selectedPosition)
                        .get("stnCode")
                        .trim())
                    + " ("
                    + this.items.get(selectedPosition)
                        .get("stnCode")
                        .trim()
                    + ")");
        } catch (Exception e) {
            holder.stationText.setText(
                this.items.get(selectedPosition).get("stnCode").trim());
        }
        String platform =
            this.items.get(selectedPosition).get("pfNo").trim();
        // Platform "0" shows "PF -"; any other value is shown after "PF ".
        if (platform.equalsIgnoreCase("0")) {
            holder.pfText.setText("PF -");
        } else {
            holder.pfText.setText("PF " + platform);
        }
        // Compares the bound row with the stored field; only that row gets the blinking icon, a
        // white background and a light yellow row colour.
        if (selectedPosition == this.selectedPosition) {
            // Animation errors are ignored so the highlight is still applied.
            try {
                holder.currentIcon.startAnimation(
                    AnimationUtils.loadAnimation(this.activity, R.anim.blink));
            } catch (Exception e2) {
            }
            holder.currentIcon.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(
                this.activity.getResources().getColor(android.R.color.white));
            holder.rowLayout.setBackgroundColor(
                this.activity.getResources().getColor(R.color.lightyellow));
        } else {
            try {
                // Clearing is needed because a reused view may last have been the highlighted,
                // blinking row.
                holder.currentIcon.clearAnimation();
            } catch (Exception e3) {
            }
            holder.currentIcon.setVisibility(View.GONE);
            // Odd rows get grey and even rows get colour 0, which is transparent; both branches
            // set both backgrounds so a reused row loses any earlier highlight.
            if (selectedPosition % 2 != 0) {
                holder.rowLayout.setBackgroundColor(
                    this.activity.getResources().getColor(R.color.listgrey));
                holder.background.setBackgroundColor(
                    this.activity.getResources().getColor(android.R.color.white));
            } else {
                holder.rowLayout.setBackgroundColor(0);
                holder.background.setBackgroundColor(
                    this.activity.getResources().getColor(R.color.white));
            }
        }
    }
    return rowView;
  }

  public static final class TimelineHolder {
    public ImageView currentIcon;

    View background;
    TextView stationText;
    TextView arrTimeText;
    TextView depTimeText;
    TextView actArrText;
    TextView actDepText;
    TextView delayText;
    TextView distanceText;
    TextView pfText;
    TextView dayText;
    LinearLayout dayHeader;
    LinearLayout rowLayout;
    RoundTimelineView timeline;
  }

  /**
   * Used for inflation, colours, the blink animation and building the station database.
   */
  Activity activity;

  ArrayList<HashMap<String, String>> items;
  /**
   * Index of the highlighted row, fixed at construction.
   */
  int selectedPosition;
  RailDataAdapter stationDb = null;

  public RouteTimelineAdapter(
      Activity context, ArrayList<HashMap<String, String>> items, int selectedPosition) {
    this.items = items;
    this.activity = context;
    this.selectedPosition = selectedPosition;
    // The station database is created and opened here, once per adapter, before any row is bound.
    this.stationDb = new RailDataAdapter(this.activity);
    this.stationDb.createDatabase();
    this.stationDb.open2();
    this.activity.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
  }

  public int getCount() {
    return this.items.size();
  }

  /**
   * getItem returns the position boxed as an Integer and getItemId returns it as a long.
   */
  public Object getItem(int position) {
    return Integer.valueOf(position);
  }

  public long getItemId(int position) {
    return (long) position;
  }
}
