/*
 * Renders a list of stations as rows of a vertical timeline, one row per map in stations. Rows are
 * recycled through a ViewHolder kept in each view's tag. Each pass through getView sets the
 * timeline segment type from the row's position and highlights the current station with a blinking
 * indicator and, when note is not blank, a note row. It then fills the name, day, date, arrival,
 * departure and delay fields from the map, with placeholders for missing times.
 */
package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TimelineAdapter extends BaseAdapter {
  Activity activity;
  /**
   * getView reads the keys isCurStn, stnName, day, date, arr, dep and status. A missing isCurStn
   * throws NullPointerException, while any other missing key shows as the text "null".
   */
  ArrayList<HashMap<String, String>> stations;

  /**
   * Only checked for blankness, and only on the current-station row. noteText is the text shown in
   * the note row.
   */
  String note;
  String noteText;

  public TimelineAdapter(Activity activity, ArrayList<HashMap<String, String>> stations, String note, String noteText) {
    this.activity = activity;
    this.stations = stations;

    this.note = note;
    this.noteText = noteText;
  }

  @Override
  public final int getCount() {
    return stations.size();
  }

  /**
   * Rows expose no item data, and every row reports id 0.
   */
  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    View view = convertView;

    // A new view is inflated and its children looked up only once. Recycled views reuse the holder
    // from their tag, which is why every branch below resets visibility, background and animation
    // that a previous row may have left.
    if (view == null) {
      LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent, so the root layout params in row_station are not applied.
      view = vi.inflate(R.layout.row_station, null);
      viewHolder = new ViewHolder();

      viewHolder.container = view.findViewById(R.id.timeline_container);
      viewHolder.dotRow = view.findViewById(R.id.timeline_dot_row);
      viewHolder.noteRow = view.findViewById(R.id.timeline_note_row);

      viewHolder.stationName = view.findViewById(R.id.timeline_station_name);
      viewHolder.dayText = view.findViewById(R.id.timeline_day);
      viewHolder.dateText = view.findViewById(R.id.timeline_date);
      viewHolder.arrivalText = view.findViewById(R.id.timeline_arr_time);
      viewHolder.departureText = view.findViewById(R.id.timeline_dept_time);
      viewHolder.statusText = view.findViewById(R.id.timeline_delay);
      viewHolder.noteLabel = view.findViewById(R.id.timeline_note);

      viewHolder.timeline = view.findViewById(R.id.timeline);
      viewHolder.indicatorImage = view.findViewById(R.id.indicator_image);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // When the list is empty, the text fields get "-" placeholders and the status falls through to
    // "-" below.
    if (stations.size() <= 0) {
      viewHolder.stationName.setText("-");
      viewHolder.dayText.setText("-");
      viewHolder.dateText.setText("-");
      viewHolder.arrivalText.setText("-");
      viewHolder.departureText.setText("-");
    } else {
      // The first row uses timeline type 0, the last uses type 3 and all others use type 1, and
      // only the last row shows the dot row. With 5 stations, position 0 gets type 0, positions 1
      // to 3 get type 1 and position 4 gets type 3. With a single station, the row takes the
      // first-row branch.
      if (position == 0) {
        viewHolder.timeline.setTimelineType(0);
        viewHolder.dotRow.setVisibility(View.GONE);
      } else if (position == stations.size() - 1) {
        viewHolder.timeline.setTimelineType(3);
        viewHolder.dotRow.setVisibility(View.VISIBLE);
      } else {
        viewHolder.timeline.setTimelineType(1);
        viewHolder.dotRow.setVisibility(View.GONE);
      }

      boolean isCurStn = stations.get(position).get("isCurStn").equalsIgnoreCase("true");
      if (isCurStn) {
        try {
          // If the animation fails to load, the error is swallowed and the indicator is still made
          // visible.
          Animation ani = AnimationUtils.loadAnimation(activity, R.anim.blink);
          viewHolder.indicatorImage.startAnimation(ani);
        } catch (Exception e) {
          // idle
        }

        viewHolder.indicatorImage.setVisibility(View.VISIBLE);
        viewHolder.container.setBackgroundColor(activity.getResources().getColor(R.color.green_account_header_bg));

        // A note that is empty or only whitespace hides the note row.
        if (note.trim().equalsIgnoreCase("")) {
          viewHolder.noteRow.setVisibility(View.GONE);
        } else {
          viewHolder.noteRow.setVisibility(View.VISIBLE);
          viewHolder.noteLabel.setText(noteText);
        }
      } else {
        // A row that is not the current station has its note row, animation, indicator and
        // highlight cleared, in case the recycled view came from the highlighted row.
        viewHolder.noteRow.setVisibility(View.GONE);

        try {
          viewHolder.indicatorImage.clearAnimation();
        } catch (Exception e) {
          // idle
        }

        viewHolder.indicatorImage.setVisibility(View.GONE);
        viewHolder.container.setBackgroundColor(0x00000000);
      }

      String name = String.valueOf(stations.get(position).get("stnName"));
      viewHolder.stationName.setText(String.valueOf(stations.get(position).get("stnName")));

      String day = String.valueOf(stations.get(position).get("day")).trim();
      String date = String.valueOf(stations.get(position).get("date")).trim();

      String arr = String.valueOf(stations.get(position).get("arr")).trim();
      String dept = String.valueOf(stations.get(position).get("dep")).trim();

      viewHolder.dayText.setText(day);
      viewHolder.dateText.setText(date);

      // A time of "00:00" or "null" (including a missing key) shows "SRC" for arrival, and the
      // departure check below shows "DST" the same way.
      if (arr.equalsIgnoreCase("00:00") || arr.equalsIgnoreCase("null")) {
        viewHolder.arrivalText.setText("SRC");
      } else {
        viewHolder.arrivalText.setText(arr);
      }

      if (dept.equalsIgnoreCase("00:00") || dept.equalsIgnoreCase("null")) {
        viewHolder.departureText.setText("DST");
      } else {
        viewHolder.departureText.setText(dept);
      }

      String delay = String.valueOf(stations.get(position).get("status")).trim();
      // Only the phrase "Delayed by" is removed. Because the status was trimmed before the
      // replace, "Delayed by 10 min" shows as " 10 min" with a leading space. Returning early here
      // skips the "-" fallback.
      if (delay.contains("Delayed by")) {
        viewHolder.statusText.setText(delay.replace("Delayed by", ""));
        return view;
      }
    }

    // Reached for an empty list, or for any status that does not contain "Delayed by".
    viewHolder.statusText.setText("-");
    return view;
  }

  /**
   * Filled once when a row is inflated and kept as the view's tag, so later getView calls skip the
   * findViewById lookups.
   */
  public static final class ViewHolder {
    public LinearLayout container;
    public LinearLayout dotRow;
    public LinearLayout noteRow;

    public TextView stationName;
    public TextView dayText;
    public TextView dateText;
    public TextView arrivalText;
    public TextView departureText;
    public TextView statusText;
    public TextView noteLabel;

    public RoundTimelineView timeline;
    public ImageView indicatorImage;
  }
}
