/*
 * Checks MainActivity's start screen, drawer navigation, folder screen, support mail, and the
 * counters that ask InterstitialAd for an ad. Each test fills the media store with Device, starts
 * the activity, and waits until the song list has an adapter before acting. Screens are switched
 * through the static navigationView, and results are read from static lists, started intents and
 * toasts. InterstitialAd.requests is read before and after an action, so only the requests that
 * action caused are counted.
 */
package audio.musicplayer.android;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.EqualizerActivity;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.fragment.AlbumFragment;
import audio.musicplayer.android.fragment.AllSongFragment;
import audio.musicplayer.android.fragment.ArtistFragment;
import audio.musicplayer.android.fragment.FolderFragment;
import audio.musicplayer.android.fragment.PlaylistFragment;
import audio.musicplayer.android.fragment.Support_Fragment;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.object.PlayerConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the drawer, the folders screen and the counted taps that ask for an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.mediaStore();
    }

    /**
     * Starts MainActivity and waits until the song list has an adapter, the sign that the first
     * load has finished.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.allsonglist);
        Device.until(() -> list.getAdapter() != null);
        return activity;
    }

    private Fragment shown(MainActivity activity) {
        // The fragment currently in the container, that is, the screen the drawer last chose.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startListsTheSongsWithAdRowsWhileOnline() {
        Device.song("Blue River", "Tom Hale", "Rivers", 201000);
        Device.song("Alpha", "Anna Berg", "First", 185000);
        MainActivity activity = start();

        // The static flag is expected to be set once the activity has started.
        assertTrue(MainActivity.isset);
        assertTrue(shown(activity) instanceof AllSongFragment);
        // Online and not purchased: an ad row in front of the first song, then the songs by title.
        assertEquals(3, AllSongFragment.allSongObjects.size());
        assertEquals(2, AllSongFragment.allSongObjects.get(0).getIsBanner());
        assertEquals("Alpha", AllSongFragment.allSongObjects.get(1).getTitle());
        assertEquals("Blue River", AllSongFragment.allSongObjects.get(2).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.nosong).getVisibility());
    }

    @Test
    public void noSongShowsTheNoSongText() {
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.nosong).getVisibility());
        // With no songs, the list is hidden and the nosong text shows instead; the folders screen
        // likewise shows nofolder.
        assertEquals(View.GONE, activity.findViewById(R.id.allsonglist).getVisibility());
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.folders, 0);
        Device.until(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofolder).getVisibility());
    }

    @Test
    public void leavingAScreenWithinFiveSecondsDropsItsAdLoad() {
        MainActivity activity = start();
        int asked = InterstitialAd.requests;
        // Each of these screens is opened and then left for folders right away. Idling six seconds
        // then passes the five-second mark the test name refers to.
        for (int item : new int[]{R.id.songs, R.id.albums, R.id.artists, R.id.playlists}) {
            MainActivity.navigationView.getMenu().performIdentifierAction(item, 0);
            Device.until(() -> true);
            MainActivity.navigationView.getMenu().performIdentifierAction(R.id.folders, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        Intent intent = new Intent(activity, CollapsingToolbarActivity.class)
                .putExtra("albumid", "Rivers").putExtra("album", "album");
        // The song list screen is also created and destroyed straight away, and likewise must not
        // request an ad afterwards.
        Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // No request is made at all, so each ad load was dropped when its screen went away.
        assertEquals(asked, InterstitialAd.requests);
    }

    @Test
    public void drawerReachesEveryScreen() {
        MainActivity activity = start();
        // Drawer items in order, each paired by index with the fragment class it must show in
        // screens.
        int[] items = {R.id.albums, R.id.artists, R.id.folders, R.id.playlists, R.id.support, R.id.songs};
        Class<?>[] screens = {AlbumFragment.class, ArtistFragment.class, FolderFragment.class,
                PlaylistFragment.class, Support_Fragment.class, AllSongFragment.class};
        for (int i = 0; i < items.length; i++) {
            MainActivity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            Device.until(() -> true);
            assertEquals(screens[i], shown(activity).getClass());
        }

        // The equalizer item starts EqualizerActivity instead of swapping a fragment.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.equalizer, 0);
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFolderOpensItsSongs() {
        String path = Device.song("Blue River", "Tom Hale", "Rivers", 201000);
        Device.song("Alpha", "Anna Berg", "First", 185000);
        Device.song("Delta", "Tom Hale", "Rivers", 185000);
        MainActivity activity = start();
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.folders, 0);
        Device.until(() -> true);

        // Three songs give two folder entries; entry 1 is the one holding two songs, Blue River
        // and Delta.
        assertEquals(2, PlayerConstants.FOLDERLIST.size());
        assertEquals("2", PlayerConstants.FOLDERLIST.get(1).getNoOfSongs());
        GridView folders = (GridView) activity.findViewById(R.id.foldergrid);
        folders.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("folder", intent.getStringExtra("album"));
        assertEquals("Rivers", intent.getStringExtra("albumid"));
        // The intent carries the folder's directory, the parent of the first song's file.
        assertEquals(new java.io.File(path).getParent(), intent.getStringExtra("path"));

        CollapsingToolbarActivity songs = Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) songs.findViewById(R.id.recyclerView);
        // The opened folder screen must list exactly those two songs.
        Device.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void supportSendsAMailWithTheTopicTheMessageAndTheDetails() {
        MainActivity activity = start();
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.support, 0);
        Device.until(() -> true);
        ((Spinner) activity.findViewById(R.id.spinnerReport)).setSelection(2);
        Device.until(() -> true);
        ((EditText) activity.findViewById(R.id.edxt_report)).setText("The songs stop");
        activity.findViewById(R.id.btn_send).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Spinner position 2 picks entry 2 of R.array.Support as the mail subject.
        assertEquals(activity.getResources().getStringArray(R.array.Support)[2], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with the typed message, followed by details such as the app version and
        // package name.
        assertTrue(body.startsWith("The songs stop"));
        assertTrue(body.contains("app version:1.0"));
        assertTrue(body.contains("package name:audio.musicplayer.android"));
    }

    @Test
    public void supportSendsWithoutPhoneStateAndTellsWhenNoMailAppIsThere() {
        MainActivity activity = start();
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.support, 0);
        Device.until(() -> true);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // Without phone-state permission, sending must still build the mail intent.
        phone.setReadPhoneStatePermission(false);
        try {
            activity.findViewById(R.id.btn_send).performClick();
            assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

            // Robolectric now fails to start any activity with no match, so the send hits the
            // no-mail-app branch and shows a toast.
            shadowOf(activity.getApplication()).checkActivities(true);
            activity.findViewById(R.id.btn_send).performClick();
            assertEquals("No mail app found", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so these shadow settings are reset even when an assertion
            // fails.
            phone.setReadPhoneStatePermission(true);
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void theFiftiethCountedTapAsksForAnInterstitial() {
        Device.song("Blue River", "Tom Hale", "Rivers", 201000);
        MainActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.allsonglist);
        // Lays the list out at a fixed 720 by 1280 so it has child rows to tap.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Child 1 is the song row. Child 0 is the ad row that precedes the songs while online and
        // not purchased.
        View row = list.getChildAt(1).findViewById(R.id.allsonglayout);
        // With the counter at 48, the first tap brings it to 49 with no request, and the second,
        // the fiftieth, asks for exactly one interstitial.
        GlobalClass.counter = 48;
        int asked = InterstitialAd.requests;

        row.performClick();
        assertEquals(asked, InterstitialAd.requests);
        row.performClick();
        assertEquals(asked + 1, InterstitialAd.requests);
    }
}
