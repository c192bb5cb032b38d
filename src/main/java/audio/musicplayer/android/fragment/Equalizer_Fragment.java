package audio.musicplayer.android.fragment;

import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.widget.SeekBar;

public class Equalizer_Fragment extends Fragment {
    public static SeekBar vol;
    public static AudioManager audioManager;
}
