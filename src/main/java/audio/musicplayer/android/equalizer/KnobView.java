package audio.musicplayer.android.equalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class KnobView extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(boolean fromUser, int progress);

        void onStartTrackingTouch(KnobView knobView, int progress);

        void onStopTrackingTouch(KnobView knobView, int progress);
    }

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
    }
}
