/*
 * Orders map entries by their keys, cast to Double, in ascending numeric order; an entry whose key
 * is not a Double throws ClassCastException.
 */
package com.fensabex.railways.pnr;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        Double value1 = (Double) e1.getKey();
        Double value2 = (Double) e2.getKey();
        return value1.compareTo(value2);

    }
}
