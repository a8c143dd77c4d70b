/*
 * Supplies auto-complete suggestions from a list of strings, splitting each at its last hyphen
 * into a title (the text after it) and a subtitle (the text before it). The nested filter copies
 * the starting list into allItems on its first run and matches later queries against that copy,
 * ignoring case. It publishes the matches by replacing items, which getCount, getItem and getView
 * then read. The ArrayAdapter superclass is built without data, so these overrides are the only
 * path by which items reach the view.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public final class AutoCompleteAdapter extends ArrayAdapter {
    /**
     * A single filter instance is returned by every getFilter call, so the same performFiltering
     * and publishResults pair handles every query.
     */
    private final SuggestionFilter suggestionFilter = new SuggestionFilter();
    ArrayList<String> items;
    Context context = null;
    /**
     * Full list copied from items the first time filtering runs; it stays null until then and is
     * never reassigned afterwards.
     */
    ArrayList<String> allItems;
    int layoutId;

    public AutoCompleteAdapter(Context context, ArrayList items) {
        super(context, R.layout.auto_complete_items);
        this.context = context;
        this.items = items;
        this.layoutId = R.layout.auto_complete_items;

    }

    public final int getCount() {
        return this.items.size();
    }

    public final Filter getFilter() {
        return this.suggestionFilter;
    }

    public final Object getItem(int index) {
        return this.items.get(index);
    }

    public final View getView(int index, View view, ViewGroup viewGroup) {
        SuggestionViewHolder holder = null;
        if (view == null) {
            // Rows are inflated without a parent, and the holder is stored in the tag so recycled
            // rows skip the findViewById lookups.
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
            holder = new SuggestionViewHolder();
            holder.title = view.findViewById(R.id.txt_auto_stn_name);
            holder.subtitle = view.findViewById(R.id.txt_auto_state_name);
            view.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) view.getTag();
        }
        if (items.size() > 0) {

            // Each item must contain a hyphen: "Alpha State - ABC" gives the title "ABC" and the
            // subtitle "Alpha State". With no hyphen, lastIndexOf returns -1, so the title is the
            // whole string and substring(0, -1) on the next line throws.
            holder.title.setText(items.get(index).trim().substring(items.get(index).trim().lastIndexOf("-") + 1).trim());
            holder.subtitle.setText(items.get(index).trim().substring(0, items.get(index).trim().lastIndexOf("-")).trim());

        }
        return view;
    }

    /**
     * <p>Custom Filter implementation for searching the array for entries containing the user's search.</p>
     */
    public final class SuggestionFilter extends Filter {

        /**
         * Locking object for filtering.
         *
         */
        private final Object lock = new Object();

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // The first filtering pass copies the current items, and later passes search that
            // copy, so an earlier narrow result does not shrink the pool for the next query.
            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<String>(items);
                }
            }
            // A null or empty query hands back allItems itself, so after publishing, items and
            // allItems are the same list object.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            } else {
                String searchStrLowerCase = constraint.toString().toLowerCase();

                ArrayList ans = new ArrayList();
                for (String item : allItems) {
                    // The match runs on the whole string, so text on either side of the hyphen can
                    // match.
                    if (item.toLowerCase().contains(searchStrLowerCase)) {
                        ans.add(item);
                    }
                }
                filterResults.values = ans;
                filterResults.count = ans.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            if (results.values != null) {
                // Filter calls this on the UI thread after performFiltering, and getCount and
                // getView read the swapped list from then on.
                items =  (ArrayList<String>) results.values;
            } else {
                items = null;
            }

            // A zero count invalidates the data set instead of reporting a change, signalling that
            // the list has no valid rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public static final class SuggestionViewHolder {
        public TextView title;
        public TextView subtitle;

        public SuggestionViewHolder() {
        }
    }
}
