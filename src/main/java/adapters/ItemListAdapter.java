/*
 * Shows rows of strings in a RecyclerView, one inflated item layout per row, filling a title, a
 * description and a trailing label. Each view holder registers one click handler when it is
 * created. On a click, the handler reads the adapter's current listener and passes it the holder's
 * adapter position, so a listener set after the holders exist still receives clicks.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    private ItemClickCallback clickListener;
    /**
     * Each inner list needs at least four entries: index 1 is the title, 2 the description and 3
     * the trailing text. Index 0 is not read.
     */
    private final ArrayList<ArrayList<String>> items;

    public interface ItemClickCallback {
        void onItemClick(int i);
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView title;
        public TextView trailing;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.trailing = (TextView) itemView.findViewById(R.id.trailing);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.description = (TextView) itemView.findViewById(R.id.description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Clicks are ignored until setClickListener is called. The position passed on
                    // may be RecyclerView.NO_POSITION while the item's position is pending.
                    if (ItemListAdapter.this.clickListener != null) {
                        ItemListAdapter.this.clickListener.onItemClick(ItemViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    public ItemListAdapter(ArrayList<ArrayList<String>> items) {
        this.items = items;
    }

    public final void setClickListener(ItemClickCallback itemClickCallback) {
        this.clickListener = itemClickCallback;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ArrayList<String> item = this.items.get(position);
        // Only the trailing text is trimmed before display.
        holder.trailing.setText(item.get(3).trim());
        holder.title.setText(item.get(1));
        holder.description.setText(item.get(2));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
