/*
 * Lets the user pick a station from recent picks, a filterable list of all stations, a search
 * result list, or a nearest-station card for the closest station within 20 km of the last known
 * location. onCreate wires the views and starts a background task that copies and opens the rail
 * database and loads popular stops, located stops and name/code pairs. When the task ends, it
 * builds the filter adapter and then asks for location permission, which leads through
 * fetchLastLocation to findNearestStation. A pick is passed either through the static AttrIds
 * fields when AttrIds.stationSelected is set, or as a result intent with STATION and STATION_CODE
 * extras, and then the activity finishes.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.wang.avi.AVLoadingIndicatorView;

import adapters.LabelValue;
import adapters.SearchResultAdapter2;
import adapters.StationFilterAdapter;
import adapters.TextListAdapter;
import app.res.AttrIds;
import app.rail.data.RailDataAdapter;
import app.rail.data.RailDatabaseHelper;
import app.database.RecentStationsStore;
import app.alarm.Station;
import records.StationRecord;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchStation
  extends AppCompatActivity
{
  TextView nearestStationCode;
  TextView nearestStationName;
  TextView nearestStationShortName;
  LinearLayout nearestStationLayout;
  LinearLayout recentStationsLayout;
  AdView adView;
  RecyclerView recentStationsRecycler;
  TextListAdapter recentStationsAdapter;
  RecentStationsStore recentStationsStore;
  SearchResultAdapter2 searchResultAdapter;
  private FrameLayout adContainer;
  AVLoadingIndicatorView loadingIndicator;
  private FusedLocationProviderClient locationClient;
  RailDataAdapter railDataAdapter;
  LinearLayout defaultLayout;
  LinearLayout searchResultsLayout;
  StationFilterAdapter stationFilterAdapter;
  EditText searchInput;
  ListView stationListView;
  ListView searchResultListView;
  /**
   * Raw list from loadPopularStops, filled on the background thread before SetAdapterRunnable is
   * posted to the UI thread.
   */
  ArrayList stationItems;
  /**
   * Name/code pairs for the StationFilterAdapter; set in the background task and read in
   * onPostExecute.
   */
  ArrayList filterStations;
  /**
   * Replaced in onCreate by the store's list, so row positions in the recents adapter index into
   * this list.
   */
  ArrayList<ArrayList<String>> recentStations = new ArrayList<>();
  /**
   * Empty until the background task loads located stops, so a nearest-station search made earlier
   * would match nothing.
   */
  private List<Station> stationLocations = new ArrayList<>();
  
  /**
   * Computes the haversine distance from the location to each station and keeps those within 20
   * km, keyed by distance. It then shows the first entry in the order DoubleKeyComparator gives.
   * Two stations at exactly the same distance share a key, so the later one replaces the earlier
   * one.
   */
  static void findNearestStation(SearchStation station, Location location)
  {
    HashMap<Double, Station> nearbyStations = new HashMap<>();
    for (Station candidate : station.stationLocations)
    {
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      double stationLatitude = candidate.latitude;
      double stationLongitude = candidate.longitude;
      double deltaLatitude = Math.toRadians(stationLatitude - latitude);
      double deltaLongitude = Math.toRadians(stationLongitude - longitude);
      // Haversine distance in kilometres (earth radius 6371 km)
      double halfDeltaLatitude = deltaLatitude / 2.0D;
      double sinHalfLatitude = Math.sin(halfDeltaLatitude);
      double haversine = Math.sin(halfDeltaLatitude) * sinHalfLatitude + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(stationLatitude)) * Math.sin(deltaLongitude / 2.0D) * Math.sin(deltaLongitude / 2.0D);
      // The central angle is 2·atan2(√a, √(1−a)), scaled by the earth radius. Example: a 0.1°
      // latitude gap at the same longitude gives 0.001745 rad × 6371 ≈ 11.1 km, which is within
      // range.
      double distance = Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0D - haversine)) * 2.0D * 6371.0D;
      // Inclusive limit; if no station is within 20 km, the map stays empty and the card stays
      // hidden.
      if (distance <= 20.0D) {
        nearbyStations.put(distance, candidate);
      }
    }
    if (!nearbyStations.isEmpty())
    {
      Station nearest;
      // With one match there is nothing to order, so the only value is taken directly.
      if (nearbyStations.size() == 1)
      {
        nearest = nearbyStations.values().iterator().next();
      }
      else
      {
        ArrayList<Map.Entry<Double, Station>> entries = new ArrayList<>(nearbyStations.entrySet());
        Collections.sort(entries, new DoubleKeyComparator());
        // LinkedHashMap keeps the sorted insertion order, so its first iterator entry is the first
        // sorted entry.
        LinkedHashMap<Double, Station> sortedStations = new LinkedHashMap<>();
        for (Map.Entry<Double, Station> entry : entries)
        {
          sortedStations.put(entry.getKey(), entry.getValue());
        }
        nearest = sortedStations.entrySet().iterator().next().getValue();
      }
      station.showNearestStation(nearest);
    }
  }
  
  protected final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.c_search_station);
    recentStationsRecycler = ((RecyclerView)findViewById(R.id.frequent_list));
    stationListView = ((ListView)findViewById(R.id.station_list));
    searchResultListView = ((ListView)findViewById(R.id.search_list));
    searchResultsLayout = ((LinearLayout)findViewById(R.id.main_container));
    defaultLayout = ((LinearLayout)findViewById(R.id.recents_container));
    railDataAdapter = new RailDataAdapter(this);
    loadingIndicator = ((AVLoadingIndicatorView)findViewById(R.id.loader));
    recentStationsLayout = ((LinearLayout)findViewById(R.id.linearLayout));
    getIntent().getBooleanExtra("is_picking", false);
    recentStationsStore = new RecentStationsStore(this);
    recentStationsAdapter = new TextListAdapter(recentStationsStore.getRecentStations());
    recentStations = recentStationsStore.getRecentStations();
    // With no recent picks, the whole recents section is hidden.
    if (recentStationsStore.getRecentStations().isEmpty()) {
      recentStationsLayout.setVisibility(View.GONE);
    }
    nearestStationLayout = ((LinearLayout)findViewById(R.id.cardView1));
    nearestStationCode = ((TextView)findViewById(R.id.station_code));
    nearestStationName = ((TextView)findViewById(R.id.station_name));
    nearestStationShortName = ((TextView)findViewById(R.id.recent_item));
    // The card stays hidden until showNearestStation fills it.
    nearestStationLayout.setVisibility(View.GONE);
    locationClient = LocationServices.getFusedLocationProviderClient(this);
    searchInput = ((EditText)findViewById(R.id.search_edit_text));
    LinearLayout searchBar = (LinearLayout)findViewById(R.id.search_bar);
    new AsyncTask<Void, Void, Void>()
    {
      @Override
      protected Void doInBackground(Void... voids)
      {
        try
        {
          RailDatabaseHelper databaseHelper = new RailDatabaseHelper(SearchStation.this);
          // The database must exist on disk before it is opened, so the copy comes first.
          databaseHelper.copyDatabaseIfMissing();
          databaseHelper.openDatabase();
          railDataAdapter.createDatabase();
          railDataAdapter.open2();
          stationItems = railDataAdapter.loadPopularStops();
          // Posted in the middle of the task so popular stops can appear before the slower
          // location and pair queries finish.
          runOnUiThread(new SetAdapterRunnable(SearchStation.this));
          stationLocations = railDataAdapter.getStopsWithLocation();
          filterStations = (ArrayList)railDataAdapter.getStopNameCodePairs();
          railDataAdapter.close();
          databaseHelper.close();
        }
        catch (Exception exception)
        {
          System.out.println("EEEEEEEEEEEEEEEEEEEE  ");
          System.out.println(exception.getMessage());
        }
        return null;
      }
      
      @Override
      protected void onPostExecute(Void result)
      {
        super.onPostExecute(result);
        try
        {
          loadingIndicator.hide();
          stationFilterAdapter = new StationFilterAdapter(SearchStation.this, filterStations);
          stationListView.setAdapter(stationFilterAdapter);
          // Permission is requested only after loading, so stationLocations is already filled when
          // a location arrives.
          requestLocationPermission(SearchStation.this);
        }
        catch (Exception exception)
        {
          System.out.println("ERROR >>>>  ");
          System.out.println(exception.getMessage());
        }
      }
      
      @Override
      protected void onPreExecute()
      {
        super.onPreExecute();
        loadingIndicator.show();
      }
    }.execute(new Void[0]);
    searchInput.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable) {}
      
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count)
      {
        // Typing before the filter adapter exists does nothing.
        if (stationFilterAdapter != null)
        {
          // 0 is View.VISIBLE and 4 is View.INVISIBLE. The first typed character flips the layouts
          // and filters, and later characters only filter.
          if (searchResultsLayout.getVisibility() == 0) {
            stationFilterAdapter.filterItems(sequence.toString());
          }
          if (searchResultsLayout.getVisibility() == 4)
          {
            searchResultsLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.INVISIBLE);
            stationFilterAdapter.filterItems(sequence.toString());
          }
          // Clearing the text, for example with the clear button, filters on the empty string and
          // then switches back to the recents layout.
          if (sequence == "" || sequence.length() == 0)
          {
            searchResultsLayout.setVisibility(View.INVISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);
          }
        }
      }
    });
    recentStationsRecycler.setLayoutManager(new LinearLayoutManager(this));
    recentStationsRecycler.setAdapter(recentStationsAdapter);
    recentStationsAdapter.setListener(new TextListAdapter.TextRowListener()
    {
      @Override
      public void onRowSelected(int position)
      {
        // When picking, the choice is passed through AttrIds instead of an activity result. Both
        // paths finish the activity.
        if (AttrIds.stationSelected)
        {
          // Each recent row holds the code at index 0 and the name at index 1.
          AttrIds.selectedStation = recentStations.get(position).get(1);
          AttrIds.selectedStationCode = recentStations.get(position).get(0);
        }
        else
        {
          System.out.println("CLICKED >>>>>>  ");
          System.out.println(recentStations);
          Intent intent = new Intent();
          intent.putExtra("STATION", recentStations.get(position).get(1));
          intent.putExtra("STATION_CODE", recentStations.get(position).get(0));
          // -1 is Activity.RESULT_OK.
          setResult(-1, intent);
        }
        finish();
      }
    });
    stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The position refers to the adapter's current, possibly filtered, items, so the item is
        // read from the adapter and not from filterStations.
        LabelValue item = (LabelValue)stationFilterAdapter.getItem(position);
        if (AttrIds.stationSelected)
        {
          AttrIds.selectedStation = item.getLabel();
          AttrIds.selectedStationCode = item.getValue();
        }
        else
        {
          System.out.println("CLICKED >>>>>>  ");
          Intent intent = new Intent();
          intent.putExtra("STATION", item.getLabel());
          intent.putExtra("STATION_CODE", item.getValue());
          setResult(-1, intent);
        }
        // Picks from this list are saved as recent in both paths, while recent-row and
        // nearest-card picks are not saved again.
        recentStationsStore.saveRecentStation(item.getLabel(), item.getValue());
        finish();
      }
    });
    searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Each StationRecord maps to the same extras: the name goes to STATION and the code to
        // STATION_CODE.
        StationRecord item;
        if (AttrIds.stationSelected)
        {
          item = (StationRecord)searchResultAdapter.getItem(position);
          AttrIds.selectedStation = item.getName();
          AttrIds.selectedStationCode = item.getCode();
        }
        else
        {
          item = (StationRecord)searchResultAdapter.getItem(position);
          System.out.println("CLICKED >>>>>>  ");
          Intent intent = new Intent();
          intent.putExtra("STATION", item.getName());
          intent.putExtra("STATION_CODE", item.getCode());
          setResult(-1, intent);
        }
        // Saved under name and code, like a pick from the filter list.
        recentStationsStore.saveRecentStation(item.getName(), item.getCode());
        finish();
      }
    });
    // Focus goes to the search box so the user can type at once.
    searchInput.requestFocus();
    adContainer = ((FrameLayout)findViewById(R.id.google_ad_layout));
    adView = new AdView(this);
    adView.setAdUnitId(getString(R.string.ad_banner));
    adContainer.addView(adView);
    AdRequest request = new AdRequest.Builder().build();
    // 393216 is FOCUS_BLOCK_DESCENDANTS, so the ad's children cannot take focus away from the
    // search box.
    adView.setDescendantFocusability(393216);
    DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
    // The adaptive banner width is given in dp: pixels divided by density, for example 1080 px at
    // density 3.0 gives 360 dp.
    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(displayMetrics.widthPixels / displayMetrics.density));
    adView.setAdSize(adSize);
    adView.loadAd(request);
    ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        finish();
      }
    });
    ((ImageView)findViewById(R.id.clearSearch)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        searchInput.getText().clear();
      }
    });
    nearestStationLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AttrIds.stationSelected)
        {
          // The card's text views are the only source here, so this reads back what
          // showNearestStation wrote.
          AttrIds.selectedStation = nearestStationName.getText().toString();
          AttrIds.selectedStationCode = nearestStationCode.getText().toString();
        }
        else
        {
          Intent intent = new Intent();
          intent.putExtra("STATION", nearestStationName.getText().toString());
          intent.putExtra("STATION_CODE", nearestStationCode.getText().toString());
          setResult(-1, intent);
        }
        finish();
      }
    });
  }
  
  @Override
  protected void onDestroy()
  {
    // Releases the banner's resources with the activity.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }
  
  /**
   * A value of 0 means PERMISSION_GRANTED. The request is made only when both fine and coarse
   * location are denied; otherwise the location is fetched at once. Request code 1 is the one
   * checked in onRequestPermissionsResult.
   */
  static void requestLocationPermission(SearchStation station)
  {
    if ((ContextCompat.checkSelfPermission(station, "android.permission.ACCESS_FINE_LOCATION") != 0) && (ContextCompat.checkSelfPermission(station, "android.permission.ACCESS_COARSE_LOCATION") != 0)) {
      ActivityCompat.requestPermissions(station, new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" }, 1);
    } else {
      station.fetchLastLocation();
    }
  }
  
  /**
   * Shows the card with the full name and code. The short label is the first space-separated word,
   * for example "New Delhi" gives "New". Any failure here, such as a null name, leaves the short
   * label unchanged.
   */
  private void showNearestStation(Station station)
  {
    nearestStationLayout.setVisibility(View.VISIBLE);
    nearestStationName.setText(station.name);
    nearestStationCode.setText(station.code);
    try
    {
      nearestStationShortName.setText(station.name.split(" ")[0]);
    }
    catch (Exception exception) {}
  }
  
  /**
   * Checks permission again because it is also reached from the permission result whether or not
   * access was granted, and it returns when neither permission is held. getLastLocation can give
   * null when no fix is cached, and then nothing is shown. The listener is tied to the activity,
   * so it is dropped when the activity stops.
   */
  private void fetchLastLocation()
  {
    if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0)) {
      return;
    }
    locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>()
    {
      @Override
      public void onSuccess(Location location)
      {
        if (location != null) {
          findNearestStation(SearchStation.this, location);
        }
      }
    });
  }
  
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any non-empty result, even a denial, leads to fetchLastLocation, which makes its own
    // permission check.
    if ((requestCode == 1) && (grantResults.length > 0)) {
      fetchLastLocation();
    }
  }
}
