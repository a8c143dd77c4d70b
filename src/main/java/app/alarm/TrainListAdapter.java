/*
 * Binds a list of trains, each a map of string fields, to expandable rows. Each row shows the
 * train's name, running days, available classes, times, end stations, up to eight stops, and
 * speed, distance and duration. A row toggles its details open and closed, and is reset to
 * collapsed each time it is bound. The row's buttons open live status or the route screen. Two of
 * them instead write the train's codes and a "seat" or "current" tag to shared preferences and
 * show SeatQueryDialog, which reads those preferences back. The trains and stopDetails lists are
 * indexed by the same position, and any exception while binding is printed, leaving the row as far
 * as it got.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensabex.railways.pnr.Live_status_new;
import com.fensabex.railways.pnr.RouteResult;
import com.fensabex.railways.pnr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TrainListAdapter extends BaseAdapter {
	/**
	 * One map per train. A key read here but absent yields null, and calling equals on it throws;
	 * the catch in getView absorbs that.
	 */
	List<HashMap<String, String>> trains;
	Context context;
	SharedPreferences prefs;
	/**
	 * Stop codes per train, at the same positions as trains; an inner list may hold fewer than
	 * eight stops.
	 */
	ArrayList<ArrayList<String>>stopDetails;
	LayoutInflater inflater;
	/**
	 * Used to show the seat query dialog from the row's buttons.
	 */
	androidx.fragment.app.FragmentManager fragmentManager;
	
	public TrainListAdapter(Context context,
			List<HashMap<String, String>> trains,ArrayList<ArrayList<String>>stopDetails,androidx.fragment.app.FragmentManager fragmentManager) {
			// If any step throws, the error is only printed, and the fields after it stay null.
			try{
				this.trains = trains;
				this.context=context;
				this.stopDetails=stopDetails;
				this.fragmentManager=fragmentManager;
				inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				prefs=context.getSharedPreferences("com.fensabex.railways.pnr_1",Context.MODE_PRIVATE);
			}
				catch(Exception ex){
					ex.printStackTrace();
				}
	}
	
	
	public final int getCount() {
		return trains.size();
	}


	/**
	 * Returns the position itself rather than the train map.
	 */
	public final Object getItem(int position) {
		return position;
	}


	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the views needed by the expand toggle and the pantry icon; the other views are looked
	 * up again on every bind.
	 */
	public static final class TrainRowHolder{
		ImageView pantryIcon;
        public LinearLayout toggleRow,detailsRow;
		public ImageView arrowIcon;
	}


	public final View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		 TrainRowHolder trainHolder=null;
	     try
		 	{if(convertView == null)
			{
				view=inflater.inflate(R.layout.find_train_row, null);
				trainHolder=new TrainRowHolder();
				trainHolder.pantryIcon=(ImageView)view.findViewById(R.id.train_pantry_icon);
				trainHolder.toggleRow=(LinearLayout)view.findViewById(R.id.train_toggle_row);
				trainHolder.detailsRow=(LinearLayout)view.findViewById(R.id.train_details_row);
				trainHolder.arrowIcon=(ImageView)view.findViewById(R.id.train_arrow);
				view.setTag(trainHolder);
			}
			else
			{
				view=convertView;
				trainHolder=(TrainRowHolder) view.getTag();
			}
            // A recycled row may have been left expanded, so every bind collapses the details and
            // resets the arrow.
            trainHolder.detailsRow.setVisibility(View.GONE);
            trainHolder.arrowIcon.setImageResource(R.drawable.arrow_down);
            try{
                trainHolder.arrowIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_collapse));
            }catch (Exception ex){}
            // A final copy lets the click listener reach the holder.
            final TrainRowHolder finalTrainHolder = trainHolder;
            // The listener is replaced on every bind, so it always acts on the current holder. It
            // switches between GONE and VISIBLE and does nothing when the row is INVISIBLE.
            trainHolder.toggleRow.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (finalTrainHolder.detailsRow.getVisibility() == View.GONE){
                        finalTrainHolder.detailsRow.setVisibility(View.VISIBLE);
                        finalTrainHolder.arrowIcon.setImageResource(R.drawable.arrow_up);
                        try{
                            finalTrainHolder.arrowIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_expand));
                        }catch (Exception ex){
                        }

                    } else if (finalTrainHolder.detailsRow.getVisibility() == View.VISIBLE){
                        finalTrainHolder.detailsRow.setVisibility(View.GONE);
                        finalTrainHolder.arrowIcon.setImageResource(R.drawable.arrow_down);
                        try{
                            finalTrainHolder.arrowIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_collapse));
                        }catch (Exception ex){
                        }

                    }
                }
            });
			final LinearLayout stopLayout=(LinearLayout)view.findViewById(R.id.train_stop_layout);
			final LinearLayout detailsLayout=(LinearLayout)view.findViewById(R.id.train_details_layout);
			TextView trainName=(TextView)view.findViewById(R.id.train_name_text);
			TextView mon=(TextView)view.findViewById(R.id.mon);
			TextView tue=(TextView)view.findViewById(R.id.tue);
			TextView wed=(TextView)view.findViewById(R.id.wed);
			TextView thu=(TextView)view.findViewById(R.id.thu);
			TextView fri=(TextView)view.findViewById(R.id.fri);
			TextView sat=(TextView)view.findViewById(R.id.sat);
			TextView sun=(TextView)view.findViewById(R.id.sun);
			TextView departureTime=(TextView)view.findViewById(R.id.train_dep_time);
			TextView arrivelTime=(TextView)view.findViewById(R.id.train_arr_time);
			TextView fromStation=(TextView)view.findViewById(R.id.train_from);
			TextView toStation=(TextView)view.findViewById(R.id.train_to);
			TextView runningCheck=(TextView)view.findViewById(R.id.running_check);
			TextView timetable=(TextView)view.findViewById(R.id.train_timetable);
			final TextView seatquery=(TextView)view.findViewById(R.id.seat_query);
			final TextView currentseatquery=(TextView)view.findViewById(R.id.current_seat_query);
			TextView stop1=(TextView)view.findViewById(R.id.stop_1);
			TextView stop2=(TextView)view.findViewById(R.id.stop_2);
			TextView stop3=(TextView)view.findViewById(R.id.stop_3);
			TextView stop4=(TextView)view.findViewById(R.id.stop_4);
			TextView stop5=(TextView)view.findViewById(R.id.stop_5);
			TextView stop6=(TextView)view.findViewById(R.id.stop_6);
			TextView stop7=(TextView)view.findViewById(R.id.stop_7);
			TextView stop8=(TextView)view.findViewById(R.id.stop_8);
			TextView speedTxt=(TextView)view.findViewById(R.id.train_speed);
			TextView distanceTxt=(TextView)view.findViewById(R.id.distance);
			TextView timeTxt=(TextView)view.findViewById(R.id.train_time);
			LinearLayout firstAC=(LinearLayout)view.findViewById(R.id.class_1a);
			LinearLayout secondAC=(LinearLayout)view.findViewById(R.id.class_2a);
			LinearLayout thirdAC=(LinearLayout)view.findViewById(R.id.class_3a);
			LinearLayout thirdACEconomy=(LinearLayout)view.findViewById(R.id.class_3e);
			LinearLayout chairCar=(LinearLayout)view.findViewById(R.id.class_cc);
			LinearLayout firstClass=(LinearLayout)view.findViewById(R.id.class_fc);
			LinearLayout sleeper=(LinearLayout)view.findViewById(R.id.class_sl);
			LinearLayout secondSeat=(LinearLayout)view.findViewById(R.id.class_2s);
			
			// All class badges are hidden first, because a recycled row may still show the
			// previous train's badges. Only classes marked green are shown again further down.
			firstAC.setVisibility(View.GONE);
			secondAC.setVisibility(View.GONE);
			thirdAC.setVisibility(View.GONE);
			thirdACEconomy.setVisibility(View.GONE);
			chairCar.setVisibility(View.GONE);
			firstClass.setVisibility(View.GONE);
			sleeper.setVisibility(View.GONE);
			secondSeat.setVisibility(View.GONE);
			
			runningCheck.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					SimpleDateFormat simpledateformat = new SimpleDateFormat("dd MMM yyyy");
					Intent runningcheck = new Intent(context,Live_status_new.class); 
					// Live status receives only the train code, and it goes under the key "src".
					runningcheck.putExtra("src",trains.get(position).get("traincode"));
					context.startActivity(runningcheck);
				}
			});
			
			timetable.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					Intent timetable = new Intent(context,RouteResult.class); 
					
					// The train's name and bare code, under the keys the route screen reads.
					prefs.edit().putString("src5", trains.get(position).get("stationname")).commit();
					prefs.edit().putString("traincode", trains.get(position).get("traincode")).commit();
					
					context.startActivity(timetable);
				}
			});
			
		seatquery.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public final void onClick(View v) {
				try{


					// Each value is committed on its own before the dialog is shown.
					// SeatQueryDialog reads tag, srccode, dstcode and traincode back from this
					// same preference file.
					prefs.edit().putString("srccode", trains.get(position).get("srccode")).commit();
					prefs.edit().putString("dstcode", trains.get(position).get("dstcode")).commit();
					prefs.edit().putString("traincode", trains.get(position).get("traincode")).commit();
					prefs.edit().putString("trainname", trains.get(position).get("stationname")).commit();
					prefs.edit().putString("day", trains.get(position).get("date")).commit();
					prefs.edit().putString("month", trains.get(position).get("month")).commit();
					prefs.edit().putString("withclass", "no").commit();
					// The "seat" tag makes the dialog open the seat result screen.
					prefs.edit().putString("tag", "seat").commit();

					// The quota-only dialog is used here, so no class is chosen on this path.
					androidx.fragment.app.DialogFragment fragment=new SeatQueryDialog();
					// the dialog reads its context from a static field
					SeatQueryDialog.appContext=context;
					fragment.show(fragmentManager,"Sample Fragment");

				}catch (Exception ex) {}
				}
		});
		// Same as the seat button, except that the "current" tag sends the dialog to the
		// current-seat screen.
		currentseatquery.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public final void onClick(View v) {
					try{
						
						prefs.edit().putString("srccode", trains.get(position).get("srccode")).commit();
						prefs.edit().putString("dstcode", trains.get(position).get("dstcode")).commit();
						prefs.edit().putString("traincode", trains.get(position).get("traincode")).commit();
						prefs.edit().putString("trainname", trains.get(position).get("stationname")).commit();
						prefs.edit().putString("day", trains.get(position).get("date")).commit();
						prefs.edit().putString("month", trains.get(position).get("month")).commit();
						prefs.edit().putString("withclass", "no").commit();
						prefs.edit().putString("tag", "current").commit();

						androidx.fragment.app.DialogFragment fragment=new SeatQueryDialog();
						SeatQueryDialog.appContext=context;
						fragment.show(fragmentManager,"Sample Fragment");

					}catch (Exception ex) {}
			
				}
		});
			// Shows the name and code joined by " - "; for example, name X and code 12345 give "X
			// - 12345".
			trainName.setText(trains.get(position).get("stationname")+" - "+trains.get(position).get("traincode"));			
			// A day counts as running only when its value is exactly "green". Any other value gets
			// the off background.
			if(trains.get(position).get("Mon").equals("green"))
			{
				mon.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				mon.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			if(trains.get(position).get("Tue").equals("green"))
			{
				tue.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				tue.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			if(trains.get(position).get("Wed").equals("green"))
			{
				
				wed.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				wed.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			if(trains.get(position).get("Thu").equals("green"))
			{
				thu.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				thu.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			if(trains.get(position).get("Fri").equals("green"))
			{
				fri.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				fri.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			if(trains.get(position).get("Sat").equals("green"))
			{
				
				sat.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				sat.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			if(trains.get(position).get("Sun").equals("green"))
			{
				
				sun.setBackgroundResource(R.drawable.day_on_bg);
			}
			else{
				sun.setBackgroundResource(R.drawable.day_off_bg);
				
			}
			
			// A class badge is shown only for the exact value "green"; the others stay hidden from
			// the reset above.
			if(trains.get(position).get("color_1a").equals("green"))
			{
				firstAC.setVisibility(View.VISIBLE);
			}
			if(trains.get(position).get("color_2a").equals("green"))
			{
				
				secondAC.setVisibility(View.VISIBLE);
			}
			if(trains.get(position).get("color_3a").equals("green"))
			{
				
				thirdAC.setVisibility(View.VISIBLE);
			}
			
			if(trains.get(position).get("color_3e").equals("green"))
			{
				
				thirdACEconomy.setVisibility(View.VISIBLE);
			}
			
			if(trains.get(position).get("color_cc").equals("green"))
			{
				
				chairCar.setVisibility(View.VISIBLE);
			}
			
			if(trains.get(position).get("color_fc").equals("green"))
			{
				
				firstClass.setVisibility(View.VISIBLE);
			}
			
			if(trains.get(position).get("color_sl").equals("green"))
			{
				
				sleeper.setVisibility(View.VISIBLE);
			}
			
			if(trains.get(position).get("color_2s").equals("green"))
			{
				
				secondSeat.setVisibility(View.VISIBLE);
			}
			
			// When this train's stop list is empty, both the details and stop sections are hidden.
			// When it is non-empty, both are shown, whatever the speed, distance, time and pantry
			// values are.
			if(stopDetails.get(position).size()==0 || stopDetails.get(position)==null || ((stopDetails.get(position).isEmpty()) 
					&& (trains.get(position).get("speed").equals(""))
					&& trains.get(position).get("distance_str").equals("")
					&& trains.get(position).get("time").equals("")
					&& trains.get(position).get("pantry").equals("")))
			{
				detailsLayout.setVisibility(View.GONE);
				stopLayout.setVisibility(View.GONE);
			}
			else{
				detailsLayout.setVisibility(View.VISIBLE);
				stopLayout.setVisibility(View.VISIBLE);
			}
			
			// Index 7 goes to the fourth view and indices 3 to 6 to views five to eight. A stop
			// missing from a shorter list is shown as empty.
			String stopcode1=stopAt(stopDetails.get(position),0);
			String stopcode2=stopAt(stopDetails.get(position),1);
			String stopcode3=stopAt(stopDetails.get(position),2);
			String stopcode4=stopAt(stopDetails.get(position),7);
			String stopcode5=stopAt(stopDetails.get(position),3);
			String stopcode6=stopAt(stopDetails.get(position),4);
			String stopcode7=stopAt(stopDetails.get(position),5);
			String stopcode8=stopAt(stopDetails.get(position),6);
			
			stop1.setText(stopcode1);
			stop2.setText(stopcode2);
			stop3.setText(stopcode3);
			stop4.setText(stopcode4);
			stop5.setText(stopcode5);
			stop6.setText(stopcode6);
			stop7.setText(stopcode7);
			stop8.setText(stopcode8);
			
			// The suffix is appended and the result then trimmed, so "110" gives "110 Km/hr" and
			// an empty speed shows just "Km/hr".
			speedTxt.setText(trains.get(position).get("speed").concat(" Km/hr").trim());
			distanceTxt.setText(trains.get(position).get("distance_str").concat(" Km").trim());
			// Dots become colons before the suffix is added, so "14.35" shows as "14:35 Hrs".
			timeTxt.setText((trains.get(position).get("time").replace(".", ":")).concat(" Hrs").trim());

			
			// Only the value "1" counts as having a pantry; any other value shows the unavailable
			// icon.
			if(trains.get(position).get("pantry").equals("1"))
			{
				trainHolder.pantryIcon.setImageResource(R.drawable.pantry_available);
			}
			else{
				trainHolder.pantryIcon.setImageResource(R.drawable.pantry_unavailable);
			}
			
			departureTime.setText(trains.get(position).get("departure"));
			arrivelTime.setText(trains.get(position).get("arrivel"));
			// The end stations are shown by their codes.
			toStation.setText(trains.get(position).get("dstcode"));
			fromStation.setText(trains.get(position).get("srccode"));
			
			
	}catch(Exception ex){
		// A failure is only printed. The row may then be partly bound, and if inflating failed,
		// null is returned.
		ex.printStackTrace();
	}
		
		return view;
	}

	/**
	 * Returns the stop at index, or "" when the list is too short; with five stops, index 7 gives
	 * "".
	 */
	private static String stopAt(ArrayList<String> stops, int index) {
		return index < stops.size() ? stops.get(index) : "";
	}
	
}
