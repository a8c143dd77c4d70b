/*
 * Shows a list of trains, one row per map, using the "stationname", "from" and "to" values.
 * Tapping a row saves the first space-separated word of "stationname" as "traincode" in shared
 * preferences. It then opens TimeTable or RouteResult, chosen by the host activity's "flag" extra.
 * RouteMapFragment reads that same key from the same preferences file.
 */
package app.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.RouteResult;
import com.fensabex.railways.pnr.TimeTable;

import java.util.HashMap;
import java.util.List;

public final class StationListAdapter extends BaseAdapter {

	Activity activity;
	List<HashMap<String, String>> items;
	SharedPreferences prefs;
	LayoutInflater inflater;

	public StationListAdapter(Activity context,
							  List<HashMap<String, String>> list) {
		try
		{
			items = list;
			activity = context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			prefs = activity.getSharedPreferences(
					"com.fensabex.railways.pnr_1", activity.MODE_PRIVATE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		View row = v;
		try
		{
			if (row == null) {

                // A row is inflated only when none is passed in for reuse; texts and the click
                // listener are set again on every call, so a reused row shows and opens the
                // current position.
                row = inflater.inflate(R.layout.packagelist, null);


			}
			TextView stationname = (TextView) row.findViewById(R.id.stationname);
			TextView from = (TextView) row.findViewById(R.id.from);
			TextView to = (TextView) row.findViewById(R.id.to);
			from.setText(items.get(position).get("from"));
			to.setText(items.get(position).get("to"));
			stationname.setText(items.get(position).get("stationname"));

			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = null;
					SharedPreferences.Editor editor;
					// flag defaults to true, so an intent without the extra opens TimeTable.
					if (activity.getIntent().getBooleanExtra("flag", true)) {
						mIntent = new Intent(activity, TimeTable.class);
						editor = prefs.edit();
						// For example, "12345 Some Express" saves "12345". commit() writes
						// synchronously before startActivity, so the next screen reads the new
						// code.
						String parts[] =items.get(position).get("stationname").split(" ");
						editor.putString("traincode", parts[0]).commit(); //train code  saved
					}
					else {
						mIntent = new Intent(activity, RouteResult.class);
						editor = prefs.edit();
						String parts[] =items.get(position).get("stationname").split(" ");
						editor.putString("traincode", parts[0]).commit(); //train code  saved
					}
					activity.startActivity(mIntent);

				}
			});

			return row;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

}
