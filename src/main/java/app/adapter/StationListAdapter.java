/*
 * Backs a list of route stops. The constructor looks up a code and name for each stop once through
 * RailDataAdapter, and getView then draws each row from that cached lookup plus the stop's own
 * fields. A row whose code equals the from code gets a green-top background, one that equals the
 * to code gets a red-top background, and any other row gets a plain one.
 */
package app.adapter;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rail.data.RailDataAdapter;

import java.util.ArrayList;

/**
 * Adapter class for listing the stations of the route.
 */
public final class StationListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Filled in item order, one lookup result per stop, so details.get(i) pairs with items.get(i);
     * index 0 is read as the station code and index 1 as its name.
     */
    ArrayList<ArrayList<String>> details = new ArrayList<>();
    String fromCode;
    ArrayList<ArrayList<String>> items;
    String toCode;

    public StationListAdapter(Context context, ArrayList<ArrayList<String>> stations, String from, String to) {
        this.context = context;
        this.items = stations;
        this.fromCode = from;
        this.toCode = to;
        RailDataAdapter adapter = new RailDataAdapter(context);
        adapter.createDatabase();
        adapter.open2();
        // All lookups happen here, and the database is closed before any row is drawn, so getView
        // reads only details and never the database.
        for (int i = 0; i < this.items.size(); i++) {
            System.out.println(this.items.get(i).get(0));
            details.add(adapter.getStopCodeAndName(this.items.get(i).get(0)));
        }
        adapter.close();

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int i, View inflateView, ViewGroup viewGroup) {

        StationRowHolder holder;
        if (inflateView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
            inflateView = inflater.inflate(R.layout.fullview_timetable, null);
            holder = new StationRowHolder();
            holder.numberView = inflateView.findViewById(R.id.station_number_indicator_tv);
            holder.titleView = inflateView.findViewById(R.id.station_code_name_tv);
            holder.nameView = inflateView.findViewById(R.id.train_no_indicator_tv);
            holder.destView = inflateView.findViewById(R.id.dest_text_view);
            holder.srcView = inflateView.findViewById(R.id.src_text_view);
            LinearLayout layout = inflateView.findViewById(R.id.station_number_indicator_layout);
            holder.background = inflateView.findViewById(R.id.background_layout_train_list_item);
            inflateView.setTag(holder);
        } else {
            holder = (StationRowHolder) inflateView.getTag();
        }
        // Returns the row unfilled only when items is empty.
        if (!(!items.isEmpty() || items.size() != 0)) {
            return inflateView;
        }
        // When both codes are empty no background is set, so a recycled row keeps the one it had.
        if (fromCode.isEmpty() && toCode.equals("")) {

        } else {
            try {
                // The from code is tested first, so a stop that equals both codes is drawn green.
                // Any exception, such as a details entry with no code, leaves the background
                // unchanged.
                if (fromCode.equals(details.get(i).get(0))) {
                    LinearLayout linearLayout = holder.background;

                    linearLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.fullview_stations_background_top_green));

                } else if (toCode.equals(details.get(i).get(0))) {
                    LinearLayout linearLayout2 = holder.background;
                    linearLayout2.setBackground(context.getResources()
                            .getDrawable(R.drawable.fullview_stations_background_top_red));
                } else {
                    LinearLayout linearLayout3 = holder.background;
                    linearLayout3.setBackground(context.getResources().getDrawable(R.drawable.fullview_stations_background));
                }
            } catch (Exception e) {
            }
        }
        // Positions are zero-based, so the first row shows 1.
        holder.numberView.setText(String.valueOf(i + 1));
        try {
            // Example: a details entry [ABC, Alpha] shows as "Alpha (ABC)".
            holder.titleView.setText(details.get(i).get(1) + " (" +
                    details.get(i).get(0) + ")");
        } catch (Exception e) {
        }
        try {
            // Item index 1 goes to the name view, 3 to the destination view and 2 to the source
            // view. An item with fewer entries fills views up to the first missing index and
            // leaves the rest with their recycled text.
            holder.nameView.setText(items.get(i).get(1));
            holder.destView.setText(items.get(i).get(3));
            holder.srcView.setText(items.get(i).get(2));
        } catch (Exception e) {
        }

        return inflateView;
    }

    /**
     * Caches a row's child views and is stored with setTag on first inflation, so a recycled row
     * skips the findViewById lookups.
     */
    public static final class StationRowHolder {

        TextView destView;
        TextView nameView;
        TextView numberView;
        TextView srcView;
        TextView titleView;

        private LinearLayout background;

    }

}
