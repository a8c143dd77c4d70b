package records;

// One station as listed by the station search: name, code and the state it lies in.
public class StationRecord {
    private final String name;
    private final String code;
    private final String stateName;

    public StationRecord(String name, String code, String stateName) {
        this.name = name;
        this.code = code;
        this.stateName = stateName;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getStateName() {
        return stateName;
    }
}
