package welrirex;

import java.util.Arrays;

/**
 * Turns captured data of type T into the two float arrays its linked view draws: bytes, each
 * layer's level in dB, and fft, each layer's amplitude, both scaled to 0..1.
 */
public abstract class DbmHandler<T> {

    private InnerWelriRex welriRex;
    private int layersCount;
    private float[] bytes;
    private float[] fft;

    /**
     * Called by the view on linkTo; the arrays are reused for every capture.
     */
    void setUp(InnerWelriRex welriRex, int layersCount) {
        this.welriRex = welriRex;
        this.layersCount = layersCount;
        bytes = new float[layersCount];
        fft = new float[layersCount];
    }

    /**
     * Subclasses pass each capture here; it is dropped until a view is linked and after release.
     */
    protected void onDataReceived(T data) {
        if (welriRex == null) {
            return;
        }
        onDataReceivedImpl(data, layersCount, bytes, fft);
        welriRex.onDataReceived(bytes, fft);
    }

    /**
     * Fills bytes and fft, one value per layer, from one capture.
     */
    protected abstract void onDataReceivedImpl(T data, int layersCount, float[] bytes, float[] fft);

    public void onResume() {
        // A calm down still pending from onPause must not stop the rendering begun here.
        welriRex.calmDownListener(null);
        welriRex.startRendering();
    }

    /**
     * The bars are sent to zero and rendering stops once they have fallen to rest.
     */
    public void onPause() {
        welriRex.calmDownListener(new InnerWelriRex.CalmDownListener() {
            @Override
            public void onCalmedDown() {
                welriRex.stopRendering();
                welriRex.calmDownListener(null);
            }
        });
        Arrays.fill(bytes, 0);
        Arrays.fill(fft, 0);
        welriRex.onDataReceived(bytes, fft);
    }

    public void release() {
        welriRex.calmDownListener(null);
        welriRex.stopRendering();
        welriRex = null;
    }
}
