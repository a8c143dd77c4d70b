/*
 * Renders a list of tip strings: lines containing the #HEADING# marker become section headings and
 * the rest become body text. getView chooses the look of each row by toggling the visibility of a
 * divider, a heading and a text view kept in a HeadingViewHolder. It hides the divider when a
 * heading is the first row.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class TipsAdapter extends BaseAdapter {
    ArrayList<String> lines;
    private final Context context;

    public int getCount() {
        return this.lines.size();
    }

    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position, so only getCount and
        // getView use lines.
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        HeadingViewHolder holder = null;
        if (view == null) {
            // Rows are inflated without a parent, and the holder is kept in the tag so recycled
            // rows skip the lookups.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tips_item_view, null);
            holder = new HeadingViewHolder();
            holder.divider = view.findViewById(R.id.line);
            holder.heading = view.findViewById(R.id.tvHeading);
            holder.text = view.findViewById(R.id.tvText);
            view.setTag(holder);
        } else {
            holder = (HeadingViewHolder) view.getTag();
        }
        // Each branch sets the visibility of all three views, because a recycled row keeps
        // whatever state the previous line left.
        if (this.lines.size() > 0) {
            String item = this.lines.get(i);
            if (item.contains("#HEADING#")) {
                holder.heading.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                // A heading in the first row gets no divider above it; later headings get one to
                // separate sections.
                if (i == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                // Every occurrence of the marker is removed and the rest is trimmed, so "#HEADING#
                // Booking " shows as "Booking".
                holder.heading.setText(item.replace("#HEADING#", "").trim());
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.heading.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                // Plain lines are only trimmed and shown in the text view, with the heading and
                // divider hidden.
                holder.text.setText(item.trim());
            }
        }
        return view;
    }

    public TipsAdapter(Context context, ArrayList<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    public static final class HeadingViewHolder {
        public LinearLayout divider;

        public TextView heading;

        public TextView text;
    }
}
