package audio.musicplayer.android.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import audio.musicplayer.android.R;
import audio.musicplayer.android.service.SongService;

/**
 * The player screen's equalizer panel: the music volume and the five bands of an Equalizer on the
 * song service player's session, shifted by 1500 as in EqualizerActivity.
 */
public class Equalizer_Fragment extends Fragment {
    /**
     * Static, so the player screen's volume keys and the visualizer panel's volume bar can move it.
     */
    public static SeekBar vol;
    public static AudioManager audioManager;
    /**
     * Static, so the effect stays on after the panel is gone; the engine drops an effect once its
     * last instance is released.
     */
    static Equalizer equalizer;
    private SeekBar[] bandSeekBars = new SeekBar[5];
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.equalizerfragment, container, false);
        init();
        return view;
    }

    public void init() {
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        vol = (SeekBar) view.findViewById(R.id.vol);
        // The bar's range is the music stream's index range, starting at its current index.
        vol.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        try {
            // Attaches to the playing song's session; with no player the bars stay unattached.
            equalizer = new Equalizer(0, SongService.mp.getAudioSessionId());
            equalizer.setEnabled(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        bandSeekBars[0] = (SeekBar) view.findViewById(R.id.vsb_1);
        bandSeekBars[1] = (SeekBar) view.findViewById(R.id.vsb_2);
        bandSeekBars[2] = (SeekBar) view.findViewById(R.id.vsb_3);
        bandSeekBars[3] = (SeekBar) view.findViewById(R.id.vsb_4);
        bandSeekBars[4] = (SeekBar) view.findViewById(R.id.vsb_5);
        for (short i = 0; i < 5; i++) {
            // max first, so progress above the default maximum is not clamped.
            bandSeekBars[i].setMax(3000);
            try {
                bandSeekBars[i].setProgress(equalizer.getBandLevel(i) + 1500);
            } catch (RuntimeException e) {
                bandSeekBars[i].setProgress(1500);
            }
            bandSeekBars[i].setOnSeekBarChangeListener(new SeekBarListener(i));
        }
    }

    /**
     * Progress 0..3000 is the band level -1500..1500 mB.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        short band;

        SeekBarListener(short band) {
            this.band = band;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                equalizer.setBandLevel(band, (short) (progress - 1500));
            } catch (Exception e) {
                Log.e("Unsupported", "UnsupportedOperationException");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
