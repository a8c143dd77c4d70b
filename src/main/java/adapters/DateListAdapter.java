/*
 * RecyclerView adapter that shows one row per list of strings, with a station name, a station code
 * and an optional date joined from three fields. Rows are bound in onBindViewHolder, and clicks
 * are reported to a DateRowListener by the row's current adapter position. The list is kept by
 * reference, not copied.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.railways.pnr.R;

import utils.AppUtils;

import java.util.ArrayList;

public final class DateListAdapter extends RecyclerView.Adapter {

    /**
     * Callback that receives the adapter position of the clicked row.
     */
    public interface DateRowListener {
        void onRowSelected (int position);
    }

    /**
     * Inner (non-static) class so the click handler reads the adapter's listener field at click
     * time; a listener set after binding still gets clicks.
     */
    public final class DateHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView nameText;
        public TextView codeText;

        public DateHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date_text);

            nameText = itemView.findViewById(R.id.route_station_name);
            codeText = itemView.findViewById(R.id.station_code);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns the row's current position, which is
                        // RecyclerView.NO_POSITION (-1) when the row has no valid position, such
                        // as during removal.
                        listener.onRowSelected(getAdapterPosition());
                    }
                }
            });
        }

    }

    /**
     * Each inner list needs at least six strings: index 1 name, 2 code, and 3 to 5 the day, month
     * and year parts.
     */
    private final ArrayList<ArrayList<String>> rows;
    private DateRowListener listener;

    /**
     * The raw ArrayList is stored unchecked, so elements that are not string lists fail only when
     * a row is bound.
     */
    public DateListAdapter (ArrayList list) {
        this.rows = list;
    }

    public void setListener (DateRowListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_list_row_item, parent, false);

        return new DateHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DateHolder holder = (DateHolder) viewHolder;
        ArrayList<String> row = rows.get(position);

        String dd = row.get(3);
        String mm = row.get(4);
        String yy = row.get(5);
        // A day value of "ZZ" in any case hides the date; otherwise day, month and year are joined
        // with hyphens in that order.
        if (dd.equalsIgnoreCase("ZZ")) {
            holder.dateText.setVisibility(View.GONE);
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(AppUtils.concat(dd, "-", mm, "-", yy));
        }
        holder.nameText.setText(row.get(1));
        holder.codeText.setText(row.get(2));
    }


    @Override
    public int getItemCount () { return this.rows.size(); }
}
