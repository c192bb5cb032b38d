/*
 * Draws the latest waveform capture as a filled blue shape. updateVisualizer stores the bytes and
 * requests a redraw, and onDraw traces the samples from left to right.
 */
package audio.musicplayer.android.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import audio.musicplayer.android.equalizer.VisualizerView;

/**
 * The sea page: the waveform bytes as a wave filled down to the bottom edge.
 */
public class SeaBreathVisualizerView extends VisualizerView {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private byte[] bytes;

    public SeaBreathVisualizerView(Context context) {
        super(context);
        paint.setColor(Color.rgb(0, 120, 200));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void updateVisualizer(byte[] bytes) {
        this.bytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the first capture arrives.
        if (bytes == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, height);
        for (int i = 0; i < bytes.length; i++) {
            // Waveform samples are unsigned, 128 being silence at the middle; louder rises.
            float y = height / 2f - ((bytes[i] & 0xff) - 128) * height / 256f;
            // Samples are spread evenly so the last one reaches the right edge; with a height of
            // 200, byte 255 sits near the top at y 0.8 and byte 0 at y 200.
            path.lineTo(width * i / (float) (bytes.length - 1), y);
        }
        // Dropping to the bottom corner before closing makes the fill cover everything below the
        // wave.
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
