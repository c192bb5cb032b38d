package audio.musicplayer.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;

import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.service.SongService;

/**
 * Page 0: waves of the playing song, captured by a Visualizer on SongService.mp's audio session.
 * The view follows this fragment's pause, resume and destroy.
 */
public class AudioVisualizationFragment extends Fragment {

    private GLAudioVisualizationView audioVisualizationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        audioVisualizationView = new GLAudioVisualizationView(getActivity(), null);
        // Without a running service and player nothing is linked, and the waves stay down.
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
        if (isServiceRunning && SongService.mp != null) {
            audioVisualizationView.linkTo(DbmHandler.Factory.newVisualizerHandler(getActivity(),
                    SongService.mp.getAudioSessionId()));
        }
        return audioVisualizationView;
    }

    @Override
    public void onResume() {
        super.onResume();
        audioVisualizationView.onResume();
    }

    @Override
    public void onPause() {
        audioVisualizationView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        audioVisualizationView.release();
        super.onDestroyView();
    }
}
