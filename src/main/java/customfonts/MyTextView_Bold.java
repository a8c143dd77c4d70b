/*
 * A TextView that always draws in the system sans-serif family with the bold style. Each of the
 * three constructors calls init after super, so this typeface replaces one set from XML
 * attributes.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// A TextView in the app's bold font.
public class MyTextView_Bold extends AppCompatTextView {
    public MyTextView_Bold(Context context) {
        super(context);
        init();
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
