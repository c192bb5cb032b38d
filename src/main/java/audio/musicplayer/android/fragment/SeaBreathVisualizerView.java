package audio.musicplayer.android.fragment;

import android.content.Context;

import audio.musicplayer.android.equalizer.VisualizerView;

public class SeaBreathVisualizerView extends VisualizerView {
    public SeaBreathVisualizerView(Context context) {
        super(context);
    }
}
