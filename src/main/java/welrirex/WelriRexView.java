package welrirex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Draws one bar per layer from what its DbmHandler sends: the dB level as the bar and the
 * amplitude as its brighter core. Bars rise at once and, while rendering, fall back a little each
 * frame; once all are at rest the CalmDownListener is told.
 */
public class WelriRexView extends View implements WelriRex, InnerWelriRex {

    private static final int LAYERS_COUNT = 16;
    // Share of the height a bar falls per frame.
    private static final float FALL = 0.08f;

    private final float[] levels = new float[LAYERS_COUNT];
    private final float[] amps = new float[LAYERS_COUNT];
    private final float[] targetLevels = new float[LAYERS_COUNT];
    private final float[] targetAmps = new float[LAYERS_COUNT];
    private final Paint paint = new Paint();

    private DbmHandler<?> handler;
    private CalmDownListener calmDownListener;
    private boolean rendering;

    public WelriRexView(Context context) {
        super(context);
    }

    @Override
    public <T> void linkTo(@NonNull DbmHandler<T> handler) {
        this.handler = handler;
        handler.setUp(this, LAYERS_COUNT);
    }

    // Without a linked handler there is nothing to follow.
    @Override
    public void onPause() {
        if (handler != null) {
            handler.onPause();
        }
    }

    @Override
    public void onResume() {
        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    @Override
    public void onDataReceived(float[] bytes, float[] fft) {
        System.arraycopy(bytes, 0, targetLevels, 0, LAYERS_COUNT);
        System.arraycopy(fft, 0, targetAmps, 0, LAYERS_COUNT);
        invalidate();
    }

    @Override
    public void startRendering() {
        rendering = true;
        invalidate();
    }

    @Override
    public void stopRendering() {
        rendering = false;
    }

    @Override
    public void calmDownListener(@Nullable CalmDownListener calmDownListener) {
        this.calmDownListener = calmDownListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (float) LAYERS_COUNT;
        float gap = barWidth / 5;
        int height = getHeight();
        boolean calm = true;
        for (int i = 0; i < LAYERS_COUNT; i++) {
            // Stopped rendering freezes the bars where they are.
            if (rendering) {
                levels[i] = Math.max(targetLevels[i], levels[i] - FALL);
                amps[i] = Math.max(targetAmps[i], amps[i] - FALL);
            }
            float left = i * barWidth + gap / 2;
            paint.setColor(Color.rgb(0, 150, 200));
            canvas.drawRect(left, height * (1 - levels[i]), left + barWidth - gap, height, paint);
            paint.setColor(Color.rgb(150, 230, 255));
            canvas.drawRect(left + gap, height * (1 - amps[i]), left + barWidth - 2 * gap, height, paint);
            if (levels[i] > 0 || amps[i] > 0) {
                calm = false;
            }
        }
        if (!rendering) {
            return;
        }
        if (calm) {
            if (calmDownListener != null) {
                calmDownListener.onCalmedDown();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }
}
