/*
 * Draws and animates a marker that morphs between a small circle of closedSize and a bubble as
 * large as the shorter side of its bounds, with one sharp corner turned downward. animateOpen and
 * animateClose set a direction and schedule updater. Every frame, updater eases the progress with
 * an accelerate-decelerate curve, moves scale from its start value toward 1 or 0, rebuilds the
 * path and invalidates. When the time runs out, the listener hears show after an opening or hide
 * after a closing. The colour blends from the default colour to the enabled-pressed colour as
 * scale grows.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The marker of the discrete seekbar's indicator: a drop that grows from a small circle of the
 * closed size into a square-ish bubble filling the bounds (open), and shrinks back (close).
 */
public class SpinnerDrawable extends Drawable {

    /** Told when an open animation ends (show) and when a close animation ends (hide). */
    public interface AnimationListener {
        void onShowRequested();

        void onHideRequested();
    }

    /**
     * One frame at 60 per second; the integer division gives 16 ms.
     */
    private static final long FRAME = 1000 / 60;
    private static final int DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final float closedSize;
    private final int openColor;
    private final int closedColor;
    private AnimationListener listener;
    private int inset;
    /**
     * Openness, from 0 (closed circle) to 1 (full bubble); it drives the size, corner, offset and
     * colour.
     */
    private float scale;
    /**
     * The scale when the current animation began, so an interrupted animation carries on from
     * where it stopped.
     */
    private float fromScale;
    private boolean closing;
    private long startTime;
    /**
     * Length of the running animation, shortened in proportion to the distance still left.
     */
    private int duration = DURATION;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - startTime;
            // The next frame is scheduled before this one is drawn. Progress is elapsed /
            // duration, so 125 ms of 250 gives 0.5 before easing.
            if (elapsed < duration) {
                scheduleSelf(this, now + FRAME);
                update(interpolator.getInterpolation((float) elapsed / duration));
            } else {
                // The final frame uses factor 1 so that scale lands exactly on its target before
                // the listener is told.
                unscheduleSelf(this);
                update(1f);
                notifyListener();
            }
        }
    };

    public SpinnerDrawable(ColorStateList colors, int closedSize) {
        this.closedSize = closedSize;
        this.closedColor = colors.getDefaultColor();
        // The open colour is the colour for the enabled and pressed state, falling back to the
        // default when the list defines none.
        this.openColor = colors.getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, closedColor);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Room kept below the bubble while it is closed or growing. */
    public void setInset(int inset) {
        this.inset = inset;
    }

    public Path getPath() {
        return path;
    }

    public void animateOpen() {
        animateTo(false);
    }

    public void animateClose() {
        animateTo(true);
    }

    public void stop() {
        unscheduleSelf(updater);
    }

    /**
     * Cancels any running animation first, so only one updater chain runs at a time.
     */
    private void animateTo(boolean close) {
        unscheduleSelf(updater);
        closing = close;
        // remaining is the share of the full travel left. Closing from scale 0.4 leaves 0.4, so
        // the duration becomes 100 ms.
        float remaining = close ? scale : 1f - scale;
        // When scale is already at the target, the listener is told at once and no frames run.
        if (remaining <= 0f) {
            notifyListener();
            return;
        }
        fromScale = scale;
        duration = (int) (DURATION * remaining);
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(updater, startTime + FRAME);
    }

    private void update(float factor) {
        float target = closing ? 0f : 1f;
        // Linear interpolation from fromScale: opening from 0.4 with factor 0.5 gives 0.4 + 0.6 ×
        // 0.5 = 0.7.
        scale = fromScale + (target - fromScale) * factor;
        computePath(getBounds());
        invalidateSelf();
    }

    private void notifyListener() {
        if (listener != null) {
            if (closing) {
                listener.onHideRequested();
            } else {
                listener.onShowRequested();
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        computePath(bounds);
    }

    private void computePath(Rect bounds) {
        path.reset();
        // The side grows from closedSize to the shorter bound. With closedSize 20, bounds 100 ×
        // 120 and scale 0.5, it is 20 + 80 × 0.5 = 60.
        float size = closedSize + (Math.min(bounds.width(), bounds.height()) - closedSize) * scale;
        float half = size / 2f;
        // The bottom-left radius shrinks from half at scale 0 (a full circle) to 0 at scale 1 (a
        // sharp corner).
        float corner = half * (1f - scale);
        // The square starts at the top-left of the bounds; the matrix below moves it into place.
        rect.set(bounds.left, bounds.top, bounds.left + size, bounds.top + size);
        path.addRoundRect(rect, new float[]{half, half, half, half, half, half, corner, corner}, Path.Direction.CCW);
        matrix.reset();
        // The sharp corner points down, under the centre of the bubble.
        matrix.postRotate(-45, bounds.left + half, bounds.top + half);
        // Centres the square horizontally. While closed it shifts down toward bounds.bottom minus
        // inset; at scale 1 the vertical shift is 0, so the open bubble sits at the top.
        matrix.postTranslate((bounds.width() - size) / 2f, (bounds.bottom - size - inset) * (1f - scale));
        path.transform(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until a path has been built.
        if (!path.isEmpty()) {
            paint.setColor(blend(closedColor, openColor, scale));
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Mixes each 8-bit channel linearly, so f 0.5 between channel values 0 and 200 gives 100. The
     * unsigned shift keeps the alpha byte from carrying the sign.
     */
    private static int blend(int from, int to, float f) {
        float g = 1f - f;
        int a = (int) (((from >>> 24) & 0xff) * g + ((to >>> 24) & 0xff) * f);
        int r = (int) (((from >> 16) & 0xff) * g + ((to >> 16) & 0xff) * f);
        int gr = (int) (((from >> 8) & 0xff) * g + ((to >> 8) & 0xff) * f);
        int b = (int) ((from & 0xff) * g + (to & 0xff) * f);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded shape leaves transparent pixels around it.
        return PixelFormat.TRANSLUCENT;
    }
}
