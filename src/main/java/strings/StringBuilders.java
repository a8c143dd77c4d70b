/*
 * Joins the given strings, in order, into a new StringBuilder; a null part appends the text
 * "null".
 */
package strings;

public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
