/*
 * Backs a list of train search results, where each row map drives one inflated row: name and code,
 * running days, times, station codes, per-class availability boxes, speed, distance, pantry and
 * rating. getView binds a row by key lookups into rows.get(position) and wires click handlers.
 * These save the row's codes into the adapter's SharedPreferences and open the live status, route
 * or seat query screens or the class-picker dialog; the route row hands off to RowClickListener.
 * filter() narrows rows against a snapshot kept in originalRows, and replaceData() swaps the data
 * and resets that snapshot, so rows should change only through these two methods. Fare text comes
 * from the comma-separated "fares" value, consumed in a fixed class order through a shared index.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.Live_status_new;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.RouteResult;
import com.fensabex.railways.pnr.SeatQueryResult;

import app.rail.data.RailDataAdapter;
import app.ui.ViewHelpersKt;
import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Adapter for a list of trains, where each row is a HashMap<String,String> read by key
 * ("traincode", "stationname", "srccode", "dstcode", "class", "fares", "color_1a" and so on). rows
 * is what the list shows. originalRows is a snapshot taken on the first filter() call after the data is set.
 * filteredRows is scratch space for filter().
 */
public final class TrainResultAdapter extends BaseAdapter {
    /**
     * Used to start activities, load resources and colors, open the database and build the class
     * dialog. RowClickListener reads it directly.
     */
    Activity activity;
    /**
     * Package-visible so RowClickListener reads the same list. It holds the caller's map objects
     * themselves, and index i always matches the row the list shows at position i.
     */
    ArrayList rows = new ArrayList();
    /**
     * Filled only by filter(), which empties it at the start of each call.
     */
    ArrayList filteredRows = new ArrayList();
    /**
     * Stays empty until the first filter() after construction or replaceData(). From then on every
     * filter() searches this snapshot instead of rows.
     */
    ArrayList originalRows = new ArrayList();
    /**
     * TRUE means the next filter() must first copy rows into originalRows.
     */
    Boolean firstFilter = Boolean.TRUE;
    /**
     * Used only to show SeatQueryClassDialog from the two availability buttons.
     */
    FragmentManager fragmentManager;
    /**
     * Opened in the constructor. Every click handler writes through it, and getView reads
     * link_search_train from it for each row.
     */
    SharedPreferences prefs;
    private LayoutInflater inflater;
    /**
     * Receives a device_error event from the catch blocks in getView and in the availability
     * button handlers.
     */
    private FirebaseAnalytics analytics;
    
    /**
     * Clears rows and refills it with the same map objects from items, and drops the filter
     * snapshot so the next filter() call takes a new one.
     */
    public final void replaceData(List<HashMap<String, String>> items) {
        // removeAll with the list itself as argument removes every element. This empties the same
        // ArrayList in place, so RowClickListener instances that read it through the adapter see
        // the new data.
        this.rows.removeAll(this.rows);
        this.rows.addAll(items);
        this.originalRows.removeAll(this.originalRows);
        this.firstFilter = Boolean.TRUE;
        
        System.out.println( "DATA:=- :: " +  this.rows.size() + " = " +  items.size());
        
        notifyDataSetChanged();
    }

    /**
     * Every setup step runs inside one try whose catch ignores the exception. A failure partway
     * through leaves each field assigned after it at null.
     */
    public TrainResultAdapter(Activity context, final List<HashMap<String, String>> items, FragmentManager manager) {
    	try{
		    this.activity = context;
		    
		    // Adds the caller's maps by reference, so later changes to those maps appear on the
		    // next getView.
		    this.rows.addAll(items);
		    
		    this.fragmentManager = manager;
		    
		    
		    // Each adapter keeps the inflater of its own activity.
		    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    // A private preferences file. Every key written by the handlers below, and the
		    // link_search_train value read in getView, live in it.
		    this.prefs = activity.getSharedPreferences("com.fensabex.railways.pnr_1",Context.MODE_PRIVATE);
			
	
			new AdRequest.Builder().build();
	
		    this.analytics = FirebaseAnalytics.getInstance(context);
		    
    	}catch(Exception ex){}

    }


    /**
     * Keeps only rows whose label "stationname - traincode", trimmed and lower-cased, contains the
     * query exactly as given. The query itself is not lower-cased, so an uppercase letter in it
     * matches nothing. An empty query matches every row and restores the full snapshot; a null
     * query throws at length(). Example: query "123" keeps a row labelled "Abc Express - 12345",
     * since its label becomes "abc express - 12345".
     */
    public final void filter(String query) {
    	
    	// The first call after construction or replaceData() snapshots the current rows. Later
    	// calls always start from that snapshot, so successive queries do not narrow each other
    	// cumulatively.
    	if( firstFilter ){
    		originalRows.addAll(rows);
    		firstFilter = Boolean.FALSE; 
    	}else{
    		rows.addAll(originalRows);
    	}
    
		int textLength = query.length();
		filteredRows.removeAll(filteredRows);
		
		for (int i=0;i<originalRows.size();i++) {

			// A row missing stationname or traincode still gets a label, because string
			// concatenation turns null into the text "null".
			String strName = (((HashMap<String,String>)originalRows.get(i)).get("stationname") + " - " +
					    		((HashMap<String,String>)originalRows.get(i)).get("traincode")).trim().toLowerCase(); 
			
			// A label shorter than the query cannot contain it, so this check only skips such
			// entries early.
			if (textLength <= strName.length()) {
			    if (strName.contains(query)) {
			    	filteredRows.add(((HashMap<String,String>)originalRows.get(i)));
			    }
			}
		}
		
		// rows is emptied and refilled in place rather than replaced. RowClickListener and the
		// click handlers, which read rows by index, therefore see the filtered list.
		rows.removeAll(rows);
		rows.addAll(filteredRows);
		
		notifyDataSetChanged();
    }  

    @Override
    public final int getCount() {
        // The count follows rows, so after filter() only matching rows are shown.
        return this.rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the row map; code that needs the row must read rows
        // itself.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever filter() or replaceData() changes the
        // contents of rows.
        return (long)position;
    }

