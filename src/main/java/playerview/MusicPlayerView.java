/*
 * Draws a grey ring with an orange arc for the played share of the song and, inside it, a circular
 * cover that can spin. start posts a Runnable that advances rotateDegrees by VELOCITY and reposts
 * itself every ROTATE_DELAY ms while isRotating is true; stop clears the flag and drops the
 * pending post. setProgress and setMax just store their values and request a redraw, and onDraw
 * fits the ring and cover to the view's current width and height.
 */
package playerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round player view: a circular cover that turns while playing, with the song's progress (in
 * seconds) as an arc around it. Taps go to the view's OnClickListener.
 */
public class MusicPlayerView extends View {
    /**
     * Milliseconds between two turning steps, and the degrees turned in each.
     */
    private static final int ROTATE_DELAY = 16;
    /**
     * At 0.5 degrees per 16 ms step, a full turn takes 720 steps, about 11.5 seconds.
     */
    private static final float VELOCITY = 0.5f;

    /**
     * The Runnable checks this before each step, so clearing it alone halts the turning at the
     * next tick.
     */
    public boolean isRotating;

    private Drawable cover;
    private float rotateDegrees;
    private int progress;
    /**
     * Until setMax is called, progress is read as a share of 100.
     */
    private int max = 100;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loadedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path coverClip = new Path();

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (isRotating) {
                updateCoverRotate();
                postDelayed(this, ROTATE_DELAY);
            }
        }
    };

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels, e.g. 12 px at density 3.0; onDraw reads it back from
        // emptyPaint to space the ring and the cover.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(stroke);
        emptyPaint.setColor(Color.LTGRAY);
        loadedPaint.setStyle(Paint.Style.STROKE);
        loadedPaint.setStrokeWidth(stroke);
        loadedPaint.setStrokeCap(Paint.Cap.ROUND);
        loadedPaint.setColor(Color.parseColor("#FF5722"));
    }

    public void setCoverDrawable(int resId) {
        setCoverDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setCoverDrawable(Drawable drawable) {
        cover = drawable;
        invalidate();
    }

    public void start() {
        isRotating = true;
        // Dropping any pending post first keeps repeated start calls from running two loops, which
        // would double the turning speed.
        removeCallbacks(rotate);
        postDelayed(rotate, ROTATE_DELAY);
    }

    public void stop() {
        isRotating = false;
        removeCallbacks(rotate);
    }

    /**
     * Turns the cover one step; start() repeats it while rotating.
     */
    public void updateCoverRotate() {
        // The modulo keeps the angle within 0 to 360; e.g. 359.5 + 0.5 wraps to 0.
        rotateDegrees = (rotateDegrees + VELOCITY) % 360;
        postInvalidate();
    }

    /**
     * Seconds played; also called from the player screen's progress thread, hence postInvalidate.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = emptyPaint.getStrokeWidth();
        // Leaving a full stroke inside the smaller half-size keeps the centred stroke inside the
        // view: a 200x300 view with a 12 px stroke gets radius 100 - 12 = 88.
        float radius = Math.min(cx, cy) - stroke;
        // A view that is too small, or not yet laid out with width 0, draws nothing.
        if (radius <= 0) {
            return;
        }
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(ring, 0, 360, false, emptyPaint);
        // A max of zero or less skips the arc rather than divide by it. Progress above max is
        // capped to a full circle, and 90 of 180 sweeps 180 degrees.
        if (max > 0) {
            // Clockwise from the top, the played share of the song.
            canvas.drawArc(ring, -90, 360f * Math.min(progress, max) / max, false, loadedPaint);
        }

        if (cover != null) {
            // Placing the cover two strokes inside the ring's centre line leaves a gap of 1.5
            // strokes between the cover and the ring's inner edge.
            float coverRadius = radius - 2 * stroke;
            canvas.save();
            coverClip.reset();
            coverClip.addCircle(cx, cy, coverRadius, Path.Direction.CW);
            // The circular clip turns the square drawable into a disc, and restore undoes both the
            // clip and the rotation.
            canvas.clipPath(coverClip);
            canvas.rotate(rotateDegrees, cx, cy);
            // Bounds are set on every draw, so a change in the view's size is picked up.
            cover.setBounds((int) (cx - coverRadius), (int) (cy - coverRadius),
                    (int) (cx + coverRadius), (int) (cy + coverRadius));
            cover.draw(canvas);
            canvas.restore();
        }
    }
}
