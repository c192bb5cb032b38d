package audio.musicplayer.android.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.view.View;

import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.service.SongService;

/**
 * A visualizer page: the playing song's spectrum as bars, from its own Visualizer on
 * SongService.mp's audio session while the panel is attached. type sets the look: type * 4 bars,
 * a hue of (type - 10) * 40 degrees, and odd types mirror the bars about the middle. The drawing
 * is moved by offsetX and offsetY; enabled starts the capture.
 */
public class DrawingPanel extends View implements Visualizer.OnDataCaptureListener {

    private final int type;
    private final int offsetX, offsetY;
    private final boolean enabled;
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private byte[] fft;

    public DrawingPanel(Context context, int type, int offsetX, int offsetY, boolean enabled) {
        super(context);
        this.type = type;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.enabled = enabled;
        paint.setColor(Color.HSVToColor(new float[]{(type - 10) * 40, 0.8f, 1f}));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // As in PlayerPagerFragment, nothing is captured without a running service and player.
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getContext());
        if (isServiceRunning && SongService.mp != null) {
            visualizer = new Visualizer(SongService.mp.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        this.fft = fft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fft == null) {
            return;
        }
        canvas.translate(offsetX, offsetY);
        int bars = type * 4;
        int bins = fft.length / 2 - 1;
        float barWidth = getWidth() / (float) bars;
        int height = getHeight();
        for (int i = 0; i < bars; i++) {
            // One bin per bar, spread over the bins; its magnitude in dB, a byte bin reaching
            // about 43 dB.
            int k = 1 + i * bins / bars;
            double magnitude = Math.hypot(fft[2 * k], fft[2 * k + 1]);
            float level = magnitude < 1 ? 0 : Math.min(1f, (float) (20 * Math.log10(magnitude)) / 43f);
            float barHeight = level * height;
            float left = i * barWidth;
            float top = type % 2 == 1 ? (height - barHeight) / 2 : height - barHeight;
            canvas.drawRect(left + 1, top, left + barWidth - 1, top + barHeight, paint);
        }
    }
}
