/*
 * Reads a bundled SQLite rail timetable (stops, routes, trips, stop_times, calendars, fares,
 * classes) and returns results as plain lists, maps, arrays and records. Call createDatabase and
 * then open2 before any query method, because every query reads the shared database field that
 * open2 sets. Several methods build on others: name/code pairs and station lists join the separate
 * full scans of stops by position. getStopNameCodeList reuses getStopsForRoute. Two loaders
 * instead parse one-line text assets, and loadPopularStops also looks up stop names in the
 * database.
 */
package app.rail.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.alarm.Station;

import adapters.LabelValue;

import app.ui.ViewHelpersKt;

import records.StationRecord;

public final class RailDataAdapter {
    
    /**
     * Owns the copy-and-open work for the database file; RailDataAdapter's close delegates to it.
     */
    private RailDatabaseHelper helper;
    
    private final Context context;
    /**
     * Null until open2 succeeds. Every method that queries the database dereferences it.
     */
    private SQLiteDatabase database;

    public RailDataAdapter(Context ctx) {
        this.context = ctx;
        helper = new RailDatabaseHelper(ctx);
    }


    public void close() {
        helper.close();
    }

    /**
     * Copies the database asset into the app's databases directory only if no file exists there
     * yet. A copy failure is logged and not rethrown. Returns this so the call can be chained with
     * open2.
     */
    public RailDataAdapter createDatabase() {
        try {
            helper.copyDatabaseIfMissing();
        } catch (Exception ioe) {
            Log.e("DataAdapter", ioe.toString() + "  UnableToCreateDatabase");

        }
        return this;
    }

    /**
     * Returns the code column of every stops row in table order. An empty table gives an empty
     * list, because the loop runs getCount times.
     */
    @SuppressLint("Range")
    public ArrayList<String> getAllStopCodes() {
        ArrayList<String> codeList = new ArrayList<>();
        String stopCodesQuery = "SELECT * from stops ";
        Cursor mCur = database.rawQuery(stopCodesQuery, null);
        mCur.moveToFirst();
        for (int i = 0; i < mCur.getCount(); i++) {
            codeList.add(mCur.getString(mCur.getColumnIndex("code")));
           mCur.moveToNext();
        }
        mCur.close();

        return codeList;
    }

    /**
     * Returns one {lat, lon} string pair per stops row, in the same row order as getAllStopCodes
     * and getAllStopNames, which callers rely on when they pair these lists by index.
     */
    @SuppressLint("Range")
    public ArrayList<String[]> getAllStopCoordinates() {
        ArrayList<String[]> cList = new ArrayList<>();
        String stopCodesQuery = "SELECT * from stops ";
        Cursor mCur = database.rawQuery(stopCodesQuery, null);
        mCur.moveToFirst();
        for (int i = 0; i < mCur.getCount(); i++) {
            cList.add(new String[]{mCur.getString(mCur.getColumnIndex("lat")), mCur.getString(mCur.getColumnIndex("lon"))});
            mCur.moveToNext();
        }
        mCur.close();

        return cList;
    }

    /**
     * Returns the name column of every stops row in table order. Its indices line up with
     * getAllStopCodes only if both queries return rows in the same order.
     */
    @SuppressLint("Range")
    public ArrayList<String> getAllStopNames() {
        ArrayList<String> nameList = new ArrayList<>();
        String stopNamesQuery = "SELECT * from stops ";
        Cursor mCur = database.rawQuery(stopNamesQuery, null);
        mCur.moveToFirst();
        for (int i = 0; i < mCur.getCount(); i++) {
            nameList.add(mCur.getString(mCur.getColumnIndex("name")));
            mCur.moveToNext();
        }
        mCur.close();

        return nameList;
    }

    /**
     * Builds LabelValue(name, code) by index from two separate scans of stops. It iterates over
     * the code list, so a name list shorter than the code list would make get throw.
     */
    public List<LabelValue> getStopNameCodePairs() {
        ArrayList<LabelValue> nameCodeList = new ArrayList<>();
        ArrayList<String> codeList = getAllStopCodes();
        ArrayList<String> nameList = getAllStopNames();
        System.out.println("PRINTING >>>>>");
        System.out.println(nameList.size() == codeList.size());
        for (int i = 0; i < codeList.size(); i++) {
            nameCodeList.add(new LabelValue(nameList.get(i), codeList.get(i)));
        }
        return nameCodeList;
    }

