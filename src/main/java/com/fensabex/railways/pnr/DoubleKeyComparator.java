/*
 * Orders Map.Entry objects by their Double keys in ascending Double.compareTo order; a non-entry
 * or non-Double key throws ClassCastException, and a null key throws NullPointerException.
 */
package com.fensabex.railways.pnr;

import java.util.Comparator;
import java.util.Map;

// Double-key comparator
final class DoubleKeyComparator implements Comparator {
    public int compare(Object obj1, Object obj2)
    {
        Map.Entry item1=(Map.Entry)obj1;
        Map.Entry item2=(Map.Entry)obj2;

        Double key1=(Double)item1.getKey();
        Double key2=(Double)item2.getKey();

        return key1.compareTo(key2);
    }
}
