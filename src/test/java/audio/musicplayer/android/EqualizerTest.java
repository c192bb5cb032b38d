/*
 * Robolectric tests that drive the equalizer screen and the player screen's panels with touch
 * events, then read the effects' levels and strengths and the player's state. Before each test, a
 * prepared and started MediaPlayer for a song added to the media store is placed in SongService.mp
 * and marked unpaused. SongService is also listed as a running service, all without starting the
 * service itself. Effects that the screens keep in private fields are read through effect by
 * reflection, and idle lets posted work finish.
 */
package audio.musicplayer.android;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import audio.musicplayer.android.activity.EqualizerActivity;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.fragment.Bassboostfragament;
import audio.musicplayer.android.fragment.Equalizer_Fragment;
import audio.musicplayer.android.fragment.RoundView_Fragment;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.service.SongService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The equalizer screen and the player screen's equalizer, bass and round panels. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /** A song playing in the service player, with the service listed as running. */
    @Before
    public void playing() throws Exception {
        // The media store provider is registered first, so Device.song can insert the song's row.
        Device.mediaStore();
        MediaPlayer mp = new MediaPlayer();
        // Device.song registers 185000 ms as the file's duration with the shadow player, so the
        // prepared player reports a 185-second song.
        mp.setDataSource(Device.song("Morning Light", "Anna Berg", "First Songs", 185000));
        mp.prepare();
        mp.start();
        // The service is never started here, so no onCreate replaces this player in the static
        // field.
        SongService.mp = mp;
        PlayerConstants.SONG_PAUSED = false;
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, SongService.class);
        // setServices makes the ActivityManager report exactly this one running service.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    private static void idle() {
        // Advances the main looper's clock by 300 ms and runs whatever falls due, such as posted
        // layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A press at (x, y) in the view's own coordinates, dragged nowhere, then let go. */
    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The effect a screen keeps in a field (the host's effects record no session on this SDK). */
    @SuppressWarnings("unchecked")
    private static <T> T effect(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows reading private fields, and a null owner reads a static field, as
        // the fragment checks below do.
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void equalizerScreenPresetBandAndKnobs() throws Exception {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().visible().get();
        idle();

        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        // The assertion ties spinner position 3 to preset number 3.
        spinner.setSelection(3);
        idle();
        assertEquals(3, EqualizerActivity.equalizer.getCurrentPreset());

        // A press three quarters along band 2's bar: 2250 of 0..3000 is +750 mB.
        SeekBar band = (SeekBar) activity.findViewById(R.id.vsb_2);
        // The press is three quarters along the track inside the padding; e.g. width 400 with 20
        // px padding on each side gives 20 + 360 * 0.75 = 290.
        touch(band, band.getPaddingLeft() + (band.getWidth() - band.getPaddingLeft() - band.getPaddingRight()) * 0.75f,
                band.getHeight() / 2f);
        // Bar vsb_2 is checked as band index 1, so the bar numbers start at 1 and the band indices
        // at 0.
        assertEquals(750, EqualizerActivity.equalizer.getBandLevel((short) 1));

        // The knob's right edge is 225 of its 270 degrees: progress 83, strength 840.
        View knob = activity.findViewById(R.id.knob_bass);
        touch(knob, knob.getWidth() - 1, knob.getHeight() / 2f);
        assertEquals(840, ((BassBoost) effect(activity, EqualizerActivity.class, "mBassBoost")).getRoundedStrength());
    }

    @Test
    public void closingKeepsTheEffectsOnTheSongAndReopeningReleasesTheOldOnes() throws Exception {
        ActivityController<EqualizerActivity> first = Robolectric.buildActivity(EqualizerActivity.class).setup();
        Equalizer equalizer = EqualizerActivity.equalizer;
        BassBoost bass = effect(first.get(), EqualizerActivity.class, "mBassBoost");
        Virtualizer virtualizer = effect(first.get(), EqualizerActivity.class, "mVirtualizer");
        Visualizer capture = effect(first.get(), EqualizerActivity.class, "mVisualizer");
        // The first screen goes fully through pause, stop and destroy before a second one is
        // built, so the checks below see its teardown and then the next creation.
        first.pause().stop().destroy();
        // The screen's waveform capture ends with it; the sound effects stay on the song.
        assertThrows(IllegalStateException.class, capture::getEnabled);
        assertTrue(equalizer.getEnabled());

        Robolectric.buildActivity(EqualizerActivity.class).setup();
        // A released audio effect throws IllegalStateException on getEnabled. These three lines
        // show that building the second screen released the first screen's effects, while the new
        // static equalizer is live.
        assertThrows(IllegalStateException.class, equalizer::getEnabled);
        assertThrows(IllegalStateException.class, bass::getEnabled);
        assertThrows(IllegalStateException.class, virtualizer::getEnabled);
        assertTrue(EqualizerActivity.equalizer.getEnabled());
    }

    private ExatraActivity playerScreen() {
        ExatraActivity activity = Robolectric.buildActivity(ExatraActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void playerScreenVolumeBassAndRoundPanels() throws Exception {
        ExatraActivity activity = playerScreen();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar vol = Equalizer_Fragment.vol;
        // The bar's range equals the music stream's top index, so a press at the track's right end
        // sets full volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), vol.getMax());
        touch(vol, vol.getWidth() - vol.getPaddingRight(), vol.getHeight() / 2f);
        assertEquals(vol.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar band = (SeekBar) activity.findViewById(R.id.vsb_5);
        touch(band, band.getPaddingLeft(), band.getHeight() / 2f);
        // A press at the left end of vsb_5 gives band index 4 its lowest level: position 0 of
        // 0..3000 is -1500 mB, on the same scale where 2250 gives +750.
        assertEquals(-1500, ((Equalizer) effect(null, Equalizer_Fragment.class, "equalizer")).getBandLevel((short) 4));

        activity.findViewById(R.id.bassboost_icon).performClick();
        idle();
        View knob = activity.findViewById(R.id.knob_virtualizer);
        // The top centre is halfway along the 270-degree sweep, 135 degrees, which gives progress
        // 50 and strength 510.
        touch(knob, knob.getWidth() / 2f, 0);
        assertEquals(510, ((Virtualizer) effect(null, Bassboostfragament.class, "mVirtualizer")).getRoundedStrength());

        activity.findViewById(R.id.circle_icon).performClick();
        idle();
        // The song is playing, so the round view spins once shown; the first tap pauses both the
        // player and the spin, and the second resumes both.
        assertTrue(RoundView_Fragment.mpv.isRotating);
        RoundView_Fragment.mpv.performClick();
        assertFalse(SongService.mp.isPlaying());
        assertFalse(RoundView_Fragment.mpv.isRotating);
        RoundView_Fragment.mpv.performClick();
        assertTrue(SongService.mp.isPlaying());
        assertTrue(RoundView_Fragment.mpv.isRotating);
    }

    @Test
    public void knobEndsKeepTheStrengthInRange() throws Exception {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().visible().get();
        idle();
        Virtualizer virtualizer = effect(activity, EqualizerActivity.class, "mVirtualizer");
        View knob = activity.findViewById(R.id.knob_virtualizer);
        // Presses in the gap below the knob's centre go to the nearer end of its sweep.
        touch(knob, knob.getWidth() / 2f + 1, knob.getHeight() - 1);
        // A pixel right of centre is nearest the high end of the sweep and reads 1000; a pixel
        // left of centre is nearest the low end and reads 10.
        assertEquals(1000, virtualizer.getRoundedStrength());
        touch(knob, knob.getWidth() / 2f - 1, knob.getHeight() - 1);
        assertEquals(10, virtualizer.getRoundedStrength());
    }

    @Test
    public void volumeKeysMoveTheVolumeBar() {
        ExatraActivity activity = playerScreen();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The stream is set to 3 before the key reaches onKeyDown. Its false result and the
        // unchanged stream show that the screen leaves the volume change to the system, while the
        // bar still reads level 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(3, Equalizer_Fragment.vol.getProgress());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void roundViewOpenedWhilePausedStaysStillAndATapResumes() {
        // As on a device, a call the player's state doesn't allow puts it in its error state.
        shadowOf(SongService.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        SongService.mp.pause();
        // The player and the flag are both put in the paused state before the screen opens.
        PlayerConstants.SONG_PAUSED = true;
        ExatraActivity activity = playerScreen();
        activity.findViewById(R.id.circle_icon).performClick();
        idle();
        assertFalse(RoundView_Fragment.mpv.isRotating);
        RoundView_Fragment.mpv.performClick();
        // In EMULATE mode a start the player's state forbids would leave it in its error state, so
        // isPlaying being true shows the tap resumed the paused player with a permitted call.
        assertTrue(SongService.mp.isPlaying());
        assertTrue(RoundView_Fragment.mpv.isRotating);
    }
}
