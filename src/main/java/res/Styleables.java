package res;

import com.fensabex.railways.pnr.R;

/** Styleable arrays that app/seekbar reads by index (R.styleable under the names the code uses). */
public final class Styleables {
    /** Indices: 1 indicator colour, 2 indicator elevation, 6 indicator text appearance. */
    public static final int[] indicatorAttrs = R.styleable.DiscreteSeekBarIndicator;

    private Styleables() {
    }
}
