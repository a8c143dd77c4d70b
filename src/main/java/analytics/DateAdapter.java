/*
 * Shows a list of dates, one row each, and marks the row at selectedPosition, which starts at 0.
 * Each bound row gets a DateClickListener carrying its position. That listener changes
 * selectedPosition, refreshes the rows and reports the position to the OnItemSelectedListener set
 * through setListener.
 */
package analytics;

import com.fensabex.railways.pnr.R;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

public final class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        // The label joins the abbreviated weekday from pattern "E" with the day of month from
        // getDate, so the 5th on a Monday shows as "Mon,5" in an English locale.
        dateViewHolder.dateLabel.setText(DateFormat.format("E", dates.get(position))+","+dates.get(position).getDate());
        dateViewHolder.selectionIndicator.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        dateViewHolder.itemView.setOnClickListener((new DateClickListener(this, position)));
    }

    public final void setListener(OnItemSelectedListener dateAdapterListener) {
        listener = dateAdapterListener;
    }

    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        return new DateViewHolder(itemView);
    }

    public final int getItemCount() {
        return dates.size();
    }

    OnItemSelectedListener listener;
    ArrayList<Date> dates = new ArrayList<>();
    int selectedPosition = 0;


    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * The list is kept as passed, not copied, so later changes to it show after a notify call; its
     * elements are read as Date.
     */
    public DateAdapter(ArrayList dates) {
        this.dates = dates;
    }

    public final class DateViewHolder extends RecyclerView.ViewHolder {
         View selectionIndicator;
         TextView dateLabel;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            selectionIndicator = itemView.findViewById(R.id.selectionIndicator);
            dateLabel = itemView.findViewById(R.id.dateLabel);
        }
    }
}
