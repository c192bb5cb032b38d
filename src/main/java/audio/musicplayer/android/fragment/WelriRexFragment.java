package audio.musicplayer.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.service.SongService;
import welrirex.VisualizerDbmHandler;
import welrirex.WelriRexView;

/**
 * Page 0: bars of the playing song, captured by a Visualizer on SongService.mp's audio session.
 * The view follows this fragment's pause, resume and destroy.
 */
public class WelriRexFragment extends Fragment {

    private WelriRexView welriRexView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        welriRexView = new WelriRexView(getActivity());
        // Without a running service and player nothing is linked, and the bars stay down.
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
        if (isServiceRunning && SongService.mp != null) {
            welriRexView.linkTo(new VisualizerDbmHandler(SongService.mp.getAudioSessionId()));
        }
        return welriRexView;
    }

    @Override
    public void onResume() {
        super.onResume();
        welriRexView.onResume();
    }

    @Override
    public void onPause() {
        welriRexView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        welriRexView.release();
        super.onDestroyView();
    }
}
