/*
 * Shows a train's timetable. onCreateView sets up an adaptive banner ad, opens the preferences and
 * binds the views, then calls checkInternet, which either asks the user to retry or starts
 * FetchTimetableTask. The task reads the train code and name from preferences and loads the
 * schedule from one of two JSON endpoints chosen by preference values, or from a keyed API,
 * falling back to the local rail database when no row was produced. Results go into the shared
 * stations list of per-stop maps and the runningDays list of day codes, which onPostExecute turns
 * into highlighted day labels and a TimeTableAdapter for the list. A failure flagged in hasError
 * shows a dialog instead, whose Retry goes back through checkInternet.
 */
package app.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.Live_status_new;
import com.fensabex.railways.pnr.R;
import com.wang.avi.AVLoadingIndicatorView;

import logging.ErrorLogger;
import app.rail.data.RailDataAdapter;
import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRouteFragment extends Fragment{

	private FrameLayout adContainer;
    private AdView adView;
       
    private FirebaseAnalytics mFirebaseAnalytics;
    
    /**
     * Opened in onCreateView from a private preferences file and supplies the train code, name,
     * endpoint links, flag and API key, so it must be set before checkInternet starts the task.
     */
    SharedPreferences prefs;
    TextView trainTitle;
    TextView liveStatusButton;
    TextView mon;
    TextView tue;
    TextView wed;
    TextView thu;
    TextView fri;
    TextView sat;
    TextView sun;
    LinearLayout layoutDays;
    TextView textAll;
    ListView listView;
    /**
     * Upper-case three-letter day codes such as MON; onPostExecute colours the matching labels and
     * treats exactly seven entries as running daily. Cleared before each fetch.
     */
    ArrayList<String> runningDays = new ArrayList<String>();

    AVLoadingIndicatorView progressBar;
    
    /**
     * Raw list of per-stop maps with the keys station, arrival, departure, distance_str, halt,
     * platform, day and day_pointer, appended to on the background thread and handed to
     * TimeTableAdapter; doInBackground may replace it with the list from loadRowsFromDatabase.
     */
    ArrayList stations;
    /**
     * Both are refilled from preferences in onPreExecute, so they hold the values of the latest
     * run.
     */
    String nameTrain = "";
    String traincode = "";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup happens in onCreateView.
     */
    public TrainRouteFragment() {

    }

    /**
     * Treats the device as online when either the mobile or the Wi-Fi network reports connected.
     * When offline it shows a dialog that the back key cannot dismiss: Yes calls this method again
     * and No closes the host activity.
     */
    public final void checkInternet(){
		
		 try {
			    boolean isConnected = true;
			    // A null activity throws here before the null check below, and the empty catch at
			    // the end swallows it, so nothing is shown or fetched.
			    Context c = getActivity().getApplicationContext();
			    if (c != null) {
			        // context required for getSystemService().
			        ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			        if (mgr != null) {
			            NetworkInfo mobileInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			            NetworkInfo wifiInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			            // getNetworkInfo can return null for a network type the device lacks,
			            // which counts as not connected.
			            boolean mobileConnected = (mobileInfo == null ? false : mobileInfo.isConnected());
			            boolean wifiConnected = (wifiInfo == null ? false : wifiInfo.isConnected());

			            if(!mobileConnected && !wifiConnected) {
			                isConnected = false;
			            } else {
			                isConnected = true;
			            }
			        } else {
			            isConnected = false;
			        }
			    } else {
			        isConnected = false;
			    }
			
			    if (!isConnected) {
				    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
				    dialog.setMessage(getResources().getString(R.string.internet_not_connected))
						    .setCancelable(false)
						    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int id) {
								    checkInternet();
							    }
						    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {

						    getActivity().finish();
					    }
				    });
				    AlertDialog alert = dialog.create();
				    alert.show();
			    } else {
                    // Both lists are emptied first because a retry reuses them and the task only
                    // appends to them.
                    stations.clear();
                    runningDays.clear();
                    FetchTimetableTask fetchTimetableTask = new FetchTimetableTask();
                    // Runs on the shared thread pool instead of the default serial executor, so it
                    // does not wait behind other AsyncTasks.
                    fetchTimetableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
			} catch (Exception e) {}
    }

    /**
     * One instance per fetch: hasError and url belong to this run, while results go into the
     * fragment's stations and runningDays fields.
     */
    public final class FetchTimetableTask extends AsyncTask<String, String, String> {

    	/**
    	 * Set by a failed path; onPostExecute then shows the retry dialog instead of filling the
    	 * list.
    	 */
    	boolean hasError = false;
        /**
         * Holds the request URL for error logging; it stays empty when the keyed API is reached
         * directly.
         */
        String url = "";
    	
    	protected void onPreExecute() {
            super.onPreExecute();
            // The live status button stays hidden until onPostExecute ends, whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
            liveStatusButton.setVisibility(View.GONE);
            // Read here on the main thread before doInBackground starts, which uses traincode to
            // build URLs and to query the database.
            traincode = prefs.getString("traincode", "");
        	nameTrain = prefs.getString("src5", "");
        	System.out.println("ABC:: :: traincode:: "+traincode);
            System.out.println("ABC:: :: nameTrain:: "+nameTrain);

            System.out.println("ABC:: :: Traincode :: "+traincode);
        }

		protected String doInBackground(String... params) {
	        try {
	        	// The source is chosen by the stored link. A link containing this marker uses the
	        	// trainNo format. Otherwise flag_traindetails equal to 1, in any case, uses the
	        	// trainNum format. Every other case goes straight to the keyed API.
	        	boolean checkNewApi = prefs.getString("link_timetable", "").contains("confirmtkt");
	        	
	        	if (checkNewApi) {
                    url = prefs.getString("link_timetable", "")+"?trainNo="+traincode;
                    String response = HttpHelper.fetchJson(getActivity().getApplicationContext(), url);
                    if(response != null) {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject runObject = jsonObject.getJSONObject("DaysOfRun");

                        // Days are added Sunday first. getBoolean throws if a key is missing,
                        // which ends in the catch below with hasError set.
                        if(runObject.getBoolean("Sun")) {
                            runningDays.add("SUN");
                        }
                        if(runObject.getBoolean("Mon")) {
                            runningDays.add("MON");
                        }
                        if(runObject.getBoolean("Tue")) {
                            runningDays.add("TUE");
                        }
                        if(runObject.getBoolean("Wed")) {
                            runningDays.add("WED");
                        }
                        if(runObject.getBoolean("Thu")) {
                            runningDays.add("THU");
                        }
                        if(runObject.getBoolean("Fri")) {
                            runningDays.add("FRI");
                        }
                        if(runObject.getBoolean("Sat")) {
                            runningDays.add("SAT");
                        }

                        JSONArray jArray = jsonObject.getJSONArray("Schedule");

                        // day_pointer marks the first stop of each new running day. With Day
                        // values 1, 1, 2, 2 the rows get show, hide, show, hide, because the
                        // pointer starts at 0. A non-numeric Day throws NumberFormatException into
                        // the catch below.
                        int dayPointer = 0;
                        for (int j = 0; j < jArray.length(); j++){

                            JSONObject trainRouteObject = jArray.getJSONObject(j);

                            HashMap<String, String> map = new HashMap<String, String>();


                            map.put("station", trainRouteObject.getString("StationName"));
                            map.put("arrival", trainRouteObject.getString("ArrivalTime"));
                            map.put("departure", trainRouteObject.getString("DepartureTime"));
                            map.put("distance_str", trainRouteObject.getString("Distance"));
                            map.put("halt", trainRouteObject.getString("departureDelay"));
                            map.put("platform", trainRouteObject.getString("ExpectedPlatformNo"));
                            map.put("day", trainRouteObject.getString("Day"));

                            if(dayPointer != Integer.parseInt(trainRouteObject.getString("Day").trim())) {
                                map.put("day_pointer","show");
                                dayPointer = Integer.parseInt(trainRouteObject.getString("Day").trim());

                            } else {
                                map.put("day_pointer","hide");
                            }

                            stations.add(map);
                        }
                    } else {
                        // hasError stays set even when the database fallback below fills stations,
                        // so onPostExecute still shows the retry dialog.
                        hasError = true;
                        Bundle params1 = new Bundle();
                        params1.putString("Type","ELSE 1");
                        params1.putString("Class","RouteListFragment");
                        params1.putString("Url",url);
                        mFirebaseAnalytics.logEvent("device_error", params1);
                    }
	        		
                }
                else if(prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")) {
                    url = prefs.getString("link_timetable", "")+"?trainNum="+traincode;

                    String response = HttpHelper.fetchJson(getActivity().getApplicationContext(), url);

                    if(response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // The value must hold a label, then ": ", then space-separated day codes,
                        // for example "Runs: MON WED" giving MON and WED. Without ": " the array
                        // has one element, and str[1] throws into the catch below.
                        String str[] = jsonObject.getString("daysRunning").split(": ");

                        String runningDaystr[] = str[1].split(" ");
                        for (int i = 0; i < runningDaystr.length; i++) {
                            runningDays.add(runningDaystr[i].trim());
                        }
                        JSONArray jArray = jsonObject.getJSONArray("scheduleData");
                        int dayPointer = 0;
                        for (int j = 0; j < jArray.length(); j++){
                            JSONObject trainRouteObject = jArray.getJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();


                            map.put("station", trainRouteObject.getString("stationName"));
                            map.put("arrival", trainRouteObject.getString("arrivalTime"));
                            map.put("departure", trainRouteObject.getString("departureTime"));
                            map.put("distance_str", trainRouteObject.getString("distance"));
                            map.put("halt", trainRouteObject.getString("avgDelay"));
                            map.put("platform", trainRouteObject.getString("platform"));
                            map.put("day", trainRouteObject.getString("day"));

                            // Same day_pointer rule as the first source, using the lower-case day
                            // key.
                            if(dayPointer != Integer.parseInt(trainRouteObject.getString("day").trim())) {
                                map.put("day_pointer","show");
                                dayPointer = Integer.parseInt(trainRouteObject.getString("day").trim());

                            } else {
                                map.put("day_pointer","hide");
                            }

                            stations.add(map);
                        }
                    }else {
                        // A null response here falls through to the keyed API rather than setting
                        // hasError.
                        fetchFromIgoApi();
                    }
                }else {

                    fetchFromIgoApi();
                }
	        	
	        	// The local database is the fallback whenever no network path added a row,
	        	// including after a caught JSONException in fetchFromIgoApi, which discards its
	        	// partial rows and days first.
	        	if(stations.size() <= 0) {
	        		// Replaces the field with a new list; when the database knows no such train it
	        		// is empty and the list shows no rows.
	        		stations = (ArrayList) loadRowsFromDatabase();
	        	}

	        } catch (Exception e) {
	        	// JSON errors from the first two sources and number parsing errors from any source
	        	// land here. Rows already added stay in stations.
	        	hasError = true;
	        	Bundle params1 = AppUtils.createBundle("Type", "CATCH", "Class", "RouteListFragment");
				ErrorLogger.logError(params1, "Url", url, e, "error");
				mFirebaseAnalytics.logEvent("device_error", params1);	        	
	        }
	        
			// The result is ignored; onPostExecute reads the fields instead.
			return null;
		}

		protected void onPostExecute(String result) {
            
            
			try {
		        // Cancel closes the host activity. Retry goes back through checkInternet, which
		        // clears the lists and starts a new task.
		        if (hasError) {
		        	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		                 
		        	alertDialog.setTitle(getResources().getString(R.string.info));
		       	 
		            alertDialog.setMessage(getResources().getString(R.string.problem_connecting));
		            
		            alertDialog.setIcon(R.drawable.fail);
		            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	getActivity().finish();
		                }
		            });
		            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	checkInternet();
		                }
		            });
		            alertDialog.create().show();
				        			       
				}else {					
					
			        // The title is only replaced when a name was stored under src5.
			        if(!nameTrain.equals(""))
			        	trainTitle.setText(nameTrain+" - "+traincode);
			        
			        // Labels are only ever set to the highlight colour here; codes that match no
			        // day are ignored.
			        for(int i=0; i<runningDays.size(); i++) {

						if (runningDays.get(i).equalsIgnoreCase("MON")) {
							mon.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("TUE")) {
							tue.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("WED")) {
							wed.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("THU")) {
							thu.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("FRI")) {
							fri.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("SAT")) {
							sat.setTextColor(getResources().getColor(R.color.blue_india));
						} else if (runningDays.get(i).equalsIgnoreCase("SUN")) {
							sun.setTextColor(getResources().getColor(R.color.blue_india));
						}

					}

                    // Counts entries, not distinct days. Seven codes hide the per-day row and show
                    // the all-days text. Any other count, including zero, shows the per-day row.
                    if(runningDays.size() != 7) {

                        layoutDays.setVisibility(View.VISIBLE);
                        textAll.setVisibility(View.GONE);

                    }else {
                        layoutDays.setVisibility(View.GONE);
                        textAll.setVisibility(View.VISIBLE);

                    }

			        
			        // stations is passed as built; the adapter reads the map keys listed on the
			        // field.
			        BaseAdapter adapter = new TimeTableAdapter(getActivity(), stations);
			        listView.setAdapter(adapter);
			        adapter.notifyDataSetChanged();	
				
			        
				}			
			}catch(Exception e) {
				// Exceptions while filling the views are logged, for example getResources failing
				// once the fragment is detached, and the view update stops at that point.
				Bundle params1 = AppUtils.createBundle("Type", "CATCH", "Class", "RouteListFragment - onPostExecute");
				ErrorLogger.logError(params1, "Url", url, e, "error");
				mFirebaseAnalytics.logEvent("device_error", params1);	
			}
			
			// Runs after both branches and after a caught exception, so the progress indicator
			// never stays visible once the task ends.
			progressBar.setVisibility(View.GONE);
			liveStatusButton.setVisibility(View.VISIBLE);

		}

        /**
         * Fills runningDays and stations from the keyed endpoint, sending the stored API key with
         * the request. JSON errors clear both lists so that the database fallback runs. Other
         * exceptions reach the catch in doInBackground.
         */
        private void fetchFromIgoApi() {
            try{
                String url_info = (prefs.getString("train_igo_details_Info", "")+"/"+traincode)+"?languageCode=en";
                System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  "+url_info);
                String API_KEY = prefs.getString("header_igo_api", "");
                String response = HttpHelper.fetchJsonWithApiKey(getActivity().getApplicationContext(), url_info, API_KEY);


                if(response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject infoObject = dataObject.getJSONObject("info");

                    // doo is a comma-separated day list. Each part is trimmed and stored as is, so
                    // onPostExecute only highlights parts that match a three-letter code in any
                    // case.
                    String runeDays = infoObject.getString("doo");

                    runeDays.split(",");
                    String[] runingDayss = runeDays.split(",");
                    for (int i = 0; i < runingDayss.length; i++) {
                        runningDays.add(runingDayss[i].trim());

                    }

                    JSONArray schedulesArray = jsonObject.getJSONObject("data").getJSONArray("schedules");

                    int dayPointer = 0;
                    for(int i = 0; i < schedulesArray.length(); i++) {

                        JSONObject jsonObject_i = schedulesArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        JSONObject jsonObjectOrg =   jsonObject_i.getJSONObject("destination");
                        map.put("station", jsonObjectOrg.getString("localName"));
                        // Times keep their first five characters, so 05:30:00 becomes 05:30. A
                        // missing field or a shorter string falls back to "-".
                        try {
                            map.put("arrival",jsonObject_i.getString("dstArrive").substring(0, 5));

                        } catch (Exception e){
                            map.put("arrival", "-");
                        }

                        try {
                            map.put("departure",jsonObject_i.getString("orgDepart").substring(0, 5));

                        } catch (Exception e) {
                            map.put("departure", "-");
                        }
                        map.put("distance_str",jsonObject_i.getString("distance"));
                        // This source gives no halt, so a fixed 00:00 is shown.
                        map.put("halt","00:00");
                        map.put("platform",jsonObject_i.getString("platform"));
                        // A missing day is shown as 1.
                        try {
                            map.put("day",jsonObject_i.getString("day"));

                        } catch (Exception e) {
                            map.put("day", "1");
                        }

                        // Compares with dayOfArrival but advances the pointer from day. If day is
                        // missing, the pointer keeps its old value and every row but the first is
                        // switched back to hide, while the first keeps show. A missing
                        // dayOfArrival throws JSONException to the outer catch.
                        if(dayPointer != Integer.parseInt(jsonObject_i.getString("dayOfArrival").trim())) {
                            map.put("day_pointer","show");
                            try {
                                dayPointer = Integer.parseInt(jsonObject_i.getString("day").trim());
                            }catch (Exception e){
                                if(i != 0)
                                    map.put("day_pointer","hide");
                                e.printStackTrace();

                            }
                        } else {
                            map.put("day_pointer","hide");
                        }

                        stations.add(map);
                    }

                } else {
                    // A null response flags hasError. doInBackground still tries the database, but
                    // the retry dialog is shown either way.
                    hasError = true;
                    Bundle params1 = new Bundle();
                    params1.putString("Type","ELSE 2");
                    params1.putString("Class","RouteListFragment");
                    params1.putString("Url",url);
                    mFirebaseAnalytics.logEvent("device_error", params1);
                }

            }catch (JSONException e) {
                // Clearing here drops rows and days added before the error, so stations is empty
                // and the database fallback takes over.
                e.printStackTrace();
                stations.clear();
                runningDays.clear();

            }

        }

    }
		  		
	/**
	 * Sets up the ad, preferences, lists and view references first and calls checkInternet last,
	 * because the task's callbacks use prefs, the progress bar, the lists and the text views.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_route_list, container, false);

        adContainer = view.findViewById(R.id.adViewContainer);
        adView = new com.google.android.gms.ads.AdView(getActivity());

        adView.setAdUnitId(getString(R.string.banner_id));

        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

        float widthPixels = outMetrics.widthPixels ;
        float density = outMetrics.density;
        // Converts the screen width to density-independent pixels for the adaptive banner: 1080 px
        // at density 2.75 gives 392 after truncation.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        getActivity(), adWidth);
        adView.setAdSize(adSize);

        // Keeps the banner's child views from taking focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.loadAd(adRequest);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        prefs = getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

        trainTitle = view.findViewById(R.id.train_title);
        mon = (TextView) view.findViewById(R.id.txt_mon);
        tue = (TextView) view.findViewById(R.id.txt_tue);
        wed = (TextView) view.findViewById(R.id.txt_wed);
        thu = (TextView) view.findViewById(R.id.txt_thu);
        fri = (TextView) view.findViewById(R.id.txt_fri);
        sat = (TextView) view.findViewById(R.id.txt_sat);
        sun = (TextView) view.findViewById(R.id.txt_sun);
        layoutDays = (LinearLayout) view.findViewById(R.id.layout_days);
        textAll = (TextView) view.findViewById(R.id.text_all);
        listView = (ListView) view.findViewById(R.id.list_route);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.aviRoute);
        // Created before checkInternet runs, because checkInternet clears it.
        stations = new ArrayList();

        liveStatusButton = (TextView) view.findViewById(R.id.live_status_button);
        liveStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat sdfSource = new SimpleDateFormat("dd MMM yyyy");

                Intent intent  = new Intent(getActivity(), Live_status_new.class);

                // Opens the live status screen for the stored train code, falling back to a fixed
                // code when none is stored.
                intent.putExtra("src",prefs.getString("traincode", "12963"));

                startActivity(intent);

            }
        });
        checkInternet();

        return view;
    }
    
	/**
	 * Builds the same row maps as the network sources from the local rail database and, for a
	 * known train, replaces runningDays. Returns an empty list when the train code is unknown or
	 * has no stop times. Called from the background thread.
	 */
	private List<Map<String, String>> loadRowsFromDatabase(){
		
		List<Map<String, String>> stations_db = new ArrayList<Map<String, String>>();
		
		// createDatabase is called before open2 each time the fallback runs.
		RailDataAdapter myDbHelper = new RailDataAdapter(getActivity());
        myDbHelper.createDatabase();
        myDbHelper.open2();        
        	
        ArrayList<String> routeData = myDbHelper.getRouteInfoByShortName(traincode);
        
        // Route fields are read by position: index 0 is the row id used for stop times and index 4
        // holds the day flags.
        if(routeData.size() > 0) {
        	String rowID = routeData.get(0);
        	String masterCode = routeData.get(1);
        	String routeCode = routeData.get(2);
        	String trainShrtNm = routeData.get(3);
        	String trainRunsDays = routeData.get(4);
        	String trainSrc = routeData.get(5);
        	String trainDst = routeData.get(6);
        	                                                
            // The days come as seven "1"/"0" flags, Monday first (RailDataAdapter), read at indices
            // 0 to 6. A shorter string throws ArrayIndexOutOfBoundsException, which reaches the
            // catch in doInBackground and sets hasError.
            String[] trainRunsDaysArray = trainRunsDays.trim().split("");
            String monday = trainRunsDaysArray[0];
            String tuesday = trainRunsDaysArray[1];
            String wednesday = trainRunsDaysArray[2];
            String thursday = trainRunsDaysArray[3];
            String friday = trainRunsDaysArray[4];
            String saturday = trainRunsDaysArray[5];
            String sunday = trainRunsDaysArray[6];                    
            
            // Display days
            
            runningDays.removeAll(runningDays);
            
            if(sunday.equals("1")){
            	runningDays.add("SUN");
            }
            
            if(monday.equals("1")){
            	runningDays.add("MON");
            }
            
            if(tuesday.equals("1")){
            	runningDays.add("TUE");	                        	
            }
            
            if(wednesday.equals("1")){
            	runningDays.add("WED");
            }
            
            if(thursday.equals("1")){
            	runningDays.add("THU");
            }
            
            if(friday.equals("1")){
            	runningDays.add("FRI");
            }
            
            if(saturday.equals("1")){
            	runningDays.add("SAT");
            }
            
            // Local list that shadows the field. Each row gives the stop code at 0, arrival at 1,
            // day at 2, departure at 3 and distance at 4.
            ArrayList<ArrayList<String>> stations = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> stationNames = new ArrayList<ArrayList<String>>();
            
            stations.addAll(myDbHelper.getStopTimesForTrip(rowID));
            
            if(stations.size() > 0) {
	            for(int p = 0; p < stations.size(); p++){
	            	ArrayList<String> railRoute = stations.get(p);                        	
	            	String stopCode = railRoute.get(0);
	            	// Each stop code is looked up on its own and the name at index 1 of the result
	            	// is used, so stationNames lines up with stations by position.
	            	ArrayList<String> stationInfo = myDbHelper.getStopCodeAndName(stopCode);
	            	stationNames.add(stationInfo);
	            }
	        	            
	            Map<String, String> map;
	        	
	        	int dayPointer = 0;            	
	        	for (int p = 0; p < stationNames.size(); p++){
	        		map = new HashMap<String, String>();
	        		map.put("station", stationNames.get(p).get(1));
	        		map.put("arrival", stations.get(p).get(1));
	        		map.put("departure", stations.get(p).get(3));
	        		map.put("distance_str", stations.get(p).get(4));
	        		// The database supplies no halt or platform, so both show "-".
	        		map.put("halt", "-");
	        		map.put("platform", "-");
	        		map.put("day", stations.get(p).get(2));
	        		
	        		// Same day_pointer rule as the network sources, using the day at index 2.
	        		if(dayPointer != Integer.parseInt(stations.get(p).get(2).trim())) {
		    			map.put("day_pointer","show");
		    			dayPointer = Integer.parseInt(stations.get(p).get(2).trim());
		    		} else {
		    			map.put("day_pointer","hide");
		    		}
	        		
	        		stations_db.add(map);
	        	}
	        	
            }            
        }
        
        return stations_db;
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Destroys the banner before the view is torn down so the ad view releases its resources.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroyView();
	}

}
