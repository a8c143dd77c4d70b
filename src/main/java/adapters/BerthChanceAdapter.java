/*
 * Binds each passenger JSON object in a JSONArray to a grid row showing the passenger number, a
 * booking line, seat details, and either a confirmation-chance percentage or a confirmed badge.
 * getView inflates a row only when none is offered for reuse, caches its child views in a
 * BerthHolder stored as the view tag, and otherwise just rebinds. getItem and getItemId return
 * fixed placeholders, so callers can work with positions only.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fensabex.railways.pnr.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class BerthChanceAdapter extends BaseAdapter {

  /**
   * Caches the row's child views so findViewById runs only when a row is first inflated.
   */
  public final class BerthHolder {
    LinearLayout confirmedLayout;
    LinearLayout chancesLayout;
    public TextView passengerText;
    public TextView bookingText;
    public TextView seatText;
    public TextView chancesText;
    ImageView icon;
  }

  /**
   * Passenger records are read by position; getCount returns the array length, so the array must
   * not be null.
   */
  JSONArray passengers;
  private final Context context;

  public BerthChanceAdapter(Context context, JSONArray passengers) {
    this.context = context;
    this.passengers = passengers;
  }

  public int getCount() {
    return this.passengers.length();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final BerthHolder holder;
    // A null convertView means no row is available for reuse, so one is inflated and its holder is
    // built once.
    if (convertView == null) {
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; passing parent with
      // attachToRoot false applies the parent's layout params without adding the view.
      convertView =
          ((LayoutInflater) this.context.getSystemService("layout_inflater"))
              .inflate(R.layout.grid_item_one, parent, false);
      holder = new BerthHolder();
      holder.chancesLayout = convertView.findViewById(R.id.chances_layout);
      holder.chancesText = convertView.findViewById(R.id.chances_text);
      holder.passengerText = convertView.findViewById(R.id.passenger_label);
      holder.bookingText = convertView.findViewById(R.id.booking_text);
      holder.icon = convertView.findViewById(R.id.status_icon);
      holder.seatText = convertView.findViewById(R.id.current_text);
      holder.confirmedLayout = convertView.findViewById(R.id.status_layout);
      // The tag carries the holder so the reuse branch can get it back without new lookups.
      convertView.setTag(holder);
    } else {
      holder = (BerthHolder) convertView.getTag();
    }
    // With an empty array only the no-data text is written and every other view keeps its state.
    if (this.passengers.length() <= 0) {
      holder.bookingText.setText(this.context.getResources().getString(R.string.nodata));
    } else {
      holder.passengerText.setText("Passenger " + (position + 1));
      // Texts are cleared first so a reused row never shows the previous passenger's values when a
      // key is missing or parsing fails partway.
      holder.bookingText.setText("");
      holder.seatText.setText("");
      holder.chancesText.setText("");
      try {
        String berthType = "";
        // A missing berthType key leaves the value empty, which selects the chances display below.
        if (this.passengers.getJSONObject(position).has("berthType")) {
          berthType = this.passengers.getJSONObject(position).getString("berthType").trim();
        }
        // Empty berth type shows confirmProb as a percentage: 42 gives "42% Chances " tinted red
        // because it is under 50, while 50 or more is tinted light green.
        if (berthType.equals("")) {
          holder.chancesText.setText(
              this.passengers.getJSONObject(position).getInt("confirmProb")
                  + "% Chances ");
          holder.chancesLayout.setVisibility(View.VISIBLE);
          holder.confirmedLayout.setVisibility(View.GONE);
          if (this.passengers.getJSONObject(position).getInt("confirmProb") < 50) {
            holder.icon.setColorFilter(
                ContextCompat.getColor(this.context, R.color.red), PorterDuff.Mode.MULTIPLY);
            holder.chancesText.setTextColor(this.context.getColor(R.color.red));
          } else {
            holder.icon.setColorFilter(
                ContextCompat.getColor(this.context, R.color.lightgreen), PorterDuff.Mode.MULTIPLY);
            holder.chancesText.setTextColor(this.context.getColor(R.color.lightgreen));
          }
        } else {
          holder.chancesLayout.setVisibility(View.GONE);
          holder.confirmedLayout.setVisibility(View.VISIBLE);
        }
        // Missing keys fall back to empty strings, so these reads do not themselves throw for an
        // absent key.
        String bookingStatus2 =
            this.passengers.getJSONObject(position).has("currentStatus")
                ? this.passengers.getJSONObject(position).getString("currentStatus").trim()
                : "";
        String seatDetails =
            this.passengers.getJSONObject(position).has("currentSeatDetails")
                ? this.passengers.getJSONObject(position).getString("currentSeatDetails").trim()
                : "";
        holder.seatText.setText(seatDetails);
        // The booking line shows berthType, so it reads just "Booking: " whenever the chances
        // display is active.
        holder.bookingText.setText("Booking: " + berthType);
        // Runs after the berthType branch and overrides its confirmedLayout visibility: the badge
        // shows only when currentStatus equals "Confirm" ignoring case.
        if (bookingStatus2.equalsIgnoreCase("Confirm")) {
          holder.confirmedLayout.setVisibility(View.VISIBLE);
        } else {
          holder.confirmedLayout.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    return convertView;
  }

  /**
   * Placeholders: getItem gives null and getItemId gives 0 for every position.
   */
  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }
}
