/*
 * RecyclerView adapter that shows four text columns per row from lists of strings and hides the
 * divider under the last row. Each bind attaches a DetailRowClickListener that carries the bound
 * position and forwards clicks to the adapter's DetailRowListener. The listener field is
 * package-private so that click class can read it when a click happens.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

public final class DetailListAdapter extends RecyclerView.Adapter {

    public interface DetailRowListener {
        void onRowSelected (int position);
    }

    /**
     * Static holder with no adapter reference; click handling is attached separately on each bind.
     */
    public static final class DetailHolder extends RecyclerView.ViewHolder {
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
        public TextView fourthText;
        View divider;
        public DetailHolder(View itemView) {
            super(itemView);
            firstText = itemView.findViewById(R.id.detail_first_text);

            secondText = itemView.findViewById(R.id.detail_second_text);
            thirdText = itemView.findViewById(R.id.third_text);
            fourthText = itemView.findViewById(R.id.fourth_text);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Each inner list needs at least four strings, shown from indices 0 to 3 in order.
     */
    private final ArrayList<ArrayList<String>> rows;
    /**
     * Read at click time, so setListener also affects rows already bound; a null listener means
     * clicks are ignored.
     */
    DetailRowListener listener;

    public DetailListAdapter (ArrayList list) {
        this.rows = list;
    }

    public void setListener (DetailRowListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_list_row_item, parent, false);

        return new DetailHolder(view);

    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder, int position) {
        DetailHolder holder = (DetailHolder) viewHolder;
        ArrayList<String> row = rows.get(position);
        holder.firstText.setText(row.get(0));
        holder.secondText.setText(row.get(1));
        holder.thirdText.setText(row.get(2));
        holder.fourthText.setText(row.get(3));
        // no divider below the last row
        if (position == rows.size() - 1) {
            // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
            // others.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            // Needed because a recycled view that last held the final row may now be bound to a
            // middle position.
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The click listener records the position as of this bind and reports that value until the
        // row is bound again.
        holder.itemView.setOnClickListener(new DetailRowClickListener(this, position));
    }


    @Override
    public int getItemCount () { return this.rows.size(); }
}
