package navigation;

import android.content.Context;
import android.content.Intent;

/**
 * The screen that a picker opens next, chosen by the KEY_AC mode it was started with.
 */
public final class ScreenIntents {
    private ScreenIntents() {
    }

    /** Returns the intent for the mode's target screen, or null for an unknown mode. */
    public static Intent forMode(String mode, Context context) {
        if ("COACH_LOCCATOR".equals(mode)) return screen(context, "CoachLocatorDetails");
        if ("PLATFORM".equals(mode)) return screen(context, "PlatformEnquiryDetails");
        if ("AC_TRAIN_SCH".equals(mode)) return screen(context, "RouteResult");
        if ("ROUTE_SCHEDULD".equals(mode)) return screen(context, "TimeTable");
        if ("LIVE_STATION".equals(mode)) return screen(context, "StationStatusResult");
        return null;
    }

    private static Intent screen(Context context, String name) {
        return new Intent().setClassName(context, "com.fensabex.railways.pnr." + name);
    }
}
