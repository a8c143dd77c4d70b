/*
 * Builds toasts: a plain platform toast, or a styled one with a coloured rounded background, an
 * optional icon and coloured text. showSuccess and showError use fixed success and error colours
 * with white text and return the toast without showing it. showCustomToast shows its toast at
 * once.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// Plain and coloured toasts; the caller shows the returned toast.
public final class ToastUtils {
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int ERROR_COLOR = Color.parseColor("#D32F2F");

    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast showSuccess(Context context, CharSequence text, int duration) {
        return styled(context, text, null, SUCCESS_COLOR, Color.WHITE, duration);
    }

    public static Toast showError(Context context, CharSequence text, int duration) {
        return styled(context, text, null, ERROR_COLOR, Color.WHITE, duration);
    }

    public static void showCustomToast(Context context, CharSequence text, Drawable icon, int backgroundColor,
                                       int textColor, int duration) {
        styled(context, text, icon, backgroundColor, textColor, duration).show();
    }

    private static Toast styled(Context context, CharSequence text, Drawable icon, int backgroundColor,
                                int textColor, int duration) {
        // 12 dp in pixels, so pad is 24 px on a density-2 screen. It serves as the padding, the
        // corner radius and the gap after the icon.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(pad);
        layout.setBackground(background);
        // With no icon, the layout holds only the text.
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            // Right padding only, to separate the icon from the text.
            iconView.setPadding(0, 0, pad, 0);
            layout.addView(iconView);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        layout.addView(textView);
        // The custom layout replaces the standard toast view; the duration passes through
        // unchanged, such as Toast.LENGTH_SHORT.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
    }
}
