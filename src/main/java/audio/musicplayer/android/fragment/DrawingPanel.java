package audio.musicplayer.android.fragment;

import android.content.Context;
import android.view.View;

public class DrawingPanel extends View {
    public DrawingPanel(Context context, int type, int a, int b, boolean c) {
        super(context);
    }
}
