/*
 * Holds an int progress from 0 to MAX and draws it as a coloured arc over a grey track, with a
 * dark knob and a white pointer at the matching angle. A touch sends onStartTrackingTouch, then
 * each down and move turns the touch point into a progress through progressAt; up or cancel sends
 * onStopTrackingTouch. Every change goes through the private setProgress, which clamps, drops
 * unchanged values, redraws and tells the one listener. The public setProgress takes the same path
 * but reports fromUser as false.
 */
package audio.musicplayer.android.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round knob set by dragging around its centre. The pointer sweeps 270 degrees, from bottom left
 * (progress 0) over the top to bottom right (MAX).
 */
public class KnobView extends View {

    /**
     * onProgressChanged fires only when the value really changes; the start and stop calls bracket
     * one drag.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(boolean fromUser, int progress);

        void onStartTrackingTouch(KnobView knobView, int progress);

        void onStopTrackingTouch(KnobView knobView, int progress);
    }

    /**
     * The callers set a strength of (progress + 1) * 10, so 99 keeps it within the effects'
     * 0..1000.
     */
    private static final int MAX = 99;
    /**
     * Angles are measured clockwise from the top, so -135 is bottom left and -135 + 270 = 135 is
     * bottom right.
     */
    private static final float START_ANGLE = -135;
    private static final float SWEEP = 270;

    private int progress;
    private OnProgressChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(stroke);
        valuePaint.setColor(Color.parseColor("#FF5722"));
        knobPaint.setColor(Color.DKGRAY);
        pointerPaint.setStrokeWidth(stroke);
        pointerPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * For example, 150 is stored as 99. Progress starts at 0, so setting 0 on a new knob calls no
     * listener.
     */
    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(fromUser, progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down must return true, or the view gets no move and up events for the drag.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this, progress);
                }
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The touch's angle, clockwise from the top; touches in the gap below the knob go to the
     * nearer end.
     */
    private int progressAt(float x, float y) {
        // atan2(dx, -dy) gives 0 at the top, 90 to the right and ±180 at the bottom. A touch
        // straight right gives (90 + 135) / 270 * 99 = 82.5, which rounds to 83.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        // A touch just left of the bottom, at -170, becomes -135 and progress 0; just right of it,
        // at 170, becomes 135 and progress 99.
        angle = Math.max(START_ANGLE, Math.min(START_ANGLE + SWEEP, angle));
        return (int) Math.round((angle - START_ANGLE) / SWEEP * MAX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off so the arc's stroke stays inside the view.
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // Canvas angles start at 3 o'clock, ours at 12.
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, START_ANGLE - 90, SWEEP, false, trackPaint);
        // progress times the float SWEEP keeps the fraction: progress 33 sweeps 90 degrees.
        canvas.drawArc(arc, START_ANGLE - 90, SWEEP * progress / MAX, false, valuePaint);

        float knob = radius * 0.75f;
        canvas.drawCircle(cx, cy, knob, knobPaint);
        // The pointer runs from 40% to 90% of the knob radius; x uses sin and y subtracts cos
        // because screen y grows downward.
        double angle = Math.toRadians(START_ANGLE + SWEEP * progress / MAX);
        canvas.drawLine(cx + (float) Math.sin(angle) * knob * 0.4f, cy - (float) Math.cos(angle) * knob * 0.4f,
                cx + (float) Math.sin(angle) * knob * 0.9f, cy - (float) Math.cos(angle) * knob * 0.9f, pointerPaint);
    }
}
