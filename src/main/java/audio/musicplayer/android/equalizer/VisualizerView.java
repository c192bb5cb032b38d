package audio.musicplayer.android.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform capture as a line across the view.
 */
public class VisualizerView extends View {

    private byte[] mBytes;
    private float[] mPoints;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#FF5722"));
    }

    /**
     * Waveform bytes are unsigned 8-bit samples, 128 being silence.
     */
    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        if (mPoints == null || mPoints.length < (mBytes.length - 1) * 4) {
            mPoints = new float[(mBytes.length - 1) * 4];
        }
        float width = getWidth();
        float height = getHeight();
        for (int i = 0; i < mBytes.length - 1; i++) {
            // Each segment joins sample i to sample i + 1; (byte) (b + 128) turns a sample into
            // -128..127 around the middle line.
            mPoints[i * 4] = width * i / (mBytes.length - 1);
            mPoints[i * 4 + 1] = height / 2 + ((byte) (mBytes[i] + 128)) * (height / 2) / 128;
            mPoints[i * 4 + 2] = width * (i + 1) / (mBytes.length - 1);
            mPoints[i * 4 + 3] = height / 2 + ((byte) (mBytes[i + 1] + 128)) * (height / 2) / 128;
        }
        canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
    }
}
