/*
 * Inflates the player pager, gives it a PlayerPagerAdapter, and on the matching page index hooks
 * an Android Visualizer to the MediaPlayer audio session of SongService so that captured waveform
 * bytes reach a visualizer view. The pager, adapter, visualizer and activity are static fields, so
 * updateVisualizer can be called without an instance. It still relies on onCreateView having set
 * activity first. At most one Visualizer is held: updateVisualizer releases the previous one
 * before building another, and onDestroyView releases it and clears the field.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.musicplayer.android.R;
import audio.musicplayer.android.equalizer.VisualizerView;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.service.SongService;

/**
 * Hosts the player pager. When Visualizer_fragment.pageIndex is 9, it feeds waveform bytes of the
 * playing song to the pager view tagged "vv_sea".
 */
public class PlayerPagerFragment extends Fragment {

    public static StaticViewPager playerPager;
    public static PlayerPagerAdapter playerPagerAdapter;

    public static Visualizer visualizer;
Bitmap stubBitmap;
    /**
     * Set in onCreateView; updateVisualizer passes it to Functions.isServiceRunning, so until a
     * view has been created that call receives null.
     */
    public static Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment1,container,false);
        Log.e("count0","ghnfhfg");
        activity = getActivity();

        playerPager = (StaticViewPager) view.findViewById(R.id.player_view_pager);
        playerPagerAdapter = new PlayerPagerAdapter(getActivity());
        playerPager.setAdapter(playerPagerAdapter);

        if(Visualizer_fragment.pageIndex==9){
            ++Visualizer_fragment.flag;
            // The 90 ms delay gives the pager time to create its pages before findViewWithTag
            // runs. If no tagged view is found, null is passed on, and each later
            // updateVisualizer(bytes) throws a NullPointerException that the capture listener
            // swallows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("count0",String.valueOf(Visualizer_fragment.pageIndex));
                    updateVisualizer((SeaBreathVisualizerView) playerPager.findViewWithTag(Constant.SEA_PAGE_TAG));
                }
            },90);

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
    public static void updateVisualizer(final VisualizerView visualizerView) {


        // Releasing first means a repeated call replaces the capture session instead of opening a
        // second one on the same audio session.
        if (visualizer != null) {
            Log.e("visualizer12","visualizer");
            visualizer.release();
        }

        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);

        // A Visualizer needs a live audio session id, so nothing is created unless the service is
        // running and its MediaPlayer exists.
        if (isServiceRunning && SongService.mp != null) {
            Log.e("visualizer","visualizer");
            visualizer = new Visualizer(SongService.mp.getAudioSessionId());
            // getCaptureSizeRange returns {min, max}; index 1 picks the largest size, which gives
            // the most waveform bytes per callback.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures at half the platform's maximum rate, with waveform on (true) and FFT off
            // (false), so only onWaveFormDataCapture delivers data.
            visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            try {
                                visualizerView.updateVisualizer(bytes);
                            } catch (NullPointerException e) {
                            }
                        }
                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

                        }
                    }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        }

    }


}