    /**
     * Binds rows.get(position) into a recycled or newly inflated row view. Everything runs in one
     * try: a missing key for most fields throws NullPointerException, skips the rest of the
     * binding and logs a device_error event. Because views are recycled, visibility and colors
     * must be set on every path, which is why all class boxes are hidden before the per-class
     * checks.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
    	try{
            TrainResultAdapter.TrainRowHolder holder;
            View v;
            // A recycled view already carries its TrainRowHolder as its tag, so the holder's
            // findViewById lookups run only when a view is first inflated.
            if (convertView != null) {
                holder = (TrainResultAdapter.TrainRowHolder)convertView.getTag();
                v = convertView;
            } else {
                // Inflating with a null parent means the list's layout parameters are not applied
                // to the root while inflating.
                convertView = inflater.inflate(R.layout.training_result_content, (ViewGroup)null);
                holder = new TrainResultAdapter.TrainRowHolder();
                View child = convertView.findViewById(R.id.seat_row);
                holder.seatRow = (LinearLayout)child;
                child = convertView.findViewById(R.id.route_row);
                holder.routeRow = (LinearLayout)child;
                child = convertView.findViewById(R.id.pantry_icon);
                holder.pantryIcon = (ImageView)child;
                child = convertView.findViewById(R.id.radio_1a);
                holder.radio1A = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_2a);
                holder.radio2A = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_3a);
                holder.radio3A = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_3e);
                holder.radio3E = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_cc);
                holder.radioCC = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_fc);
                holder.radioFC = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_sl);
                holder.radioSL = (RadioButton)child;
                child = convertView.findViewById(R.id.radio_2s);
                holder.radio2S = (RadioButton)child;
                child = convertView.findViewById(R.id.box_1a);
                holder.box1A = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_2a);
                holder.box2A = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_3a);
                holder.box3A = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_3e);
                holder.box3E = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_cc);
                holder.boxCC = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_fc);
                holder.boxFC = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_sl);
                holder.boxSL = (LinearLayout)child;
                child = convertView.findViewById(R.id.box_2s);
                holder.box2S = (LinearLayout)child;
                child = convertView.findViewById(R.id.name_1a);
                holder.name1A = (TextView)child;
                child = convertView.findViewById(R.id.name_2a);
                holder.name2A = (TextView)child;
                child = convertView.findViewById(R.id.name_3a);
                holder.name3A = (TextView)child;
                child = convertView.findViewById(R.id.name_3e);
                holder.name3E = (TextView)child;
                child = convertView.findViewById(R.id.name_cc);
                holder.nameCC = (TextView)child;
                child = convertView.findViewById(R.id.name_fc);
                holder.nameFC = (TextView)child;
                child = convertView.findViewById(R.id.name_sl);
                holder.nameSL = (TextView)child;
                child = convertView.findViewById(R.id.name_2s);
                holder.name2S = (TextView)child;
                child = convertView.findViewById(R.id.tvRatingCount);
                holder.ratingText = (TextView)child;
                child = convertView.findViewById(R.id.status_1a);
                holder.status1A = (TextView)child;
                child = convertView.findViewById(R.id.status_2a);
                holder.status2A = (TextView)child;
                child = convertView.findViewById(R.id.status_3a);
                holder.status3A = (TextView)child;
                child = convertView.findViewById(R.id.status_3e);
                holder.status3E = (TextView)child;
                child = convertView.findViewById(R.id.status_cc);
                holder.statusCC = (TextView)child;
                child = convertView.findViewById(R.id.status_fc);
                holder.statusFC = (TextView)child;
                child = convertView.findViewById(R.id.status_sl);
                holder.statusSL = (TextView)child;
                child = convertView.findViewById(R.id.status_2s);
                holder.status2S = (TextView)child;
                child = convertView.findViewById(R.id.time);
                holder.timeText = (TextView)child;
                child = convertView.findViewById(R.id.full_route_text);
                TextView full_route_button = (TextView)child;
                // This tag is what lets the recycled branch above recover the holder.
                convertView.setTag(holder);
                v = convertView;
            }  	
	    	
            
	        // These two holder fields and the views below are looked up again on every bind
	        // instead of being cached at inflation.
	        holder.ratingRow = (LinearLayout)v.findViewById(R.id.ratingRow);
	        holder.distanceRow = (LinearLayout)v.findViewById(R.id.distanceRow);
	        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
	        LinearLayout speed_row = (LinearLayout)v.findViewById(R.id.speed_row);
	        
	    	TextView name = (TextView)v.findViewById(R.id.name);
	        TextView Mon_Text = (TextView)v.findViewById(R.id.monday);
	        TextView Tue_Text = (TextView)v.findViewById(R.id.tuesday);
	        TextView Wed_Text = (TextView)v.findViewById(R.id.wednesday);
	        TextView Thu_Text = (TextView)v.findViewById(R.id.thursday);
	        TextView Fri_Text = (TextView)v.findViewById(R.id.friday);
	        TextView Sat_Text = (TextView)v.findViewById(R.id.saturday);
	        TextView Sun_Text = (TextView)v.findViewById(R.id.sunday);
	        TextView Dept_Text = (TextView)v.findViewById(R.id.dep_time);
	        TextView Arr_Text = (TextView)v.findViewById(R.id.arr_time);
	        TextView From_Text = (TextView)v.findViewById(R.id.from);
	        TextView To_Text = (TextView)v.findViewById(R.id.to);
	        LinearLayout partial_days_row = (LinearLayout)v.findViewById(R.id.partial_day_row);
	        TextView all_days_text = (TextView)v.findViewById(R.id.all_days);
	        final TextView live_status_btn = (TextView)v.findViewById(R.id.live_status);
	        final TextView route_btn = (TextView)v.findViewById(R.id.full_route);
	        final TextView seat_availablity = (TextView)v.findViewById(R.id.seat_availablity);
	        final TextView current_availablity = (TextView)v.findViewById(R.id.current_availablity);
	        
	        TextView speed = (TextView)v.findViewById(R.id.speed);
	        TextView distance = (TextView)v.findViewById(R.id.distance);
	        
	        // Each handler captures position and reads rows.get(position) only when tapped, so it
	        // uses whatever row is at that index at that moment. This one sends the row's
	        // traincode to Live_status_new under the "src" extra.
	        live_status_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	            	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
	            	
	                Intent intent = new Intent(activity, Live_status_new.class);
	                
		            intent.putExtra( "src", 
		            				((HashMap<String,String>)rows.get(position)).get("traincode") );
		            
		            ViewHelpersKt.useViewAnimator = true;
		            activity.startActivity(intent);
	            }
	        });
	        
	        route_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                Intent intent = new Intent(activity, RouteResult.class);
	                
	                // The train's name and bare code, under the keys the route screen reads (as
	                // RowClickListener stores them).
	                prefs.edit().putString( "src5", ((HashMap<String,String>)rows.get(position)).get("stationname") ).commit();
	                prefs.edit().putString( "traincode", ((HashMap<String,String>)rows.get(position)).get("traincode") ).commit();
	                
	                System.out.println("tranin;;;;;;;;;;;;;;" + ((HashMap<String,String>)rows.get(position)).get("traincode"));
	                
	                ViewHelpersKt.useViewAnimator = true;
	                activity.startActivity(intent);
	            }
	        });
	        
	        // Becomes TRUE when any day's value is not "green". It then decides between showing
	        // the partial-days row and the all-days text.
	        Boolean hidden_days = Boolean.FALSE;
	        
	        
	        // Both buttons are made visible first, so a recycled view that hid them for another
	        // row shows them again. A blank class value then hides both, and a missing class key
	        // throws at trim(), ending the bind through the outer catch.
	        seat_availablity.setVisibility(View.VISIBLE);
	        current_availablity.setVisibility(View.VISIBLE);
	        if( (((HashMap<String,String>)rows.get(position)).get("class")).trim().length() == 0 ){
	        	
	        	seat_availablity.setVisibility(View.GONE);
	        	current_availablity.setVisibility(View.GONE);
	        	
	        }
	        
	        // Saves the row's codes, stationname as trainname, date as day, month, the class list
	        // as cl, withclass "yes" and tag "seat", then opens the class picker. Each put is
	        // committed separately and synchronously, so all values are stored before the dialog
	        // appears.
	        seat_availablity.setOnClickListener(new View.OnClickListener() {
	            @SuppressLint("NewApi")
	            public void onClick(View view) {
	            	try{
		                prefs.edit().putString( "srccode", 
		                		((HashMap<String,String>)rows.get(position)).get("srccode")
		                		).commit();
	                
		                prefs.edit().putString( "dstcode", 
		                		((HashMap<String,String>)rows.get(position)).get("dstcode")
		                		).commit();
	                
		                prefs.edit().putString( "traincode", 
		                		((HashMap<String,String>)rows.get(position)).get("traincode")
		                		).commit();
	                
		                prefs.edit().putString( "trainname", 
		                		((HashMap<String,String>)rows.get(position)).get("stationname")
		                		).commit();

		                prefs.edit().putString( "day", 
		                		((HashMap<String,String>)rows.get(position)).get("date")
		                		).commit();
	                
		                prefs.edit().putString( "month", ((HashMap<String,String>)rows.get(position)).get("month")
		                		).commit();
	            	
		                prefs.edit().putString( "withclass", 
		                		"yes"
		                		).commit();
	            	
		                prefs.edit().putString( "cl", 
		                		((HashMap<String,String>)rows.get(position)).get("class")
		                		).commit();
	            	
		                prefs.edit().putString( "tag", 
		                		"seat"
		                		).commit();
	            	
		                String _Classes = ((HashMap<String,String>)rows.get(position)).get("class");
		                
	        			// The class list is split on commas with any surrounding whitespace, so
	        			// "1A, 2A ,SL" gives ["1A", "2A", "SL"]. A missing class key throws here,
	        			// and the catch logs it instead of showing the dialog.
	        			SeatQueryClassDialog fragment = SeatQueryClassDialog.newInstance(activity, new ArrayList<String>(Arrays.asList(_Classes.split("\\s*,\\s*"))));
	        				fragment.show(fragmentManager, "Sample Fragment");
	                
	            	}catch(Exception ex){
	            		// The failure is reported only as a device_error analytics event tagged
	            		// with this handler's name; the user sees nothing.
	            		Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "TrainResultListData - seat_availablity.setOnClickListener");
	            		bundle.putString("error", ex.getMessage());
	            		
	            		analytics.logEvent("device_error", bundle);
	            	}
	            }
	        });
	        
	        // Makes the same preference writes and opens the same class dialog as the seat
	        // availability handler. Only the tag differs: "current" instead of "seat".
	        current_availablity.setOnClickListener(new View.OnClickListener() {
	            @SuppressLint("NewApi")
	            public void onClick(View view) {
	            	try{
		                prefs.edit().putString( "srccode", 
		                		((HashMap<String,String>)rows.get(position)).get("srccode")
		                		).commit();
	                
		                prefs.edit().putString( "dstcode", 
		                		((HashMap<String,String>)rows.get(position)).get("dstcode")
		                		).commit();
	                
		                prefs.edit().putString( "traincode", 
		                		((HashMap<String,String>)rows.get(position)).get("traincode")
		                		).commit();
	                
		                prefs.edit().putString( "trainname", 
		                		((HashMap<String,String>)rows.get(position)).get("stationname")
		                		).commit();

		                prefs.edit().putString( "day", 
		                		((HashMap<String,String>)rows.get(position)).get("date")
		                		).commit();
	                
		                prefs.edit().putString( "month", ((HashMap<String,String>)rows.get(position)).get("month")
		                		).commit();
	            	
		                prefs.edit().putString( "withclass", 
		                		"yes"
		                		).commit();
	            	
		                prefs.edit().putString( "cl", 
		                		((HashMap<String,String>)rows.get(position)).get("class")
		                		).commit();
	            	
		                prefs.edit().putString( "tag", 
		                		"current"
		                		).commit();
		                
		                String _Classes = ((HashMap<String,String>)rows.get(position)).get("class");
		                
	        			SeatQueryClassDialog fragment = SeatQueryClassDialog.newInstance(activity, new ArrayList<String>(Arrays.asList(_Classes.split("\\s*,\\s*"))));
	        				fragment.show(fragmentManager, "Sample Fragment");
	                
	            	}catch(Exception ex){
	            		Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "TrainResultListData - current_availablity.setOnClickListener");
	            		bundle.putString("error", ex.getMessage());
	            		
	            		analytics.logEvent("device_error", bundle);
	            	}
	            }
	        });
	        
			
	        // The label reads "traincode - STATIONNAME", while filter() matches the reverse order
	        // "stationname - traincode", lower-cased.
	        name.setText( ((HashMap<String,String>)rows.get(position)).get("traincode") 
					+ " - " + ((HashMap<String,String>)rows.get(position)).get("stationname").toUpperCase());
	        
			// Each day is checked in its own try. A missing day key throws before hidden_days is
			// set, so that day keeps its earlier color and does not count as a non-running day.
			// Any value other than "green" greys the day out and marks the train as not running
			// daily.
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Mon").equals("green") ){
					hidden_days = Boolean.TRUE;
					Mon_Text.setTextColor(Color.LTGRAY); 
				}else{
					Mon_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{	
				if( !((HashMap<String,String>)rows.get(position)).get("Tue").equals("green") ){
					hidden_days = Boolean.TRUE;
					Tue_Text.setTextColor(Color.LTGRAY); 
				}else{
					Tue_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Wed").equals("green") ){
					hidden_days = Boolean.TRUE;
					Wed_Text.setTextColor(Color.LTGRAY); 
				}else{
					Wed_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Thu").equals("green") ){
					hidden_days = Boolean.TRUE;
					Thu_Text.setTextColor(Color.LTGRAY); 
				}else{
					Thu_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Fri").equals("green") ){
					hidden_days = Boolean.TRUE;
					Fri_Text.setTextColor(Color.LTGRAY); 
				}else{
					Fri_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Sat").equals("green") ){
					hidden_days = Boolean.TRUE;
					Sat_Text.setTextColor(Color.LTGRAY); 
				}else{
					Sat_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				if( !((HashMap<String,String>)rows.get(position)).get("Sun").equals("green") ){
					hidden_days = Boolean.TRUE;
					Sun_Text.setTextColor(Color.LTGRAY); 
				}else{
					Sun_Text.setTextColor( activity.getResources().getColor(R.color.run_day_selected) ); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
             // The identity comparison works because hidden_days is only ever assigned the
             // Boolean.TRUE or Boolean.FALSE constant.
             if( hidden_days == Boolean.TRUE ){
            	 
            	 partial_days_row.setVisibility(View.VISIBLE);
            	 all_days_text.setVisibility(View.GONE);
            	 
             }else{
            	 partial_days_row.setVisibility(View.GONE);
            	 all_days_text.setVisibility(View.VISIBLE);
             }
        	 
				Dept_Text.setText(((HashMap<String,String>)rows.get(position)).get("departure"));
                Arr_Text.setText(((HashMap<String,String>)rows.get(position)).get("arrivel"));
                To_Text.setText(((HashMap<String,String>)rows.get(position)).get("dstcode"));
                From_Text.setText(((HashMap<String,String>)rows.get(position)).get("srccode"));
                
                // Splits fares on commas with surrounding whitespace into one entry per shown
                // class; each entry is later split on '-' as name, status and percentage. The list
                // is rebuilt on every bind, so a recycled holder never keeps another row's fares.
                // A missing fares key throws and ends the bind.
                holder.fares = new ArrayList<>(Arrays.asList(((HashMap<String,String>)rows.get(position)).get("fares").split("\\s*,\\s*")));
                
        		int size = holder.fares.size();
                

        		if( size == 0 ){
        			info.setVisibility(View.INVISIBLE);
        		}else if( holder.fares !=null && holder.fares.isEmpty() ){
        			if( ((HashMap<String,String>)rows.get(position)).get("speed").equals("") && 
        			((HashMap<String,String>)rows.get(position)).get("distance_str").equals("") && 
        			((HashMap<String,String>)rows.get(position)).get("time").equals("") &&
        			((HashMap<String,String>)rows.get(position)).get("pantry").equals("")){
        					
        					info.setVisibility(View.INVISIBLE);
        				}
        		}else if (holder.fares != null) {
        			
        		}else{
        			info.setVisibility(View.INVISIBLE);
        		}
                

        		
        		holder.timeText.setText(((HashMap<String,String>)rows.get(position)).get("time"));
        		
             // Looks up the train's long name in the database for trainname and saves the same
             // keys as RowClickListener's seat option. It then opens SeatQueryResult directly,
             // with the three trimmed codes as extras.
             holder.seatRow.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	            	final RailDataAdapter db = new RailDataAdapter(activity);
	                db.createDatabase();
	                db.open2();
	            	RailDataAdapter dbHelper = new RailDataAdapter(activity);
	                dbHelper.createDatabase();
	                dbHelper.open2();
	            	
	            	String TRAIN_CODE = ((HashMap<String,String>)rows.get(position)).get("traincode").trim();
	            	String SOURCE_CODE = ((HashMap<String,String>)rows.get(position)).get("srccode").trim();
	            	String DST_CODE = ((HashMap<String,String>)rows.get(position)).get("dstcode").trim();
	            	String TRAIN_NAME = dbHelper.getRouteLongName(TRAIN_CODE.trim()).trim();
	            	// Both database adapters are closed as soon as the name lookup is done, before
	            	// any preference is written.
	            	db.close();
	            	dbHelper.close();

	                AppUtils.savePref( prefs, "tag", "seat");
	                
	                AppUtils.savePref( prefs, "srccode", SOURCE_CODE);
	                
	                AppUtils.savePref( prefs, "dstcode", DST_CODE);
	                
	                AppUtils.savePref( prefs, "traincode", TRAIN_CODE); 
	                
	                AppUtils.savePref( prefs, "trainname", TRAIN_NAME);
	                AppUtils.savePref( prefs, "withclass", "yes");
		            
	                prefs.edit().putString( "tag", "seat").commit();
	                
	                Intent intent = new Intent(activity, SeatQueryResult.class);
		            
		            intent.putExtra( "src_code", SOURCE_CODE.trim() );
		            intent.putExtra( "dst_code", DST_CODE.trim() );
		            intent.putExtra( "train_code", TRAIN_CODE.trim() );
		            
		            ViewHelpersKt.useViewAnimator = true;
		            activity.startActivity(intent);
	            }
			 });    
	        
             // The route row opens RowClickListener's options dialog. Passing position as both
             // indexes makes every option in that dialog read this same row.
             holder.routeRow.setOnClickListener(new RowClickListener(this, position, position));

            
            // When link_search_train contains the API host checked here, eight fare entries are
            // read at fixed indexes 0 to 7. Fewer than eight entries throw
            // IndexOutOfBoundsException and end the bind through the outer catch. In this mode the
            // class blocks below skip fare parsing, so visible boxes keep whatever name and status
            // text the view already had.
            if(prefs.getString( "link_search_train", "").contains("api.indianrails.in")){
            String SL_FARE = (holder.fares.get(0).split("-"))[0],
            		SL_STATUS = (holder.fares.get(1).split("-"))[0],
            		SL_STREAM = (holder.fares.get(2).split("-"))[0],
            		CLASS_1A = (holder.fares.get(7).split("-"))[0],
            		CLASS_2A = (holder.fares.get(3).split("-"))[0],
            		CLASS_3A = (holder.fares.get(4).split("-"))[0],
            		CLASS_CC = (holder.fares.get(5).split("-"))[0],
            		CLASS_2S = (holder.fares.get(6).split("-"))[0];
            } 

            

            // Every class box is hidden first, so a recycled view never shows boxes left from
            // another row. Each class block below then shows its box only when that class's color
            // key is "green".
            holder.box1A.setVisibility(View.GONE);
            
            holder.box2A.setVisibility(View.GONE);
            
            holder.box3A.setVisibility(View.GONE);
            
            
            holder.boxCC.setVisibility(View.GONE);
            holder.boxFC.setVisibility(View.GONE);
            holder.boxSL.setVisibility(View.GONE);
            holder.box2S.setVisibility(View.GONE);
            holder.box3E.setVisibility(View.GONE);
            
            
    		// no_classes counts shown classes and decides which radio is checked. num is the next
    		// index into fares and advances once per shown class whose fares are parsed, so
    		// entries are matched to classes by order, not by name. Example: if 1A is not green
    		// but 2A and 3A are, 2A reads fares[0] and 3A reads fares[1].
    		int no_classes = 0;
    		int num = 0;

    		// A missing color key throws NullPointerException here and ends the bind; the same
    		// holds for each class block below.
    		if(!((HashMap<String,String>)rows.get(position)).get("color_1a").equals("green")){
    		
    			holder.box1A.setVisibility(View.GONE);
    		}else{
    			holder.box1A.setVisibility(View.VISIBLE);
    			
    			// 1A is always the first class in order, so it reads fares[0] directly instead of
    			// using num.
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(0).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
		            	holder.name1A.setText(holder.fares.get(0).split("-")[0]);

			    		// The third field is parsed as a number, and its integer part, when not
			    		// zero, is appended as a percentage. Example: "1A-AVAILABLE-12.5" shows
			    		// name "1A" and status "AVAILABLE 12%", while "1A-WL5-0" shows "WL5". An
			    		// entry with fewer than three fields throws after the name is set, and the
			    		// catch only prints it.
			    		Double val_1A = Double.parseDouble(holder.fares.get(0).split("-")[2]);
			    		
				    	int tatkalVal_1A = val_1A.intValue();
				    	
				    	
				    	if( tatkalVal_1A != 0){
				    		holder.status1A.setText(holder.fares.get(0).split("-")[1] 
				    								+ " " + tatkalVal_1A + "%");
				    	}else{
				    		holder.status1A.setText(holder.fares.get(0).split("-")[1]);
				    	}
				    	 
				    	  // Order matters: "NOT AVAILABLE" also contains "AVAILABLE", so it must
				    	  // be tested before the available case. DEPARTED and NOT AVAILABLE share
				    	  // the error look, and anything unmatched gets the waiting look. For 1A
				    	  // alone, CURR_AVBL is not treated as available.
				    	  if(holder.fares.get(0).split("-")[1].toString().contains("DEPARTED") ){
		              		  
		            		  holder.status1A.setTextColor(activity.getResources().getColor(R.color.status_depart));
		            		  holder.box1A.setBackground(activity.getDrawable(R.drawable.error_box));
		            		  
		            	  }else if(holder.fares.get(0).split("-")[1].toString().contains("NOT AVAILABLE") ){
		            		  
		            		  holder.status1A.setTextColor(activity.getResources().getColor(R.color.status_depart));
		            		  holder.box1A.setBackground(activity.getDrawable(R.drawable.error_box));
		            		  
		            	  }else if(holder.fares.get(0).split("-")[1].toString().contains("AVAILABLE") ){
		            		  
		            		  holder.status1A.setTextColor(activity.getResources().getColor(R.color.status_available));
		            		  holder.box1A.setBackground(activity.getDrawable(R.drawable.green_box));
		            		  
		            	  }else{
		            		  holder.status1A.setTextColor(activity.getResources().getColor(R.color.status_waiting));
		            		  holder.box1A.setBackground(activity.getDrawable(R.drawable.warning_box));
		            	  }
		            	  
				    	  // A status of exactly NA, in any case, hides the box again even though
				    	  // its color key was green.
				    	  if( holder.fares.get(0).split("-")[1].toString().equalsIgnoreCase("NA") ){
				    		  holder.box1A.setVisibility(View.GONE);
				    	  }
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			// num advances even when parsing failed, so the next shown class still reads
	    			// the next entry.
	    			num += 1;
    			}
	            	
	            // When 1A is shown, it is the first class in order, so its radio is always the
	            // checked one.
	            holder.radio1A.setChecked(true);
	            	
	            no_classes += 1;
    		}
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_2a").equals("green")){
    			
    			holder.box2A.setVisibility(View.GONE);
    		}else{
    			holder.box2A.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			String fareType = holder.fares.get(num).split("-")[0].toString();
	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();
	    	        holder.name2A.setText(fareType);

		    		Double val_2A = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_2A = val_2A.intValue();
			        	
			        	
			        	if( tatkalVal_2A != 0){
				    		holder.status2A.setText(fareStatus + " " + tatkalVal_2A + "%");
				    	}else{
				    		holder.status2A.setText(fareStatus);
				    	}

		        		// From 2A on, a status containing CURR_AVBL also gets the available look.
		        		if (fareStatus.toString().contains("DEPARTED")){

		        			holder.status2A.setTextColor(activity.getResources().getColor(R.color.status_depart));
		        			holder.box2A.setBackground(activity.getDrawable(R.drawable.error_box));

		        		}else if(fareStatus.contains("NOT AVAILABLE")){

		        			holder.status2A.setTextColor(activity.getResources().getColor(R.color.status_depart));
		        			holder.box2A.setBackground(activity.getDrawable(R.drawable.error_box));

		        		} else if(fareStatus.contains("AVAILABLE") || fareStatus.contains("CURR_AVBL")){

		        			holder.status2A.setTextColor(activity.getResources().getColor(R.color.status_available));
		        			holder.box2A.setBackground(activity.getDrawable(R.drawable.green_box));

		        		} else{
		        			holder.status2A.setTextColor(activity.getResources().getColor(R.color.status_waiting));
		        			holder.box2A.setBackground(activity.getDrawable(R.drawable.warning_box));
		        		}

		        		// For 2A the NA test uses the raw status field, before any percentage is
		        		// appended.
		        		if (fareStatus.equalsIgnoreCase("NA")) {
		        			holder.box2A.setVisibility(View.GONE);
		        		}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}
    			
        		// Only the first shown class gets its radio checked and takes radio1A's text
        		// colors. Every later shown class gets dark gray text instead; the same rule
        		// repeats for each class below.
        		if(no_classes == 0){
	            	
	            	holder.radio2A.setChecked(true);
	            	holder.radio2A.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radio2A.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_3a").equals("green")){
    			
    			holder.box3A.setVisibility(View.GONE);
    		}else{
    			holder.box3A.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			
	    			String fareType = holder.fares.get(num).split("-")[0].toString();
	    			
	                holder.name3A.setText(fareType);

	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_3A = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_3A = val_3A.intValue();
			        	
			        	
			        	if( tatkalVal_3A != 0){
				    		holder.status3A.setText(fareStatus + " " + tatkalVal_3A + "%");
				    	}else{
				    		holder.status3A.setText(fareStatus);
				    	}
	            	
	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {
	            			
	            			holder.status3A.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box3A.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){
	            			
	            			holder.status3A.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box3A.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// CURRENTLY AVAILABLE
	            		} else if(fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")){
	            			
	            			holder.status3A.setTextColor(activity.getResources().getColor(R.color.status_available));
	            			holder.box3A.setBackground(activity.getDrawable(R.drawable.green_box));
	            			
	            		// WAITING
	            		} else{
	            			
	            			holder.status3A.setTextColor(activity.getResources().getColor(R.color.status_waiting));
	            			holder.box3A.setBackground(activity.getDrawable(R.drawable.warning_box));
	            		}
	            		
	            		// From 3A on, the NA test reads the displayed status text, which already
	            		// includes any percentage. So "3A-NA-3" shows "NA 3%" and keeps its box
	            		// visible.
	            		if (holder.status3A.getText().toString().toString().equalsIgnoreCase("NA")) {
	            			holder.box3A.setVisibility(View.GONE);
	            		}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}

            	if(no_classes == 0){
	            	
	            	holder.radio3A.setChecked(true);
	            	holder.radio3A.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radio3A.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_cc").equals("green")){
    			
    			holder.boxCC.setVisibility(View.GONE);
    		}else{
    			holder.boxCC.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			
	    			String fareType = holder.fares.get(num).split("-")[0].toString();
	    			
		            holder.nameCC.setText(fareType);

	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_CC = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_CC = val_CC.intValue();
			        	
			        	
			        	if( tatkalVal_CC != 0){
				    		holder.statusCC.setText(fareStatus + " " + tatkalVal_CC + "%");
				    	}else{
				    		holder.statusCC.setText(fareStatus);
				    	}
	            		
	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {
	            			
	            			holder.statusCC.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxCC.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){
	            			
	            			holder.statusCC.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxCC.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// CURRENTLY AVAILABLE
	            		} else if(fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")){
	            			
	            			holder.statusCC.setTextColor(activity.getResources().getColor(R.color.status_available));
	            			holder.boxCC.setBackground(activity.getDrawable(R.drawable.green_box));
	            			
	            		// WAITING
	            		} else{
	            			
	            			holder.statusCC.setTextColor(activity.getResources().getColor(R.color.status_waiting));
	            			holder.boxCC.setBackground(activity.getDrawable(R.drawable.warning_box));
	            		}
	            		
	            		if (holder.statusCC.getText().toString().equalsIgnoreCase("NA")) {
	            			holder.boxCC.setVisibility(View.GONE);
	            		}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}
    			
            	if(no_classes == 0){
	            	
	            	holder.radioCC.setChecked(true);
	            	holder.radioCC.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radioCC.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_fc").equals("green")){
    			
    			holder.boxFC.setVisibility(View.GONE);
    		}else{
    			holder.boxFC.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			
	    			String fareType = holder.fares.get(num).split("-")[0].toString();

					holder.nameFC.setText(fareType);

	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_FC = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_FC = val_FC.intValue();
			        	
			        	
			        	if( tatkalVal_FC != 0){
				    		holder.statusFC.setText(fareStatus + " " + tatkalVal_FC + "%");
				    	}else{
				    		holder.statusFC.setText(fareStatus);
				    	}

	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {

	            			holder.statusFC.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxFC.setBackground(activity.getDrawable(R.drawable.error_box));

	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){

	            			holder.statusFC.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxFC.setBackground(activity.getDrawable(R.drawable.error_box));

	            		// CURRENTLY AVAILABLE
						} else if (fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")) {

							holder.statusFC.setTextColor(activity.getResources().getColor(R.color.status_available));
							holder.boxFC.setBackground(activity.getDrawable(R.drawable.green_box));

						} else {

							holder.statusFC.setTextColor(activity.getResources().getColor(R.color.status_waiting));
							holder.boxFC.setBackground(activity.getDrawable(R.drawable.warning_box));
						}
	            		
	            		if (holder.statusFC.getText().toString().equalsIgnoreCase("NA")) {
	            			holder.boxFC.setVisibility(View.GONE);
	            		}	
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}
    			
        		
            	if(no_classes == 0){
	            	
	            	holder.radioFC.setChecked(true);
	            	holder.radioFC.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radioFC.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_sl").equals("green")){
    			
    			holder.boxSL.setVisibility(View.GONE);
    		}else{
				holder.boxSL.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			
	    			String fareType = holder.fares.get(num).split("-")[0].toString();
	    			
	            	holder.nameSL.setText(fareType);

	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_SL = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_SL = val_SL.intValue();
			        	
			        	
			        	if( tatkalVal_SL != 0){
				    		holder.statusSL.setText(fareStatus + " " + tatkalVal_SL + "%");
				    	}else{
				    		holder.statusSL.setText(fareStatus);
				    	}
	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {
	            			
	            			holder.statusSL.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxSL.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){
	            			
	            			holder.statusSL.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.boxSL.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// CURRENTLY AVAILABLE
	            		} else if(fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")){
	            			
	            			holder.statusSL.setTextColor(activity.getResources().getColor(R.color.status_available));
	            			holder.boxSL.setBackground(activity.getDrawable(R.drawable.green_box));
	            			
	            		// WAITING
	            		} else{
	            			
	            			holder.statusSL.setTextColor(activity.getResources().getColor(R.color.status_waiting));
	            			holder.boxSL.setBackground(activity.getDrawable(R.drawable.warning_box));
	            		}
	            		
	            		if (holder.statusSL.getText().toString().equalsIgnoreCase("NA")) {
	            			holder.boxSL.setVisibility(View.GONE);
	            		}
	
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}
        		
        		
	        	if(no_classes == 0){
	            	
	            	holder.radioSL.setChecked(true);
	            	holder.radioSL.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radioSL.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		if(!((HashMap<String,String>)rows.get(position)).get("color_2s").equals("green")){
    			
    			holder.box2S.setVisibility(View.GONE);
    		}else{
    			holder.box2S.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			try{
	    			
	    			String fareType = holder.fares.get(num).split("-")[0].toString();
	    			
	                holder.name2S.setText(fareType);

	    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_2S = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_2S = val_2S.intValue();
			        	
			        	
			        	if( tatkalVal_2S != 0){
				    		holder.status2S.setText(fareStatus + " " + tatkalVal_2S + "%");
				    	}else{
				    		holder.status2S.setText(fareStatus);
				    	}

	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {
	            			
	            			holder.status2S.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box2S.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){
	            			
	            			holder.status2S.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box2S.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// CURRENTLY AVAILABLE
	            		} else if(fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")){
	            			
	            			holder.status2S.setTextColor(activity.getResources().getColor(R.color.status_available));
	            			holder.box2S.setBackground(activity.getDrawable(R.drawable.green_box));
	            			
	            		// WAITING
	            		} else{
	            			
	            			holder.status2S.setTextColor(activity.getResources().getColor(R.color.status_waiting));
	            			holder.box2S.setBackground(activity.getDrawable(R.drawable.warning_box));
	            		}
	            		
	            		if (holder.status2S.getText().toString().equalsIgnoreCase("NA")) {
	            			holder.box2S.setVisibility(View.GONE);
	            		}
	
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			num += 1;	
    			}
        		
        		
	        	if(no_classes == 0){
	            	
	            	holder.radio2S.setChecked(true);
	            	holder.radio2S.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;

            	} else {
            		holder.radio2S.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		// 3E is the last class in order and reads fares at num without advancing it, since no
    		// class follows. The full reading order is 1A, 2A, 3A, CC, FC, SL, 2S, 3E, and the
    		// entries in fares must follow it.
    		if(!((HashMap<String,String>)rows.get(position)).get("color_3e").equals("green")){
    			
    			holder.box3E.setVisibility(View.GONE);
    		}else{
    			holder.box3E.setVisibility(View.VISIBLE);
    			
    			if(prefs.getString( "link_search_train", "").contains("api.indianrails.in") == false){
	    			try{
	    				Objects.requireNonNull(holder.fares.get(num).split("-")[0]);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
    			try{
    				
    			String fareType = holder.fares.get(num).split("-")[0].toString();
    			
	            	holder.name3E.setText(fareType);

    			String fareStatus = holder.fares.get(num).split("-")[1].toString();

		    		Double val_3E = Double.parseDouble(holder.fares.get(num).split("-")[2].toString());
		    		
			        	int tatkalVal_3E = val_3E.intValue();
			        	
			        	
			        	if( tatkalVal_3E != 0){
				    		holder.status3E.setText(fareStatus + " " + tatkalVal_3E + "%");
				    	}else{
				    		holder.status3E.setText(fareStatus);
				    	}
	            
	            		// DEPARTED
	            		if (fareStatus.toString().contains("DEPARTED")) {
	            			
	            			holder.status3E.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box3E.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// NOT AVAILABLE
	            		}else if(fareStatus.contains("NOT AVAILABLE")){
	            			
	            			holder.status3E.setTextColor(activity.getResources().getColor(R.color.status_depart));
	            			holder.box3E.setBackground(activity.getDrawable(R.drawable.error_box));
	            			
	            		// CURRENTLY AVAILABLE
	            		} else if(fareStatus.contains("CURR_AVBL") || fareStatus.contains("AVAILABLE")){
	            			
	            			holder.status3E.setTextColor(activity.getResources().getColor(R.color.status_available));
	            			holder.box3E.setBackground(activity.getDrawable(R.drawable.green_box));
	            			
	            		// WAITING
	            		} else{
	            			
	            			holder.status3E.setTextColor(activity.getResources().getColor(R.color.status_waiting));
	            			holder.box3E.setBackground(activity.getDrawable(R.drawable.warning_box));
	            		}
	            		
	            		if (holder.status3E.getText().toString().equalsIgnoreCase("NA")) {
	            			holder.box3E.setVisibility(View.GONE);
	            		}
	
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			}
        		
        		
	        	if(no_classes == 0){
	            	
	            	holder.radio3E.setChecked(true);
	            	holder.radio3E.setTextColor(holder.radio1A.getTextColors());
	            	
	            	no_classes += 1;
	            	
            	}else{
            		holder.radio3E.setTextColor(Color.DKGRAY);
            	}
    		}
    		
    		// the seat row is shown only when at least one class is available
    		if( no_classes == 0 ){
    			holder.seatRow.setVisibility(View.GONE);
    		}else{
    			holder.seatRow.setVisibility(View.VISIBLE);
    		}
    		
    		// A missing speed key or "00" hides the speed row; otherwise "85" shows as "85 Km/hr".
    		if(((HashMap<String,String>)rows.get(position)).get("speed") == null || ((HashMap<String,String>)rows.get(position)).get("speed").equalsIgnoreCase("00")){
    			speed_row.setVisibility(View.GONE);
    		}else{
    			speed_row.setVisibility(View.VISIBLE);
    			
    			speed.setText(((HashMap<String,String>)rows.get(position)).get("speed").concat(" Km/hr").trim());
    		}
    		
    		// A null, "0", "00" or empty distance hides the row; any other text, such as "000",
    		// keeps it visible.
    		if(((HashMap<String,String>)rows.get(position)).get("distance_str") == null || ((HashMap<String,String>)rows.get(position)).get("distance_str").equals("0") || ((HashMap<String,String>)rows.get(position)).get("distance_str").equals("00") || ((HashMap<String,String>)rows.get(position)).get("distance_str").equals("")){
    			holder.distanceRow.setVisibility(View.GONE);
    		}else{
    			holder.distanceRow.setVisibility(View.VISIBLE);
    		}
    		
    		// The text is set even when the row is hidden, unless the value is missing; "1384" shows as "1384 Km".
    		if(((HashMap<String,String>)rows.get(position)).get("distance_str") != null){
    			distance.setText(((HashMap<String,String>)rows.get(position)).get("distance_str").concat(" Km").trim());
    		}
    		
    		// A missing pantry key hides the icon. "1" shows the pantry-available image, and any
    		// other value shows the other image.
    		if(((HashMap<String,String>)rows.get(position)).get("pantry") == null){
    			holder.pantryIcon.setVisibility(View.GONE);
    		}else{
    			holder.pantryIcon.setVisibility(View.VISIBLE);
    			
    			if(((HashMap<String,String>)rows.get(position)).get("pantry").equals("1")){
    				holder.pantryIcon.setImageResource(R.drawable.pantry_yes);
    			}else{
    				holder.pantryIcon.setImageResource(R.drawable.pantry_no);
    			}
    		}
    		
    		// A missing averageRating key throws here and ends the bind. "0" hides the rating row,
    		// though the text below is still set.
    		if(((HashMap<String,String>)rows.get(position)).get("averageRating").equalsIgnoreCase("0")){
    			holder.ratingRow.setVisibility(View.GONE);
    		}else{
    			holder.ratingRow.setVisibility(View.VISIBLE);
    		}
    		
    		holder.ratingText.setText(((HashMap<String,String>)rows.get(position)).get("averageRating"));
    		
    		
			return v; 
    	}catch(Exception ex){    		
    		// Any failure in binding lands here and is logged as a device_error event with the
    		// exception message.
    		Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "TrainResultListData - getView");
    		bundle.putString("error", ex.getMessage());
    		analytics.logEvent("device_error", bundle);
    	}
		// Returns convertView, the inflated or recycled row, bound only up to the step that
		// failed.
		return convertView;
    }


    
    /**
     * One instance per inflated row view, stored as its tag. It caches the per-class radio, box,
     * name and status views so a recycled row skips those lookups.
     */
    public static final class TrainRowHolder {
        public LinearLayout routeRow;
        public LinearLayout seatRow;
        public ImageView pantryIcon;
        public RadioButton radio1A;
        public RadioButton radio2A;
        public RadioButton radio3A;
        public RadioButton radio3E;
        public RadioButton radioCC;
        public RadioButton radioFC;
        public RadioButton radioSL;
        public RadioButton radio2S;
        public LinearLayout box1A;
        public LinearLayout box2A;
        public LinearLayout box3A;
        public LinearLayout box3E;
        public LinearLayout boxCC;
        public LinearLayout boxFC;
        public LinearLayout boxSL;
        public LinearLayout box2S;
        public TextView name1A;
        public TextView name2A;
        public TextView name3A;
        public TextView name3E;
        public TextView nameCC;
        public TextView nameFC;
        public TextView nameSL;
        public TextView name2S;
        public TextView ratingText;
        public TextView status1A;
        public TextView status2A;
        public TextView status3A;
        public TextView status3E;
        public TextView statusCC;
        public TextView statusFC;
        public TextView statusSL;
        public TextView status2S;
        public TextView timeText;
        /**
         * Replaced on every bind with the current row's fare entries. The class blocks in getView
         * index into it in class order.
         */
        public ArrayList<String> fares;
        public LinearLayout ratingRow;
        public LinearLayout distanceRow;
        
        public TrainRowHolder() {
        	this.fares = new ArrayList();
        }
    }
}