    /**
     * Returns one map per stop with keys code, name, longitude and latitude. The keys differ from
     * the column names lon and lat. An SQLiteException, such as a missing table, is swallowed and
     * gives whatever rows were collected so far.
     */
    @SuppressLint("Range")
    public ArrayList<HashMap<String, String>> getStopMaps() {
        ArrayList<HashMap<String, String>> stopMapList = new ArrayList<>();
        try {

            String stopsQuery = "SELECT * from stops ";
            Cursor mCur = database.rawQuery(stopsQuery, null);
            mCur.moveToFirst();
            for (int i = 0; i < mCur.getCount(); i++) {
                HashMap<String, String> stopMap = new HashMap<>();
                stopMap.put("code", mCur.getString(mCur.getColumnIndex("code")));
                stopMap.put("name", mCur.getString(mCur.getColumnIndex("name")));
                stopMap.put("longitude", mCur.getString(mCur.getColumnIndex("lon")));
                stopMap.put("latitude", mCur.getString(mCur.getColumnIndex("lat")));
                stopMapList.add(stopMap);
                mCur.moveToNext();
            }
            mCur.close();
        }catch (SQLiteException ignored){ }
        return stopMapList;
    }

    /**
     * Turns getStopsForRoute's {code, name} arrays into LabelValue(name, code), keeping
     * stop_sequence order. An unknown route or any exception gives an empty list.
     */
    public ArrayList<LabelValue> getStopNameCodeList(String tid) {
        try {
            ArrayList<LabelValue> rList = new ArrayList<>();
            ArrayList<String[]> cs = getStopsForRoute(tid);
            if (cs.size() == 0) {
                return new ArrayList<>();
            }
            for (int i = 0; i < cs.size(); i++) {
                rList.add(new LabelValue(cs.get(i)[1], cs.get(i)[0]));
            }
        return rList;
        }catch (Exception ioe){
            return new ArrayList<>();
        }

    }

    /**
     * Returns the route's operating days as a binary string of at least seven digits. It uses the
     * days value of the first calendar row matched by any trip of the route with this short name.
     * No match, a blank value or a non-integer value gives "".
     */
    @SuppressLint("Range")
    public String getDaysBinary(String tId) {
        try {
            // The three-level IN subquery goes from route short name to route ids, then to their
            // trips' calendar ids, then to calendar days. Only the first resulting row is read.
            String daysQuery = "SELECT calendars.days from calendars where calendars.id IN (SELECT trips.calendar_id from trips where route_id In (SELECT routes.id from routes where routes.short_name = ?))";

            String daysBin = "";
            Cursor mCursor = database.rawQuery(daysQuery, new String[]{String.valueOf(tId)});
            if (mCursor != null && mCursor.getCount() != 0) {
                mCursor.moveToFirst();
                String tv;
                tv = mCursor.getString(mCursor.getColumnIndex("days"));
                mCursor.close();
                // A null or blank days value returns before parseInt, so no number is produced.
                if (tv == null || tv.trim().isEmpty()) {
                    return "";
                }
                int days = Integer.parseInt(tv);
                // Padded to seven digits, Monday first: "127" gives "1111111" and "5" gives "0000101".
                daysBin = Integer.toBinaryString(days);
                if (daysBin.trim().length() < 7) {
                    System.out.println("SSSSSSSSSSSS 0");
                    System.out.println((7 - daysBin.trim().length()));
                    // The prefix length is 7 minus the current length: days 12 gives "1100",
                    // substring(4) of "0000000" is "000", and the result is "0001100". A value
                    // above 127 yields more than seven digits and is returned untruncated.
                    daysBin = "0000000".substring(daysBin.trim().length()) + daysBin;
                }
            }

            if (mCursor != null) {
                mCursor.close();
            }
            // daysBin stays "" when the query found no row.
            return daysBin;
        } catch (Exception ioe) {
            System.out.println("DATA---- :: mCur CATCH: " + ioe);
        }

        return "";
    }


