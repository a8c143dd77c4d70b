/*
 * Pairs a label string with a value string and returns them through getters; code in the same
 * package can also write the fields directly.
 */
package adapters;

public final class LabelValue {
    String label;
    String value;

    public LabelValue (String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel () {
        return this.label;
    }

    public String getValue () {
        return this.value;
    }

}
