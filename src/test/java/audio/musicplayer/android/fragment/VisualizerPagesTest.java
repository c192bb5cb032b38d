/*
 * Puts Visualizer_fragment in a bare FragmentActivity while a real MediaPlayer plays one song from
 * the test media store, and checks its paging, captures and poll behaviour. Setup fills the static
 * player state and the activity manager's running-service list before the fragment is added, and
 * teardown clears SongService.mp. Captures are forced through Robolectric's ShadowVisualizer with
 * a full-scale source, and pages are drawn into bitmaps so their pixels can be compared.
 * DeviceVisualizer answers Visualizer's static capture-limit queries, which the default shadow
 * lacks.
 */
package audio.musicplayer.android.fragment;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import audio.musicplayer.android.Device;
import audio.musicplayer.android.R;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.service.SongService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visualizer panel: its ten pages, fed by Visualizers on the playing song's session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = VisualizerPagesTest.DeviceVisualizer.class)
public class VisualizerPagesTest {

    /** The device's capture limits, which Robolectric's Visualizer lacks. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Returned as {minimum, maximum}, the order Visualizer.getCaptureSizeRange defines, so
            // a caller taking index 1 gets 1024.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // Visualizer capture rates are in milliHertz, so 20000 allows up to 20 captures per
            // second.
            return 20000;
        }
    }

    /**
     * The controller is kept so the pause test can drive the activity's lifecycle directly.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void playing() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Device.mediaStore();
        String path = Device.song("Morning Light", "Anna Berg", "First Songs", 185000);
        // The static player state is filled before the fragment is added by the commit below, so
        // it is in place when the panel first runs.
        PlayerConstants.SONGLIST = Functions.getSongs(app, null, null);
        PlayerConstants.SONG_NUMBER = 0;
        // A prepared, started player on the inserted song's file is placed in SongService.mp, the
        // player whose session the class comment ties the Visualizers to.
        SongService.mp = new MediaPlayer();
        SongService.mp.setDataSource(path);
        SongService.mp.prepare();
        SongService.mp.start();
        // The activity manager is told that SongService is running, so a check for running
        // services finds it.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));

        controller = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        activity = controller.get();
        // commitNow adds the fragment synchronously, and idle() then runs its posted work and lays
        // it out.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Visualizer_fragment()).commitNow();
        idle();
    }

    @After
    public void stop() {
        // Ends Visualizer_fragment's poll thread.
        SongService.mp = null;
    }

    @Test
    public void nextAndPreviousGoThroughTenPagesDrawingTheCapture() {
        List<Bitmap> panels = new ArrayList<>();
        for (int page = 0; page <= 9; page++) {
            if (page > 0) {
                activity.findViewById(R.id.btnnext1).performClick();
                idle();
            }
            assertEquals(page, Visualizer_fragment.pageIndex);
            View view = page().getView();
            if (page == 0) {
                assertTrue(page() instanceof AudioVisualizationFragment);
                // dBmArray is read before a capture to show it starts at 0, and after one to show
                // that the full-scale waveform raised it.
                float[] levels = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "dbmHandler"), "dBmArray");
                assertEquals(0, levels[0], 0);
                capture(visualizer(view));
                assertTrue(levels[0] > 0);
            } else if (page <= 7) {
                // Each of pages 1 to 7 holds its own visualizer field, and its drawing after a
                // capture is kept for the distinctness check below.
                capture((Visualizer) ReflectionHelpers.getField(view, "visualizer"));
                panels.add(draw(view));
            } else if (page == 8) {
                assertTrue(page() instanceof VisualizerPageFragment);
                assertTrue(view.findViewById(R.id.albumart).getAnimation() != null);
            } else {
                assertTrue(page() instanceof PlayerPagerFragment);
                // The main looper's clock is advanced 100 ms before the pager is checked, so
                // posted work due in that time has run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertEquals(Constant.SEA_PAGE, PlayerPagerFragment.playerPager.getCurrentItem());
                View sea = view.findViewWithTag("vv_sea");
                assertTrue(sea instanceof SeaBreathVisualizerView);
                // The page must paint nothing before any capture arrives; painted() samples every
                // fourth pixel.
                assertEquals(0, painted(sea));
                capture(PlayerPagerFragment.visualizer);
                // The loudest wave fills the page up to its top.
                Bitmap drawn = draw(sea);
                // The pixel probed sits at mid-width, one twentieth of the height down; for
                // example, a 1000 px tall view is probed at y = 50.
                assertTrue(drawn.getPixel(sea.getWidth() / 2, sea.getHeight() / 20) != 0);
            }
        }
        // The seven drawing panels all look different.
        for (int i = 0; i < panels.size(); i++) {
            for (int j = i + 1; j < panels.size(); j++) {
                assertFalse(panels.get(i).sameAs(panels.get(j)));
            }
        }
        for (int page = 8; page >= 0; page--) {
            activity.findViewById(R.id.btnPrevious).performClick();
            idle();
            assertEquals(page, Visualizer_fragment.pageIndex);
            // Going back, every page from 8 down to 1 must be a VisualizerPageFragment, and only
            // page 0 is the AudioVisualizationFragment.
            assertEquals(page == 0 ? AudioVisualizationFragment.class : VisualizerPageFragment.class, page().getClass());
        }
    }

    @Test
    public void pausedWavesStopCapturingAndResumeCapturing() {
        View view = page().getView();
        float[] levels = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "dbmHandler"), "dBmArray");
        // A capture while paused must leave dBmArray[0] at 0, and the capture after resume must
        // raise it.
        controller.pause();
        capture(visualizer(view));
        assertEquals(0, levels[0], 0);
        controller.resume();
        capture(visualizer(view));
        assertTrue(levels[0] > 0);
    }

    /** Next, after the first song's poll ended, polls again; a closed panel ends its scheduler. */
    @Test
    public void nextPollsTheBarsAgainAndClosingEndsTheScheduler() throws Exception {
        // The first poll ends while no player exists, as when the service stopped it.
        MediaPlayer player = SongService.mp;
        SongService.mp = null;
        // A real sleep is used because the poll runs on its own thread, not on the main looper;
        // 1.5 s is the time allowed for it to end.
        Thread.sleep(1500);
        SongService.mp = player;
        // A main-looper Handler is put in SONG_CHANGE_HANDLER before the click, so anything sent
        // to it runs when the looper is idled below.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper());
        activity.findViewById(R.id.btnNext).performClick();
        // Right after the click, before the looper runs, the bar must still read 0.
        assertEquals(0, Visualizer_fragment.progressBar1.getProgress());
        // Ten seconds of looper time plus another real 1.5 s give the restarted poll time to push
        // the bar to at least 10000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1500);
        assertTrue(Visualizer_fragment.progressBar1.getProgress() >= 10000);

        Visualizer_fragment panel = (Visualizer_fragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Removing the panel synchronously must shut down its scheduled executor.
        activity.getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
        assertTrue(panel.myScheduledExecutorService.isShutdown());
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private void idle() {
        // This runs all due main-looper tasks, then measures and lays out the decor at its current
        // size, so newly shown page views have a width and height before they are searched or
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** One capture of the loudest sound: every waveform sample and FFT value at its peak. */
    private static void capture(Visualizer visualizer) {
        ShadowVisualizer shadow = shadowOf(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // (byte) 255 is -1 as a signed Java byte but 255 in Visualizer's unsigned 8-bit
                // waveform format; 127 below is the largest signed FFT byte.
                Arrays.fill(waveform, (byte) 255);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 127);
                return Visualizer.SUCCESS;
            }
        });
        // This fires one capture through the installed source to the visualizer's listener.
        shadow.triggerDataCapture();
    }

    /** The Visualizer that feeds the audio visualization page. */
    private static Visualizer visualizer(View view) {
        // The chain reaches through private fields: the view's dbmHandler, then its
        // visualizerWrapper, then that wrapper's visualizer; renaming any of them breaks these
        // tests.
        Object wrapper = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "dbmHandler"), "visualizerWrapper");
        return ReflectionHelpers.getField(wrapper, "visualizer");
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int painted(View view) {
        Bitmap bitmap = draw(view);
        int painted = 0;
        // Pixels are counted on a 4-pixel grid; a 100 x 100 view gives 25 x 25 = 625 samples.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                if (bitmap.getPixel(x, y) != 0) {
                    painted++;
                }
            }
        }
        return painted;
    }
}
