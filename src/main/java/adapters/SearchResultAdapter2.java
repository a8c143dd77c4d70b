/*
 * Shows a list of station records, one row per entry, with the code, name and state name in three
 * text views. The list is held by reference and read directly by getCount, getItem and getView.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import records.StationRecord;

public final class SearchResultAdapter2 extends BaseAdapter {
    private Context context;
    List<StationRecord> items;

    public SearchResultAdapter2(Context context, List<StationRecord> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id identifies a row only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ResultViewHolder has no fields and is only set as the tag. The text views are found
        // again on every call, whether or not the row is recycled.
        ResultViewHolder holder = null;
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.stn_list_item, parent, false);
            holder = new ResultViewHolder();
            convertView.setTag(holder);

        }

        TextView stnCode = convertView.findViewById(R.id.txt_stn_code);
        TextView stnName = convertView.findViewById(R.id.txt_stn_name);
        TextView subName = convertView.findViewById(R.id.txt_state_name);


        // Each of the three fields is read from the same record at this position, so one row
        // always shows one station.
        stnCode.setText(items.get(position).getCode());
        stnName.setText(items.get(position).getName());
        subName.setText(items.get(position).getStateName());


        return convertView;
    }

    public final class ResultViewHolder {


    }
}
