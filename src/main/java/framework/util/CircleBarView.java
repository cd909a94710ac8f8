/*
 * Draws a ring-shaped progress indicator: a full oval track with an arc over it whose sweep
 * follows the progress field. setProgressNum drives that field through a ValueAnimator, and each
 * frame sets progress and invalidates so onDraw repaints. onDraw clamps the value to 0–100 before
 * turning it into degrees. Only one animator is held at a time.
 */
package framework.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrano.util.ICallBack;

/**
 * Circular progress ring: a grey track and a gold arc from the top, clockwise, covering
 * progress percent of the circle.
 */
public class CircleBarView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Percent of the circle shown; it may hold any value, since clamping happens only in onDraw.
     */
    private float progress = 0;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp in pixels and both paints share it; onDraw insets the oval by half of
        // it so the stroke stays inside the view.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public float getProgressNum() {
        return progress;
    }

    /**
     * Animates the arc from `from` to `to` percent over durationMs, then calls back. A new call
     * replaces a running animation, whose callback is then dropped. `scale` multiplies the drawn
     * percent (1 draws it as given).
     */
    public void setProgressNum(float to, float from, final float scale, int durationMs, final ICallBack callBack) {
        if (animator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise run the old callback.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // Example: animating from 0 to 50 with scale 2 ends at progress 100, a full ring.
                progress = (Float) a.getAnimatedValue() * scale;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Fires once at the natural end; an animation replaced by a later call never
                // reaches it.
                if (callBack != null) callBack.OnCallBack();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, trackPaint);
        // A progress of 130 draws as 100 (a full 360 degrees), and a negative one draws no arc.
        float p = Math.max(0, Math.min(100, progress));
        // A start angle of -90 is twelve o'clock, so 25 percent sweeps 90 degrees to three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * p / 100, false, arcPaint);
    }
}