    /**
     * Finds trips that stop at stop code sCode and later at dCode. Each result is a map with tid
     * (the route short name), src_dep_time and dst_arr_time, ordered by departure time from the
     * source. An exception is printed and the list built so far is returned.
     */
    @SuppressLint("Range")
    public ArrayList<HashMap<String, String>> getDirectTrips(String sCode, String dCode) {
        ArrayList<HashMap<String, String>> tList = new ArrayList<>();
        try {

            // Each placeholder inside IN (?) binds one string, so each side matches exactly one
            // stop code. The WHERE clause requires the source to come earlier in stop_sequence and
            // either depart before the destination's arrival time or on an earlier runday, which
            // admits trips that cross midnight. GROUP BY trips.id keeps one row per trip.
            String direct_trip_query = "SELECT trips.id AS t_id, trips.domain_id AS tripDomainId, routes.id AS r_id, routes.domain_id AS r_domain_id,\n" +
                    " routes.short_name AS r_short_name, routes.long_name AS r_long_name, cal.id AS c_id, cal.days AS c_days,\n" +
                    " cal.start_date AS c_start_date, cal.end_date AS c_end_date, start_st.id AS sst_id, start_st.trip_id AS\n" +
                    " sst_trip_id, start_st.stop_id AS sst_stop_id, start_st.arrival_time AS sst_arrival_time, start_st.departure_time\n" +
                    " AS sst_departure_time, start_st.stop_sequence AS sst_stop_sequence, start_st.runday AS\n" +
                    " sst_runday, start_st.distance AS sst_distance, start_st.platform_number AS sst_platform_number,\n" +
                    " end_st.id AS est_id, end_st.trip_id AS est_trip_id, end_st.stop_id AS est_stop_id, end_st.arrival_time\n" +
                    " AS est_arrival_time, end_st.departure_time AS est_departure_time, end_st.stop_sequence AS \n" +
                    " est_stop_sequence, end_st.runday AS est_runday, end_st.distance AS est_distance, end_st.platform_number \n" +
                    " AS est_platform_number FROM trips INNER JOIN routes ON trips.route_id = routes.id INNER JOIN calendars \n" +
                    " AS cal ON trips.calendar_id = cal.id INNER JOIN stop_times AS start_st ON trips.id = start_st.trip_id \n" +
                    " INNER JOIN stops AS start_stop ON start_st.stop_id = start_stop.id INNER JOIN stop_times AS end_st ON \n" +
                    " trips.id = end_st.trip_id INNER JOIN stops AS end_stop ON end_st.stop_id = end_stop.id WHERE\n" +
                    " (start_st.departure_time < end_st.arrival_time OR start_st.runday < end_st.runday)" +
                    " AND start_st.stop_sequence < end_st.stop_sequence" +
                    " AND start_stop.code IN \n" +
                    " (?) AND end_stop.code IN (?) \n" +
                    " GROUP BY trips.id  ORDER BY sst_departure_time ASC\n";
            // String.valueOf turns a null code into the text "null" rather than binding NULL.
            Cursor tCursor = database.rawQuery(direct_trip_query, new String[]{String.valueOf(sCode), String.valueOf(dCode)});
            if (tCursor.getCount() != 0) {
                tCursor.moveToFirst();
                for (int i = 0; i < tCursor.getCount(); i++) {
                    String p_tid = tCursor.getString(tCursor.getColumnIndex("r_short_name"));
                    String src_dep_time = tCursor.getString(tCursor.getColumnIndex("sst_departure_time"));
                    String dst_arr_time = tCursor.getString(tCursor.getColumnIndex("est_arrival_time"));
                    HashMap<String, String> parsedTrip = new HashMap<>();
                    parsedTrip.put("tid", p_tid);
                    parsedTrip.put("src_dep_time", src_dep_time);
                    parsedTrip.put("dst_arr_time", dst_arr_time);
                    tList.add(parsedTrip);
                    tCursor.moveToNext();
                }

            }
            tCursor.close();
            return tList;
        } catch (Exception ioe) {
            System.out.println("Catch1: " + ioe);
        }
        return tList;

    }

