package audio.musicplayer.android.fragment;

import android.support.v4.app.Fragment;

public class Bassboostfragament extends Fragment {
}
