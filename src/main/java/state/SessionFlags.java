package state;

/**
 * Flags that live for the app session.
 */
public final class SessionFlags {
    /** Set when the platform screen is opened from the train picker. */
    public static boolean platformFromSearch;

    private SessionFlags() {
    }
}
