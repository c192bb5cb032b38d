/*
 * Inflates the bass panel's view, then init attaches a BassBoost and a Virtualizer to
 * SongService.mp's audio session, turns both on, and wires each knob to the matching effect's
 * strength. init reads the knobs from view, so it can run only after the layout is inflated in
 * onCreateView.
 */
package audio.musicplayer.android.fragment;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.musicplayer.android.R;
import audio.musicplayer.android.equalizer.KnobView;
import audio.musicplayer.android.service.SongService;

/**
 * The player screen's bass boost panel: bass boost and virtualizer knobs on the song service
 * player's session, as in EqualizerActivity.
 */
public class Bassboostfragament extends Fragment {
    /**
     * Static, so the effects stay on after the panel is gone; the engine drops an effect once its
     * last instance is released.
     */
    static BassBoost mBassBoost;
    static Virtualizer mVirtualizer;
    KnobView knob_bass, knob_virtualizer;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bassboostfragment, container, false);
        init();
        return view;
    }

    public void init() {
        knob_bass = (KnobView) view.findViewById(R.id.knob_bass);
        knob_virtualizer = (KnobView) view.findViewById(R.id.knob_virtualizer);

        // If either constructor throws, for example when SongService.mp is null, the static fields
        // keep what an earlier panel stored (null at first), and the listeners' null checks then
        // skip that effect. A failure on the Virtualizer leaves the BassBoost just made in place.
        try {
            // Attaches to the playing song's session; with no player the knobs stay unattached.
            mBassBoost = new BassBoost(0, SongService.mp.getAudioSessionId());
            mBassBoost.setEnabled(true);
            mVirtualizer = new Virtualizer(0, SongService.mp.getAudioSessionId());
            mVirtualizer.setEnabled(true);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Both knobs start at 5, and this is set before their listeners are attached.
        knob_bass.setProgress(5);
        knob_virtualizer.setProgress(5);

        knob_bass.setProgressChangeListener(new KnobView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean fromUser, int progress) {
                // Progress is shifted by one and scaled by ten, so progress 5 gives strength 60 on
                // the effect's 0..1000 strength scale.
                int currentPro = progress + 1;
                if (mBassBoost != null) {
                    mBassBoost.setStrength((short) (currentPro * 10));
                }
            }

            @Override
            public void onStartTrackingTouch(KnobView knobView, int progress) {

            }

            @Override
            public void onStopTrackingTouch(KnobView knobView, int progress) {

            }
        });

        knob_virtualizer.setProgressChangeListener(new KnobView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(boolean fromUser, int progress) {
                // This uses the same mapping as the bass knob, applied to the virtualizer.
                int currentPro = progress + 1;
                if (mVirtualizer != null) {
                    mVirtualizer.setStrength((short) (currentPro * 10));
                }
            }

            @Override
            public void onStartTrackingTouch(KnobView knobView, int progress) {

            }

            @Override
            public void onStopTrackingTouch(KnobView knobView, int progress) {

            }
        });
    }
}
