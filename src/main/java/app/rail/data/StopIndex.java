package app.rail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Station names with their {lat, lon} pairs, kept aligned by index.
 */
public class StopIndex {
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String[]> pairs = new ArrayList<>();

    public StopIndex(List<String> names, List<String[]> pairs) {
        // only positions present in both lists are kept, so indexOf on the names also indexes the pairs
        int n = Math.min(names.size(), pairs.size());
        for (int i = 0; i < n; i++) {
            this.names.add(names.get(i));
            this.pairs.add(pairs.get(i));
        }
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String[]> getPairs() {
        return pairs;
    }
}
