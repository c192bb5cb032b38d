package playerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MusicPlayerView extends View {
    public boolean isRotating;

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverDrawable(int resId) {
    }

    public void setCoverDrawable(Drawable drawable) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void updateCoverRotate() {
    }

    public void setProgress(int progress) {
    }

    public void setMax(int max) {
    }
}
