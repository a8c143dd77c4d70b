/*
 * Binds each passenger JSON object to a grid row showing a passenger number, a booking line, a
 * current-status line and a badge shown only for the booking status "CNF". The provider string,
 * set once in the constructor, picks the JSON keys: "odin" in any case reads the display-status
 * keys, any other value reads bookingStatus and currentStatus. Both paths read booking_status for
 * the badge. Rows are inflated once and rebound through a PassengerHolder kept in the view tag.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class PassengerStatusAdapter extends BaseAdapter {

  public final class PassengerHolder {
    LinearLayout statusLayout;
    public TextView passengerLabel;
    public TextView bookingText;
    public TextView currentText;
  }

  /**
   * Must not be null; getCount returns its length.
   */
  JSONArray passengers;
  /**
   * Must not be null, since getView calls equalsIgnoreCase on it for every row it binds with data.
   */
  String provider;
  private final Context context;

  public PassengerStatusAdapter(Context context, JSONArray passengers, String provider) {
    this.context = context;
    this.passengers = passengers;
    this.provider = provider;
  }

  public int getCount() {
    return this.passengers.length();
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    final PassengerHolder holder;
    if (convertView == null) {
      convertView =
          ((LayoutInflater) this.context.getSystemService("layout_inflater"))
              .inflate(R.layout.grid_item, parent, false);
      holder = new PassengerHolder();
      holder.passengerLabel = convertView.findViewById(R.id.passenger_label);
      holder.bookingText = convertView.findViewById(R.id.booking_text);
      holder.currentText = convertView.findViewById(R.id.current_text);
      holder.statusLayout = convertView.findViewById(R.id.status_layout);
      convertView.setTag(holder);
    } else {
      holder = (PassengerHolder) convertView.getTag();
    }
    // An empty array writes only the no-data text.
    if (this.passengers.length() <= 0) {
      holder.bookingText.setText(this.context.getResources().getString(R.string.nodata));
    } else {
      boolean isOdin = this.provider.equalsIgnoreCase("odin");
      try {
        String seatDetails = "";
        String confirmStatus;
        // On this path a missing key falls back to an empty string, so an absent field does not
        // throw.
        if (isOdin) {
          String bookingStatus2 =
              this.passengers.getJSONObject(position).has("booking_display_status")
                  ? this.passengers
                      .getJSONObject(position)
                      .getString("booking_display_status")
                      .trim()
                  : "";
          confirmStatus = this.passengers.getJSONObject(position).has("booking_status")
              ? this.passengers.getJSONObject(position).getString("booking_status").trim()
              : "";
          holder.passengerLabel.setText("Passenger " + (position + 1));
          if (this.passengers.getJSONObject(position).has("current_display_status")) {
            seatDetails = this.passengers.getJSONObject(position).getString("current_display_status")
                .trim();
          }
          holder.currentText.setText(seatDetails);
          // The "Booking: " prefix is always added here, so an absent display status still shows
          // the prefix.
          holder.bookingText.setText("Booking: " + bookingStatus2);
        } else {
          holder.passengerLabel.setText("Passenger " + (position + 1));
          // Here the prefix is added only when the key exists, so a missing bookingStatus leaves
          // the booking line fully blank.
          String bookingStatus = this.passengers.getJSONObject(position)
                      .has("bookingStatus")
                      ? "Booking: "
                      + this.passengers
                          .getJSONObject(position)
                          .getString("bookingStatus")
                          .trim()
                      : "";
          holder.bookingText.setText(bookingStatus);
          String currentStatus = this.passengers.getJSONObject(position).has("currentStatus")
              ? this.passengers.getJSONObject(position).getString("currentStatus").trim()
              : "";
          // Removes the whole booking line text from the current status: booking line "Booking: A"
          // and current status "Booking: A B" show " B"; with an empty booking line the status is
          // unchanged.
          holder.currentText.setText(currentStatus.replace(bookingStatus, ""));
          confirmStatus =
              this.passengers.getJSONObject(position).has("booking_status")
                  ? this.passengers.getJSONObject(position).getString("booking_status").trim()
                  : "";
        }
        // Only "CNF" ignoring case shows the badge; anything else, including empty, hides it,
        // which also resets a reused row.
        if (confirmStatus.equalsIgnoreCase("CNF")) {
          holder.statusLayout.setVisibility(View.VISIBLE);
        } else {
          holder.statusLayout.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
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
