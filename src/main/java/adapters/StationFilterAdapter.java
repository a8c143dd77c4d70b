/*
 * Displays label/value pairs and narrows them by a case-insensitive substring query. items keeps
 * the full list, and filtered starts as a copy of it and holds what is currently shown. getCount,
 * getItem and getView read only filtered, and filterItems rebuilds it from items before notifying
 * the list.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StationFilterAdapter extends BaseAdapter {

    private Context context;
    private List<LabelValue> items;
    /**
     * Rows currently displayed; it starts as a copy of items so that the full list survives
     * filtering.
     */
    private ArrayList filtered;

    public StationFilterAdapter(Context context, List<LabelValue> items) {
        this.context = context;
        this.items = items;
        this.filtered=new ArrayList(items);
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder cardViewHolder;
        if (convertView == null) {
            // Inflate the item layout
            convertView = LayoutInflater.from(context).inflate(R.layout.stn_filter_item, parent, false);

            // Create a new ViewHolder and store it as a tag of the item view
            cardViewHolder = new CardViewHolder(convertView);
            convertView.setTag(cardViewHolder);
        } else {
            // Retrieve the ViewHolder from the tag of the item view
            cardViewHolder = (CardViewHolder) convertView.getTag();
        }

        // Position indexes filtered rather than items, so it follows the row order left by the
        // last filterItems call.
        LabelValue currentItem = (LabelValue) filtered.get(position);
        // Set the item data to the views in the item layout
        cardViewHolder.title.setText(currentItem.label);
        cardViewHolder.subtitle.setText(currentItem.value);

        return convertView;
    }
    /**
     * query must be non-null, and an empty string restores every item. Both sides are lowercased
     * with the default locale, so "ab" matches a label "Abc" or a value "XAB".
     */
    public void filterItems(String query) {
        query = query.toLowerCase(Locale.getDefault());
        // Clearing before refilling keeps rows from the previous query out of filtered.
        filtered.clear();

        if (query.length() == 0) {
            filtered.addAll(items);
        } else {
            for (LabelValue post : items) {
                // A row stays if either its label or its value contains the query.
                if (post.label.toLowerCase(Locale.getDefault()).contains(query) || post.value.toLowerCase(Locale.getDefault()).contains(query)) {
                    filtered.add(post);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static final class CardViewHolder {
        TextView title;
        TextView subtitle;
        CardViewHolder(View convertView)
        {
            // Looked up once per inflated row, so recycled rows reuse these views through the tag.
            this.title=convertView.findViewById(R.id.txt_stn_fil_name);
            this.subtitle=convertView.findViewById(R.id.txt_stn_fil_code);

            CardView cdView=convertView.findViewById(R.id.carview_fil_stn);
        }

    }
}