    /**
     * For each trip that calls at the stop with code sCode, returns [trip_id, latest
     * departure_time at that stop], sorted ascending by that time. A stop that appears twice in
     * one trip reports only its larger departure time.
     */
    @SuppressLint("Range")
    public ArrayList<ArrayList<String>> getTripsThroughStop(String sCode) {
        ArrayList<ArrayList<String>> tList = new ArrayList<>();
        try {
            String direct_trip_query = "SELECT st.trip_id, MAX(st.departure_time) AS last_endtime\n" +
                    "FROM stop_times AS st\n" +
                    "JOIN stops AS s ON st.stop_id = s.id\n" +
                    "WHERE s.code = ? \n" +
                    "GROUP BY st.trip_id order by last_endtime;\n";
            Cursor tCursor = database.rawQuery(direct_trip_query, new String[]{String.valueOf(sCode)});
            System.out.println("XXXXXXXXX  ");
            System.out.println(direct_trip_query);
            System.out.println(tCursor.getCount());

            if (tCursor.getCount() != 0) {
                tCursor.moveToFirst();
                for (int i = 0; i < tCursor.getCount(); i++) {
                    ArrayList<String> parsedTrip = new ArrayList<>();
                    parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("trip_id")));
                    parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("last_endtime")));
                    tList.add(parsedTrip);
                    tCursor.moveToNext();
                }

            }
            tCursor.close();
            return tList;
        } catch (Exception ioe) {
            System.out.println("Catch1: " + ioe);
        }
        return tList;

    }

    /**
     * Returns each stop_times row of the trip in stop_sequence order as [stop_id, arrival time or
     * "SRC", runday, departure time or "DST", distance]. An unknown trip gives an empty list,
     * because moveToFirst fails and isAfterLast is then true.
     */
    @SuppressLint("Range")
    public ArrayList<ArrayList<String>> getStopTimesForTrip(String tid) {
        ArrayList<ArrayList<String>> tList = new ArrayList<>();
        try {
            String direct_trip_query = "select * from stop_times where trip_id = ? ORDER by stop_sequence";
            Cursor tCursor = database.rawQuery(direct_trip_query, new String[]{String.valueOf(tid)});
            tCursor.moveToFirst();
            // Uses isAfterLast rather than a counter, so the loop also ends at once on an empty
            // cursor.
            while (!tCursor.isAfterLast()) {
                ArrayList<String> parsedTrip = new ArrayList<>();
                parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("stop_id")));
                try {
                    // A null arrival_time makes isEmpty throw a NullPointerException; the catch
                    // below turns that into "SRC", the same as an empty string.
                    String tempp = tCursor.getString(tCursor.getColumnIndex("arrival_time"));
                    if (tempp.isEmpty() || tempp.equalsIgnoreCase("")) {
                        parsedTrip.add("SRC");
                    } else {
                        parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("arrival_time")));
                    }
                } catch (Exception ioee) {
                    parsedTrip.add("SRC");
                }
                parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("runday")));
                try {
                    // Null or empty departure_time is marked "DST" the same way arrival is marked
                    // "SRC".
                    String tempp = tCursor.getString(tCursor.getColumnIndex("departure_time"));
                    if (tempp.isEmpty() || tempp.equalsIgnoreCase("")) {
                        parsedTrip.add("DST");
                    } else {
                        parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("departure_time")));
                    }
                } catch (Exception ioee) {
                    parsedTrip.add("DST");
                }

                parsedTrip.add(tCursor.getString(tCursor.getColumnIndex("distance")));
                tList.add(parsedTrip);
                tCursor.moveToNext();
            }
            tCursor.close();
            return tList;
        } catch (Exception ioe) {
            System.out.println("Catch1: " + ioe);
        }
        return tList;
    }


    /**
     * Returns the name of the first stop whose code equals stopCode, or "" when none matches.
     */
    @SuppressLint("Range")
    public String getStopName(String stopCode) {
        String stopName = "";
        String stopNameQuery = "SELECT stops.name from stops where" +
                " stops.code =   ?";

        Cursor mCursor = database.rawQuery(stopNameQuery, new String[]{String.valueOf(stopCode)});
        if (mCursor != null && mCursor.getCount() != 0) {
            mCursor.moveToFirst();
            stopName = mCursor.getString(mCursor.getColumnIndex("name"));
            mCursor.close();

            return stopName;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return "";
    }


    /**
     * Returns "lat,lon,Wifi" for the first stop with this code, or "" when there is none. A null
     * column shows up as the text "null" through string concatenation.
     */
    @SuppressLint("Range")
    public String getStopCoordinates(String sid) {
        String loc_query = "SELECT * from stops where code = ? ";
        Cursor mCur = database.rawQuery(loc_query, new String[]{String.valueOf(sid)});

        String coordinates = "";
        if (mCur.getCount() != 0) {
            mCur.moveToFirst();
            coordinates = mCur.getString(mCur.getColumnIndex("lat")) + "," +
                    mCur.getString(mCur.getColumnIndex("lon")) + "," +
                    mCur.getString(mCur.getColumnIndex("Wifi"));
        }
        mCur.close();
        return coordinates;
    }

    /**
     * Builds one Station per stop by zipping three independent scans of stops by position. A lat
     * or lon that is not a number makes parseDouble throw, and this method does not catch it.
     */
    public List<Station> getStopsWithLocation() {
        ArrayList<Station> stList = new ArrayList<>();
        ArrayList<String> codes = getAllStopCodes();
        ArrayList<String> names = getAllStopNames();
        ArrayList<String[]> coordinates = getAllStopCoordinates();
        for (int p = 0; p < codes.size(); p++) {
            stList.add(new Station(codes.get(p), Double.parseDouble(coordinates.get(p)[0]) ,
                    Double.parseDouble(coordinates.get(p)[1])  , names.get(p)));
        }
        return stList;
    }

    /**
     * Returns the long_name of the first route with this short name, or "" when none matches.
     */
    @SuppressLint("Range")
    public String getRouteLongName(String r_short_name) {
        String stopName = "";
        String stopNameQuery = "SELECT routes.long_name from routes  where" +
                " routes.short_name =   ?";

        Cursor mCursor = database.rawQuery(stopNameQuery, new String[]{String.valueOf(r_short_name)});
        if (mCursor != null && mCursor.getCount() != 0) {
            mCursor.moveToFirst();
            stopName = mCursor.getString(mCursor.getColumnIndex("long_name"));
            mCursor.close();

            return stopName;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return "";
    }

    /**
     * Returns [code, name] for the stop with this id, in that order even though the SELECT lists
     * name first. An unknown id gives an empty list.
     */
    @SuppressLint("Range")
    public ArrayList<String> getStopCodeAndName(String stopId) {
        ArrayList<String> stopInfo = new ArrayList<>();
        String stopQuery = "SELECT stops.name,stops.code from stops  where" +
                " stops.id =   ?";

        Cursor mCursor = database.rawQuery(stopQuery, new String[]{String.valueOf(stopId)});
        if (mCursor != null && mCursor.getCount() != 0) {
            mCursor.moveToFirst();
            stopInfo.add(mCursor.getString(mCursor.getColumnIndex("code")));
            stopInfo.add(mCursor.getString(mCursor.getColumnIndex("name")));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return stopInfo;
    }

    /**
     * Returns every routes row as a RouteSummary(long_name, short_name, first_stop_id,
     * last_stop_id). Any exception is printed and the rows read so far are returned.
     */
    @SuppressLint("Range")
    public ArrayList<RouteSummary> getAllRoutes() {
        ArrayList<RouteSummary> routesList = new ArrayList<>();
        try {

            String[] columns = {"long_name", "short_name", "first_stop_id", "last_stop_id"};
            // Column indices are resolved once here, not on every row.
            Cursor cursor = database.query("routes", columns, null, null, null, null, null);

            if (cursor != null) {
                int longNameIndex = cursor.getColumnIndex("long_name");
                int shortNameIndex = cursor.getColumnIndex("short_name");
                int firstStopIdIndex = cursor.getColumnIndex("first_stop_id");
                int lastStopIdIndex = cursor.getColumnIndex("last_stop_id");

                // A new cursor starts before the first row, so moveToNext alone visits every row,
                // including the first.
                while (cursor.moveToNext()) {
                    String longName = cursor.getString(longNameIndex);
                    String shortName = cursor.getString(shortNameIndex);
                    String firstStopId = cursor.getString(firstStopIdIndex);
                    String lastStopId = cursor.getString(lastStopIdIndex);

                    routesList.add(new RouteSummary(longName, shortName, firstStopId, lastStopId));
                }
                cursor.close();
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
        }
        return routesList;
    }

    /**
     * Parses the train-routes asset instead of the database. Each entry is "short,long,first,last"
     * and becomes RouteSummary(long, short, first, last). Entries missing fields, or an empty
     * file, raise an exception that is silently caught, leaving the routes parsed before it.
     */
    @SuppressLint("Range")
    public ArrayList<RouteSummary> loadTrainRoutes() {
        ArrayList<String> popList = new ArrayList<>();
        ArrayList<RouteSummary> ppList = new ArrayList<>();
        try {
            InputStream ims = context.getAssets().open("NEWDB/trainppt.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ims));
            // the asset holds a single line of '|'-separated entries; the last part is skipped
            String str = reader.readLine();
            String[] categories = str.split("\\|");
            for (int i = 0; i < categories.length - 1; i++) {
                popList.add(categories[i]);
            }
            reader.close();
            ims.close();

            for (int i = 0; i < popList.size(); i++) {
                // "12,Express,5,9" gives RouteSummary("Express", "12", "5", "9"): the first two
                // fields swap places.
                String[] p = popList.get(i).split(",");
                ppList.add(new RouteSummary(p[1], p[0], p[2], p[3]));
                System.out.println(p[0]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return ppList;
    }

    /**
     * Parses the popular-stops asset, where each entry is "code,value". Each entry becomes
     * StationRecord(name looked up by code, code, value). A code not in the stops table makes
     * indexOf return -1 and get(-1) throw; that exception is swallowed, and the records built so
     * far are returned.
     */
    @SuppressLint("Range")
    public ArrayList<StationRecord> loadPopularStops() {
        ArrayList<String> popList = new ArrayList<>();
        ArrayList<StationRecord> ppList = new ArrayList<>();
        try {
            InputStream ims = context.getAssets().open("NEWDB/popsts.txt");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ims));
            // the asset holds a single line of '|'-separated entries; the last part is skipped
            String str = reader.readLine();
            String[] categories = str.split("\\|");
            for (int i = 0; i < categories.length - 1; i++) {
                popList.add(categories[i]);
            }
            reader.close();
            ims.close();
            for (int i = 0; i < popList.size(); i++) {
                // Reruns both full stop scans for every entry and relies on their row order
                // matching, so a name is found at the code's index.
                ppList.add(new StationRecord(getAllStopNames().get(getAllStopCodes().indexOf(popList.get(i).split(",")[0])),
                        popList.get(i).split(",")[0],
                        popList.get(i).split(",")[1]));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return ppList;
    }


    /**
     * Looks up the first fare/class/calendar row for the route with short name s1. It returns
     * [route id, s1, long_name, fare type, days, class, ""], or an empty list when nothing matches
     * or an exception occurs.
     */
    @SuppressLint("Range")
    public ArrayList<String> getFareInfo(String s1) {
        ArrayList<String> retList = new ArrayList<>();
        try {
            // fares links to a route only through route_types.route_type, and classes through
            // route_types.class_id. LIMIT 1 keeps an arbitrary first join row when a route has
            // several trips or classes.
            String src_dst_stops_query = "SELECT\n" +
                    "    fares.type AS fare_type,\n" +
                    "    classes.*,\n" +
                    "    calendars.days,\n" +
                    "    routes.long_name,\n" +
                    "    routes.id as routeID \n" +
                    "FROM\n" +
                    "    fares\n" +
                    "JOIN\n" +
                    "    route_types ON fares.train_type = route_types.route_type\n" +
                    "JOIN\n" +
                    "    classes ON classes.id = route_types.class_id\n" +
                    "JOIN\n" +
                    "    trips ON route_types.route_id = trips.route_id\n" +
                    "JOIN\n" +
                    "    calendars ON trips.calendar_id = calendars.id\n" +
                    "JOIN\n" +
                    "    routes ON route_types.route_id = routes.id\n" +
                    "WHERE\n" +
                    "    route_types.route_id = (SELECT routes.id FROM routes WHERE routes.short_name = ?)\n" +
                    "LIMIT 1;\n";

            System.out.println("SSSSSSS");
            System.out.println(src_dst_stops_query);
            Cursor mCur = database.rawQuery(src_dst_stops_query, new String[]{String.valueOf(s1)});

            if (mCur.getCount() != 0) {
                mCur.moveToFirst();
                retList.add(mCur.getString(mCur.getColumnIndex("routeID")));
                retList.add(s1);
                retList.add(mCur.getString(mCur.getColumnIndex("long_name")));
                retList.add(mCur.getString(mCur.getColumnIndex("fare_type")));
                retList.add(mCur.getString(mCur.getColumnIndex("days")));
                retList.add(mCur.getString(mCur.getColumnIndex("class")));
                retList.add("");
            }
            mCur.close();
            return retList;

        } catch (Exception e) {
            System.out.println("Catch2: " + e.toString());
            return retList;
        }

    }


    /**
     * Returns [route id, short_name, long_name, "", normalised days, class id, ""] for the route
     * with this id. This is the same seven-slot layout as getFareInfo, with the fare-type slot
     * left empty. An unknown id or an exception gives an empty list.
     */
    @SuppressLint("Range")
    public ArrayList<String> getRouteInfoById(String routeId) {
        ArrayList<String> retList = new ArrayList<>();
        try {
            // Unlike getFareInfo, this join leaves out fares, so a route without a fare row still
            // matches.
            String route_info_query = "SELECT\n" +
                    "    classes.*,\n" +
                    "    calendars.days,\n" +
                    "    routes.long_name,\n" +
                    "    routes.id AS routeID,\n" +
                    "    routes.short_name \n" +
                    "FROM\n" +
                    "    route_types\n" +
                    "JOIN\n" +
                    "    classes ON classes.id = route_types.class_id\n" +
                    "JOIN\n" +
                    "    trips ON route_types.route_id = trips.route_id\n" +
                    "JOIN\n" +
                    "    calendars ON trips.calendar_id = calendars.id\n" +
                    "JOIN\n" +
                    "    routes ON route_types.route_id = routes.id\n" +
                    "WHERE\n" +
                    "    route_types.route_id = ?\n" +
                    "LIMIT 1;\n";
            System.out.println("SSSSSSS");
            System.out.println(route_info_query);
            Cursor mCur = database.rawQuery(route_info_query, new String[]{String.valueOf(routeId)});
            mCur.moveToFirst();

            if (mCur.getCount() != 0) {
                retList.add(mCur.getString(mCur.getColumnIndex("routeID")));
                retList.add(mCur.getString(mCur.getColumnIndex("short_name")));
                retList.add(mCur.getString(mCur.getColumnIndex("long_name")));
                retList.add("");
                // The days text goes through bitmaskToDayNames and then back through
                // dayNamesToBitmask before it is stored.
                retList.add(ViewHelpersKt.dayNamesToBitmask(ViewHelpersKt.bitmaskToDayNames(mCur.getString(mCur.getColumnIndex("days")))));
                // Of the selected columns, only classes.* can provide a column named id. routes.id
                // is aliased to routeID.
                retList.add(mCur.getString(mCur.getColumnIndex("id")));
                retList.add("");
            }
            mCur.close();
            return retList;

        } catch (Exception e) {
            System.out.println("Catch2: " + e.toString());
            return retList;
        }

    }


    /**
     * Same result layout as getRouteInfoById, except that the route id is first resolved from the
     * short name in a subquery.
     */
    @SuppressLint("Range")
    public ArrayList<String> getRouteInfoByShortName(String r_short_name) {
        ArrayList<String> retList = new ArrayList<>();
        try {
            String route_info_query = "SELECT\n" +
                    "    classes.*,\n" +
                    "    calendars.days,\n" +
                    "    routes.long_name,\n" +
                    "    routes.id AS routeID,\n" +
                    "    routes.short_name \n" +
                    "FROM\n" +
                    "    route_types\n" +
                    "JOIN\n" +
                    "    classes ON classes.id = route_types.class_id\n" +
                    "JOIN\n" +
                    "    trips ON route_types.route_id = trips.route_id\n" +
                    "JOIN\n" +
                    "    calendars ON trips.calendar_id = calendars.id\n" +
                    "JOIN\n" +
                    "    routes ON route_types.route_id = routes.id\n" +
                    "WHERE\n" +
                    "  route_types.route_id =  (SELECT routes.id from routes where routes.short_name = ?)LIMIT 1;\n";
            System.out.println("SSSSSSS");
            System.out.println(route_info_query);
            Cursor mCur = database.rawQuery(route_info_query, new String[]{String.valueOf(r_short_name)});
            mCur.moveToFirst();

            if (mCur.getCount() != 0) {
                retList.add(mCur.getString(mCur.getColumnIndex("routeID")));
                retList.add(mCur.getString(mCur.getColumnIndex("short_name")));
                retList.add(mCur.getString(mCur.getColumnIndex("long_name")));
                retList.add("");
                retList.add(ViewHelpersKt.dayNamesToBitmask(ViewHelpersKt.bitmaskToDayNames(mCur.getString(mCur.getColumnIndex("days")))));
                retList.add(mCur.getString(mCur.getColumnIndex("id")));
                retList.add("");
            }
            mCur.close();
            return retList;

        } catch (Exception e) {
            System.out.println("Catch2: " + e.toString());
            return retList;
        }

    }

    /**
     * Returns {first_stop_id, last_stop_id} for the first route with this short name. Both slots
     * stay null when no route matches.
     */
    @SuppressLint("Range")
    public String[] getFirstAndLastStopIds(String r_short_name) {
        String[] res = new String[2];
        String stopNameQuery = "Select * from routes where routes.short_name = ? ";

        Cursor mCursor = database.rawQuery(stopNameQuery, new String[]{String.valueOf(r_short_name)});
        mCursor.moveToFirst();

        if (mCursor.getCount() != 0) {
            res[0] = mCursor.getString(mCursor.getColumnIndex("first_stop_id"));
            res[1] = mCursor.getString(mCursor.getColumnIndex("last_stop_id"));
        }
        mCursor.close();
        return res;
    }

    /**
     * Returns {code, name} for each stop of the route with short name tid, in stop_sequence order.
     * An unknown short name returns an empty list before the second query runs.
     */
    @SuppressLint("Range")
    public ArrayList<String[]> getStopsForRoute(String tid) {
        ArrayList<String[]> stopsList = new ArrayList<>();

        String tripQuery = "SELECT routes.id from routes where short_name = ? ";
        String tripId = "";
        Cursor mCurrr = database.rawQuery(tripQuery, new String[]{String.valueOf(tid)});
        if (mCurrr.getCount() == 0) {
            tripId = "";
        } else {
            mCurrr.moveToFirst();
            tripId = mCurrr.getString(mCurrr.getColumnIndex("id"));
        }
        mCurrr.close();
        // The getCount()==0 branch leaves tripId as "", which this check turns into an early empty
        // result.
        if (tripId.equals("")) {
            return new ArrayList<>();
        }
        // the route id is used as the trip id
        String target_trip_id = tripId;

        // The join returns one stops row per stop_times row, so a stop visited twice appears
        // twice.
        String modified_query = "SELECT stops.*\n" +
                "FROM stops\n" +
                "JOIN stop_times ON stops.id = stop_times.stop_id\n" +
                "WHERE stop_times.trip_id = ?\n" +
                "ORDER BY stop_times.stop_sequence;\n ";

        mCurrr = database.rawQuery(modified_query, new String[]{String.valueOf(target_trip_id)});
        mCurrr.moveToFirst();
        for (int k = 0; k < mCurrr.getCount(); k++) {
            String stCode = mCurrr.getString(mCurrr.getColumnIndex("code"));
            String stName = mCurrr.getString(mCurrr.getColumnIndex("name"));
            stopsList.add(new String[]{stCode, stName});
            mCurrr.moveToNext();
        }
        mCurrr.close();
        return stopsList;

    }

    /**
     * Opens the file read-write through the helper, then closes that handle and keeps a readable
     * database from SQLiteOpenHelper in the database field. Failures are only logged, which leaves
     * database unset and makes later queries fail.
     */
    public RailDataAdapter open2() {
        try {
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
        } catch (Exception sqle) {
            Log.e("DataAdapter", "open >>" + sqle.toString());
        }
        return this;
    }

}
