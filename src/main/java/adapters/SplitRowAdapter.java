/*
 * Binds a RecyclerView of two-line rows, each built by splitting one string of the list at its
 * dashes into a title and a subtitle.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.railways.pnr.R;

import java.util.List;

public final class SplitRowAdapter extends RecyclerView.Adapter {
    private List<String> split_row_list;

    public SplitRowAdapter(List<String> list) {
        this.split_row_list = list;
    }

    public final int getItemCount() {
        return this.split_row_list.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SplitHolder splitHolder = (SplitHolder) viewHolder;
        // Both texts start empty so that a failed split still leaves defined values. For "A-B-C"
        // the title is "A" and the subtitle is "B", and "C" is dropped. For "A" with no dash,
        // index 1 throws after the title is already set, so the row shows "A" with an empty
        // subtitle.
        String text = "";
        String string = text;
        try {
            text = this.split_row_list.get(i).split("-")[0].toString();
            string = this.split_row_list.get(i).split("-")[1].toString();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        splitHolder.title.setText(text);
        splitHolder.subtitle.setText(string);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SplitHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_split_row, viewGroup, false));
    }

    public static final class SplitHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public SplitHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.rsr_split_row_title);
            this.subtitle = (TextView) view.findViewById(R.id.rsr_split_row_subtitle);
        }
    }
}
