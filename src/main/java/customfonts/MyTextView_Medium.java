/*
 * A TextView that draws in the system sans-serif-medium family. Each constructor calls init after
 * super, so this typeface replaces one set from XML attributes.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// A TextView in the app's medium font.
public class MyTextView_Medium extends AppCompatTextView {
    public MyTextView_Medium(Context context) {
        super(context);
        init();
    }

    public MyTextView_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView_Medium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The medium weight comes from the family name itself, so the style stays NORMAL.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
