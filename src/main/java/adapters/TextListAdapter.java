/*
 * RecyclerView adapter that shows two text columns per row from lists of strings and hides the
 * divider under the last row. Each bind attaches a TextRowClickListener that carries the bound
 * position and forwards clicks to the adapter's TextRowListener. The listener field is
 * package-private so that class can read it at click time.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

public final class TextListAdapter extends RecyclerView.Adapter {

    public interface TextRowListener {
        void onRowSelected (int position);
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public TextView firstText;
        public TextView secondText;
        View divider;
        public RowHolder(View itemView) {
            super(itemView);
            firstText = itemView.findViewById(R.id.first_text);

            secondText = itemView.findViewById(R.id.second_text);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Each inner list needs at least two strings, shown from indices 0 and 1.
     */
    private final ArrayList<ArrayList<String>> rows;
    /**
     * Read at click time, so setListener also affects rows already bound; a null listener means
     * clicks are ignored.
     */
    TextRowListener listener;

    public TextListAdapter (ArrayList list) {
        this.rows = list;
    }

    public void setListener (TextRowListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup  parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_list_row_item, parent, false);

        return new RowHolder(view);

    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder, int position) {
        RowHolder holder = (RowHolder) viewHolder;
        ArrayList<String> row = rows.get(position);
        holder.firstText.setText(row.get(0));
        holder.secondText.setText(row.get(1));
        // no divider below the last row
        if (position == rows.size() - 1) {
            // INVISIBLE keeps the divider's space so the last row keeps the same height as the
            // others.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            // Needed because a recycled view that last held the final row may now be bound to a
            // middle position.
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The click listener records the position as of this bind and reports that value until the
        // row is bound again.
        holder.itemView.setOnClickListener(new TextRowClickListener(this, position));
    }


    @Override
    public int getItemCount () { return this.rows.size(); }
}
