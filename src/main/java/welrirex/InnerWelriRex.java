package welrirex;

import android.support.annotation.Nullable;

/**
 * Internal renderer contract: receives waveform and FFT data, starts or stops drawing, and reports
 * when it calms down.
 */
interface InnerWelriRex {

    void onDataReceived(float[] bytes, float[] fft);

    void startRendering();

    void stopRendering();

    /**
     * Passing null clears the listener.
     */
    void calmDownListener(@Nullable CalmDownListener calmDownListener);

    /**
     * Notified when the renderer has calmed down.
     */
    interface CalmDownListener {
        void onCalmedDown();
    }
}
