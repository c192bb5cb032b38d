package welrirex;

import android.media.audiofx.Visualizer;

/**
 * A DbmHandler fed by a Visualizer on an audio session: each FFT capture becomes the layers'
 * levels. Capturing runs only between onResume and onPause.
 */
public class VisualizerDbmHandler extends DbmHandler<byte[]> implements Visualizer.OnDataCaptureListener {

    private Visualizer visualizer;

    public VisualizerDbmHandler(int audioSessionId) {
        visualizer = new Visualizer(audioSessionId);
        // Index 1 of the range is the largest capture size.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate(), false, true);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        onDataReceived(fft);
    }

    /**
     * data holds the real parts of the first and last bins, then a real and imaginary pair for
     * each bin between; the bins are shared out evenly among the layers.
     */
    @Override
    protected void onDataReceivedImpl(byte[] data, int layersCount, float[] bytes, float[] fft) {
        int bins = data.length / 2 - 1;
        int perLayer = Math.max(1, bins / layersCount);
        for (int i = 0; i < layersCount; i++) {
            float sum = 0;
            int n = 0;
            for (int k = 1 + i * perLayer; k <= (i + 1) * perLayer && k <= bins; k++) {
                sum += (float) Math.hypot(data[2 * k], data[2 * k + 1]);
                n++;
            }
            float amplitude = n == 0 ? 0 : sum / n;
            fft[i] = Math.min(1f, amplitude / 128f);
            // A byte bin reaches at most about 43 dB.
            bytes[i] = amplitude < 1 ? 0 : Math.min(1f, (float) (20 * Math.log10(amplitude)) / 43f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visualizer.setEnabled(true);
    }

    @Override
    public void onPause() {
        visualizer.setEnabled(false);
        super.onPause();
    }

    @Override
    public void release() {
        super.release();
        visualizer.release();
    }
}
