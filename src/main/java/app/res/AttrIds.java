package app.res;

// The station picked in the station search screen, handed back to the screen that opened it.
public final class AttrIds {
    public static boolean stationSelected;
    public static String selectedStation;
    public static String selectedStationCode;

    private AttrIds() {
    }
}
