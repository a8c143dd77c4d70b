/*
 * Supplies list rows that each show a one-based number, a title and a detail line, taken from two
 * lists at the same position. Row views are recycled through a holder kept in each view's tag. A
 * row's background and the visibility of its expand area depend on whether it is first, last or in
 * between. The row count comes from the subtitle list alone, so the title list must be at least as
 * long.
 */
package app.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import com.fensabex.railways.pnr.R;

public final class NumberedRowAdapter extends BaseAdapter {
	ArrayList<String> subtitles;
	ArrayList<String> titles;
	private final Context context;

	public NumberedRowAdapter(Context context, ArrayList<String> subtitleValues,
                              ArrayList<String> titleValues) {
		this.context = context;
		this.subtitles = subtitleValues;
		this.titles = titleValues;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = null;
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then cached in the tag. A
		// recycled row reuses that holder.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView=inflater.inflate(R.layout.numbered_row, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) rowView.findViewById(R.id.row_title);
			holder.indexText=(TextView)rowView.findViewById(R.id.row_index);
			holder.detailText=(TextView)rowView.findViewById(R.id.row_detail);
			holder.container=(LinearLayout)rowView.findViewById(R.id.row_container);
			holder.expandLayout=(LinearLayout)rowView.findViewById(R.id.row_expand_layout);
			rowView.setTag(holder);
		}
		else
		{
			rowView=convertView;
			holder=(ViewHolder)rowView.getTag();
		}
		// With an empty subtitle list nothing is bound, and getCount is then zero anyway.
		if(subtitles.size()>0)
		{
			// Position 2 is shown as "3. ".
			holder.indexText.setText((pos+1)+". ");
			String subString = titles.get(pos);

			holder.titleText.setText(subString);
			holder.detailText.setText(subtitles.get(pos));

			// In a one-item list, position 0 is also the last, but the first-row branch is the one
			// taken, so the expand area stays hidden.
			if(pos==0)
			{
				holder.container.setBackground(context.getResources().getDrawable(R.drawable.row_bg_first));
				holder.expandLayout.setVisibility(View.GONE);
			}
			else if(pos==subtitles.size()-1)
			{
				holder.container.setBackground(context.getResources().getDrawable(R.drawable.row_bg_last));
				holder.expandLayout.setVisibility(View.VISIBLE);
			}
			else{
				holder.container.setBackground(context.getResources().getDrawable(R.drawable.row_bg_middle));
				holder.expandLayout.setVisibility(View.VISIBLE);
			}
		}
		return rowView;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * The count follows subtitles only, so titles.get(pos) throws if titles is shorter.
	 */
	public final int getCount() {
		return subtitles.size();
	}


	public static final class ViewHolder{
		public TextView indexText,titleText,detailText;
		public LinearLayout container,expandLayout;
	}

}
