// Stand-in for the DiscreteSeekBar library (not served here): a plain SeekBar whose value passes through the transformer.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar here, unlike the library's DiscreteSeekBar, which is a View of its own; a change
 * listener set on it replaces the one that keeps shownValue current.
 */
public class DiscreteSeekBar extends SeekBar {
    private NumericTransformer numericTransformer = new NumericTransformer() {
        @Override
        public int transform(int value) {
            return value;
        }
    };
    private int shownValue;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shownValue = numericTransformer.transform(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        numericTransformer = transformer;
        shownValue = numericTransformer.transform(getProgress());
    }

    public NumericTransformer getNumericTransformer() {
        return numericTransformer;
    }

    public int getShownValue() {
        return shownValue;
    }

    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }
}
