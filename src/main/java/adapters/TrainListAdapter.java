/*
 * Shows train rows in a RecyclerView, filling a title, a description and a date built from three
 * parts of each row. Each bind attaches a new PositionClickListener carrying that bind's position.
 * This listener reads the package-private clickListener field when tapped and reports the position
 * to the callback set through setClickListener.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import analytics.TrainTimeUtils;

public final class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.TrainViewHolder> {
    /**
     * Package-private so that PositionClickListener can read it. It stays null until
     * setClickListener is called, and clicks are ignored until then.
     */
    TrainClickCallback clickListener;
    private final ArrayList<ArrayList<String>> items;

    public interface TrainClickCallback {
        void onItemClick(int i);
    }

    public static final class TrainViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView description;
        public TextView title;

        public TrainViewHolder(View view) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.date);
            this.title = (TextView) view.findViewById(R.id.title_train);
            this.description = (TextView) view.findViewById(R.id.description_train);
        }
    }

    public TrainListAdapter(ArrayList<ArrayList<String>> arrayList) {
        this.items = arrayList;
    }

    public final void setClickListener(TrainClickCallback trainClickCallback) {
        this.clickListener = trainClickCallback;
    }

    @Override
    public final TrainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TrainViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.train_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(TrainViewHolder trainViewHolder, int i) {
        // Each inner list needs at least six entries: 1 is the title, 2 the description, and 3, 4
        // and 5 the day, month and year. Index 0 is not read.
        ArrayList<String> item = this.items.get(i);
        String day = item.get(3);
        String month = item.get(4);
        String year = item.get(5);
        // "ZZ" marks an entry without a date
        if (day.equalsIgnoreCase("ZZ")) {
            trainViewHolder.date.setVisibility(View.GONE);
        } else {
            trainViewHolder.date.setVisibility(View.VISIBLE);
            // The three date parts are joined with hyphens in day-month-year order before
            // formatting.
            String dateText = TrainTimeUtils.formatDateShort(day + "-" + month + "-" + year);
            trainViewHolder.date.setText(dateText);
        }
        trainViewHolder.title.setText(item.get(1));
        trainViewHolder.description.setText(item.get(2));
        // A new listener replaces the old one on every bind and captures the position given to
        // this bind.
        trainViewHolder.itemView.setOnClickListener(new PositionClickListener(this, i));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
