package app.rail.data;

/**
 * One train as listed by the search screens: name, number, origin and destination.
 * The constructor takes the name before the number (as RailDataAdapter builds it).
 */
public class RouteSummary {
    private final String trainName;
    private final String trainNo;
    private final String originName;
    private final String destinationName;

    public RouteSummary(String trainName, String trainNo, String originName, String destinationName) {
        this.trainName = trainName;
        this.trainNo = trainNo;
        this.originName = originName;
        this.destinationName = destinationName;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public String getOriginName() {
        return originName;
    }

    public String getDestinationName() {
        return destinationName;
    }
}
