/*
 * Drives the player through the screens, the service, the notification, media buttons and
 * phone-state broadcasts, and checks which song the shadow MediaPlayer holds after each step.
 * setUp creates three songs and clears the repeat and shuffle flags. play or a tapped row fills
 * PlayerConstants.SONGLIST and SONG_NUMBER, and startService then creates SongService and lists it
 * as running. playing() idles the main looper before it reads SongService.mp. The player state
 * lives in static fields that every test reads and writes, so a service left over from one test is
 * destroyed in tearDown.
 */
package audio.musicplayer.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.RemoteControlClient;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.IncommingCallReceiver;
import audio.musicplayer.android.service.SongService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a song plays it, the player controls, the notification with the
 * headset buttons, and a call pausing the song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    Application app;
    String[] paths = new String[3];
    /**
     * Set by startService. The notification test destroys the service itself and sets this back to
     * null, so tearDown does not destroy it a second time.
     */
    ServiceController<SongService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.mediaStore();
        // The last argument is the length in milliseconds, as the seek bar maxima asserted later
        // show (185000 for Aria, 150000 for Canon).
        paths[0] = Device.song("Aria", "Anna Berg", "First", 185000);
        paths[1] = Device.song("Blues", "Tom Hale", "Rivers", 201000);
        paths[2] = Device.song("Canon", "Anna Berg", "First", 150000);
        // These flags are static, so they are set here to keep one test's repeat or shuffle choice
        // from changing the song order in another.
        PlayerConstants.SONG_REPEAT = false;
        PlayerConstants.SHUFFLE = false;
        SongService.shuffle = false;
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The host's part: the service starts with the intent, and the system lists it running. */
    void startService(Intent intent) {
        // Robolectric only records the intents the app starts, so the test builds and starts the
        // service itself with the recorded or given intent.
        service = Robolectric.buildService(SongService.class, intent).create().startCommand(0, 0);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, SongService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Code that asks ActivityManager for running services now finds SongService among them.
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    /** Plays the three songs from the first, as a tap on the first row does. */
    void play() {
        // The index of each entry in paths matches its position in this list: song(0) is Aria,
        // song(1) Blues, song(2) Canon.
        PlayerConstants.SONGLIST = new ArrayList<>(Functions.getSongs(app, null, null));
        PlayerConstants.SONG_NUMBER = 0;
        startService(new Intent(app, SongService.class));
    }

    DataSource playing() {
        // Song changes can be posted to the main looper, so it is drained first, or the data
        // source would still be the old song's.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SongService.mp).getDataSource();
    }

    DataSource song(int i) {
        // Built the same way as the shadow player's source, so that assertEquals against playing()
        // compares paths.
        return DataSource.toDataSource(paths[i]);
    }

    @Test
    public void tapOnSongPlaysItAndOpensPlayer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.allsonglist);
        Device.until(() -> list.getAdapter() != null);
        View row = null;
        // The loop keeps the Blues row if one is laid out. If none is, row stays null and the
        // click below fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txtsongname);
            if (title != null && title.getText().toString().equals("Blues")) {
                row = list.getChildAt(i).findViewById(R.id.allsonglayout);
            }
        }
        row.performClick();

        // The tap alone sets SONG_NUMBER to Blues. Playback only begins once the recorded service
        // intent is started on the next line.
        assertEquals(paths[1], PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
        startService(shadowOf(activity).getNextStartedService());
        assertEquals(song(1), playing());
        assertTrue(SongService.mp.isPlaying());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExatraActivity.class.getName(), player.getComponent().getClassName());
        ExatraActivity screen = Robolectric.buildActivity(ExatraActivity.class, player).setup().get();
        assertEquals("Blues", title(screen));
    }

    @Test
    public void deleteOnThePlayerScreenRefreshesTheSongsList() {
        ArrayList<AllSongObject> all = Functions.getSongs(app, null, null);
        // Saves a playlist "Mix" holding Blues and Canon, so the delete below can be checked
        // against it as well.
        Preference.setSongData(app, new Gson().toJson(Arrays.asList(ListsTest.playlist("Mix", all.get(1), all.get(2)))));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = ListsTest.list(main, R.id.allsonglist);
        ListsTest.row(main, list, R.id.txtsongname, "Blues").findViewById(R.id.allsonglayout).performClick();
        startService(shadowOf(main).getNextStartedService());
        Intent player = shadowOf(main).getNextStartedActivity();
        ExatraActivity screen = Robolectric.buildActivity(ExatraActivity.class, player).setup().get();
        screen.findViewById(R.id.imgmenu).performClick();
        // Deleting the playing Blues from the player screen moves playback on to the next song,
        // Canon. Mix is then left with Canon alone.
        ListsTest.pick("Delete");
        ListsTest.click(R.id.btn_yes);
        assertEquals(song(2), playing());
        ListsTest.assertPlaylist(new Gson().<List<PlaylistObject>>fromJson(Preference.getSongData(app), Functions.playlistType).get(0), "Mix", paths[2]);

        screen.onBackPressed();
        // The player screen's result is handed back to the songs screen by hand. The list must
        // then show only Aria and Canon.
        shadowOf(main).receiveResult(player, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Device.until(() -> ListsTest.titles(main, list, R.id.txtsongname).equals(Arrays.asList("Aria", "Canon")));
        ListsTest.row(main, list, R.id.txtsongname, "Canon").findViewById(R.id.allsonglayout).performClick();
        // A tap on the refreshed list must pick Canon's path. If rows and SONGLIST fell out of
        // step, it would pick another song.
        assertEquals(paths[2], PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
    }

    @Test
    public void deletingThePlayingLastRowPlaysOnWithTheFirstSong() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = ListsTest.list(main, R.id.allsonglist);
        ListsTest.row(main, list, R.id.txtsongname, "Canon").findViewById(R.id.allsonglayout).performClick();
        startService(shadowOf(main).getNextStartedService());
        // Canon is the last row and is playing. Deleting it wraps playback to index 0, Aria, and
        // closes the confirmation dialog.
        ListsTest.songMenu(main, list, "Canon", "Delete");
        ListsTest.click(R.id.btn_yes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(song(0), playing());
        assertEquals(Arrays.asList("Aria", "Blues"), ListsTest.titles(main, list, R.id.txtsongname));
        // Blues is not playing, so deleting it only drops its row.
        ListsTest.songMenu(main, list, "Blues", "Delete");
        ListsTest.click(R.id.btn_yes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Aria"), ListsTest.titles(main, list, R.id.txtsongname));
    }

    @Test
    public void deletingThePlayingSongFromASearchDropsItsRowAndPlaysOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = ListsTest.list(main, R.id.allsonglist);
        ListsTest.row(main, list, R.id.txtsongname, "Blues").findViewById(R.id.allsonglayout).performClick();
        startService(shadowOf(main).getNextStartedService());
        // Of the three titles only Blues contains an s, and the wait expects the list filtered
        // down to it.
        ListsTest.search(main, "s");
        Device.until(() -> ListsTest.titles(main, list, R.id.txtsongname).equals(Arrays.asList("Blues")));
        ListsTest.songMenu(main, list, "Blues", "Delete");
        ListsTest.click(R.id.btn_yes);
        assertEquals(Arrays.asList(), ListsTest.titles(main, list, R.id.txtsongname));
        // The filtered list is left empty, and playback moves to Canon, the song after Blues in
        // the full list.
        assertEquals(song(2), playing());
    }

    String title(ExatraActivity screen) {
        return ((TextView) screen.findViewById(R.id.textNowPlaying)).getText().toString();
    }

    @Test
    public void nextPreviousShuffleAndLockScreen() {
        play();
        Controls.nextControl(app);
        assertEquals(song(1), playing());
        // From Blues, the first previous reaches Aria at index 0. The second wraps to the last
        // index, 2.
        Controls.previousControl(app);
        Controls.previousControl(app);
        assertEquals("previous from the first wraps to the last", song(2), playing());
        // RemoteControlClient has no public getter for its metadata, so the private field is read
        // by reflection.
        MediaMetadata lockScreen = ReflectionHelpers.getField(SongService.remoteControlClient, "mMediaMetadata");
        assertEquals("Canon", lockScreen.getString(MediaMetadata.METADATA_KEY_TITLE));

        Controls.pauseControl(app);
        assertFalse(SongService.mp.isPlaying());
        assertEquals(RemoteControlClient.PLAYSTATE_PAUSED, lockScreenState());
        Controls.playControl(app);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(RemoteControlClient.PLAYSTATE_PLAYING, lockScreenState());

        // setShuffle toggles the flag. With shuffle on, next must not play Canon again.
        SongService.setShuffle();
        assertTrue(PlayerConstants.SHUFFLE);
        Controls.nextControl(app);
        assertNotEquals(song(2), playing());
        SongService.setShuffle();
        // The second toggle must clear both the service's flag and PlayerConstants.SHUFFLE.
        assertFalse(SongService.shuffle || PlayerConstants.SHUFFLE);
    }

    /**
     * The play list a tap makes while online starts with an ad row: the ends wrap past it on the
     * player screen, the notification and a finished song, and the seek bar takes each new length.
     */
    @Test
    public void theEndsWrapPastTheAdRowAndTheSeekBarTakesTheNewLength() {
        AllSongObject ad = new AllSongObject();
        ad.setIsBanner(2);
        PlayerConstants.SONGLIST = new ArrayList<>(Functions.getSongs(app, null, null));
        // With the ad row at index 0 the list is ad, Aria, Blues, Canon, so SONG_NUMBER 3 below is
        // Canon, the last song.
        PlayerConstants.SONGLIST.add(0, ad);
        PlayerConstants.SONG_NUMBER = 3;
        startService(new Intent(app, SongService.class));
        ExatraActivity screen = Robolectric.buildActivity(ExatraActivity.class).setup().get();

        // Next from index 3 wraps past the ad row to index 1, Aria. Previous from 1 wraps back to
        // 3, Canon.
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(song(0), playing());
        assertEquals(185000, ExatraActivity.seekBar.getMax());
        screen.findViewById(R.id.btnpre).performClick();
        assertEquals(song(2), playing());
        assertEquals(150000, ExatraActivity.seekBar.getMax());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView(nm).findViewById(R.id.btnNext).performClick();
        assertEquals(song(0), playing());
        notificationView(nm).findViewById(R.id.btnPrevious).performClick();
        assertEquals(song(2), playing());
        assertEquals("Canon", ((TextView) notificationView(nm).findViewById(R.id.textSongName)).getText().toString());

        // 151000 ms passes Canon's 150000 ms length, so the song completes. Completion also skips
        // the ad row and lands on index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(151000));
        assertEquals(song(0), playing());
        assertEquals(1, PlayerConstants.SONG_NUMBER);
    }

    @Test
    public void shuffleOnASongListOfOnePlaysItAgain() throws InterruptedException {
        // subList(1, 2) leaves Blues as the only song, so a shuffled next has just one index to
        // pick.
        PlayerConstants.SONGLIST = new ArrayList<>(Functions.getSongs(app, null, null).subList(1, 2));
        PlayerConstants.SONG_NUMBER = 0;
        startService(new Intent(app, SongService.class));
        SongService.setShuffle();
        // On its own thread, so that a pick that never returns fails the test.
        Thread next = new Thread(() -> Controls.nextControl(app));
        next.setDaemon(true);
        next.start();
        // Waits at most 5000 ms. The daemon flag keeps a stuck thread from holding the JVM open
        // after the test.
        next.join(5000);
        assertFalse("next returns", next.isAlive());
        assertEquals(song(1), playing());
        assertTrue(SongService.mp.isPlaying());
        SongService.setShuffle();
    }

    @Test
    public void nextAndPreviousOnAnEmptySongListKeepTheSavedPath() {
        play();
        // Read while SONGLIST still holds the three songs. The three calls below, on an empty
        // list, must leave this saved path as it is.
        String path = Preference.getPath(app, "PATH");
        PlayerConstants.SONGLIST = new ArrayList<>();
        Controls.nextControl(app);
        Controls.next_Control(app);
        Controls.previous_Control(app);
        assertEquals(path, Preference.getPath(app, "PATH"));
    }

    int lockScreenState() {
        // Read by reflection, as the metadata is, to see the lock screen's play state.
        return ReflectionHelpers.getField(SongService.remoteControlClient, "mPlaybackState");
    }

    @Test
    public void finishedSongRepeatsOrMovesOn() {
        play();
        SongService.setRepeat();
        // With repeat on, Aria finishes after 185000 ms, and 186000 ms passes that. Aria must then
        // restart near position 0, under 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(186000));
        assertEquals(song(0), playing());
        assertTrue(SongService.mp.isPlaying());
        assertTrue(SongService.mp.getCurrentPosition() < 2000);

        // This toggles repeat off, so the next completion moves on to Blues.
        SongService.setRepeat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(186000));
        assertEquals(song(1), playing());
        assertTrue(SongService.mp.isPlaying());
        SongService.setShuffle();
    }

    @Test
    public void notificationButtonsAndHeadset() {
        play();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View view = notificationView(nm);
        assertEquals("Aria", ((TextView) view.findViewById(R.id.textSongName)).getText().toString());
        // While a song plays, the notification shows pause and hides play.
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());
        // The notification id 1111 is used throughout. Tapping the notification must open the
        // player screen.
        assertEquals(ExatraActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(1111).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        view.findViewById(R.id.btnPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SongService.mp.isPlaying());
        // Pausing posts a new notification, so the view is built again from it before the play
        // button's visibility is read.
        view = notificationView(nm);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPlay).getVisibility());
        view.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SongService.mp.isPlaying());

        // Created before the notification's next click, so the checks below show that the click
        // updates an open player screen's title and seek bar.
        ExatraActivity screen = Robolectric.buildActivity(ExatraActivity.class).setup().get();
        view.findViewById(R.id.btnNext).performClick();
        assertEquals(song(1), playing());
        assertEquals("Blues", title(screen));
        assertEquals(201000, ExatraActivity.seekBar.getMax());
        assertEquals("Blues", ((TextView) notificationView(nm).findViewById(R.id.textSongName)).getText().toString());
        notificationView(nm).findViewById(R.id.btnPrevious).performClick();
        assertEquals(song(0), playing());
        assertEquals(185000, ExatraActivity.seekBar.getMax());

        // HEADSETHOOK toggles between pause and play. The pause also sets SONG_PAUSED.
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(SongService.mp.isPlaying());
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(song(1), playing());
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(song(0), playing());

        // The close button must stop SongService and cancel notification 1111. Destroying the
        // service must then clear the static player.
        notificationView(nm).findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(1111));
        service.destroy();
        // Already destroyed here, so it is nulled to keep tearDown from destroying it again.
        service = null;
        assertNull(SongService.mp);
    }

    /** The posted notification's own layout, as the system draws it. */
    View notificationView(NotificationManager nm) {
        // Drains the looper so the newest posted notification is the one read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(nm).getNotification(1111);
        // contentView is a RemoteViews. Applying it inflates real views whose click handlers fire
        // the same pending intents the buttons hold.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    void mediaButton(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // A key press arrives as a down event and an up event, sent here as two separate
        // broadcasts.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        app.sendBroadcast(intent);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingCallPausesAndItsEndPlaysOn() {
        play();
        // Android makes a new receiver object for each broadcast to a manifest receiver.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(SongService.mp.isPlaying());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Offhook alone does not resume. Only idle, after the ringing pause, starts the song
        // again.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(SongService.mp.isPlaying());

        // A song the user paused stays paused after the call.
        Controls.pauseControl(app);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(SongService.mp.isPlaying());
    }

    void call(String state) {
        // The receiver is built and called directly with a phone-state intent, as the comment in
        // the test above describes.
        new IncommingCallReceiver().onReceive(app,
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /** Before anything plays: previous keeps the screen, and closing it ends its scheduler. */
    @Test
    public void previousWithoutAPlayerAndClosingThePlayerScreen() {
        PlayerConstants.SONGLIST = new ArrayList<>(Functions.getSongs(app, null, null));
        PlayerConstants.SONG_NUMBER = 0;
        // With no player at all, previous must leave the screen showing the first song rather than
        // fail.
        SongService.mp = null;
        ActivityController<ExatraActivity> controller = Robolectric.buildActivity(ExatraActivity.class).setup();
        ExatraActivity screen = controller.get();
        screen.findViewById(R.id.btnpre).performClick();
        assertEquals("Aria", title(screen));

        // The screen's private scheduler is fetched before the screen is destroyed, so it can be
        // checked for shutdown afterwards.
        ScheduledExecutorService scheduler = ReflectionHelpers.getField(screen, "myScheduledExecutorService");
        controller.pause().stop().destroy();
        assertTrue(scheduler.isShutdown());
    }
}
