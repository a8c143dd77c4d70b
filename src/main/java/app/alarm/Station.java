package app.alarm;

// A station with its location, for finding the nearest one.
public class Station {
    public final String code;
    public final double latitude;
    public final double longitude;
    public final String name;

    public Station(String code, double latitude, double longitude, String name) {
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }
}
