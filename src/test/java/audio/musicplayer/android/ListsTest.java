/*
 * Drives the song, album, artist, folder and playlist screens of MainActivity under Robolectric,
 * with a media store of three songs set up before each test. Every test picks a screen from the
 * navigation drawer, waits for its list adapter, lays the window out and then finds rows by their
 * text. It taps row menus, popup items and dialog buttons through the static helpers at the end.
 * Playlists go in and come out as Gson JSON in Preference, so assertions read the saved state
 * after each action. Screens that open a song list are built from the intent MainActivity started,
 * as CollapsingToolbarActivity.
 */
package audio.musicplayer.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.fragment.AlbumFragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.SongService;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists: search, the song menu, albums, artists, folders and playlists, through the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Application context for Preference and Functions calls, used both to seed playlists and to
     * read them back.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * File paths returned by Device.song for the three songs, compared with the paths stored in
     * playlists and intents.
     */
    String river, walk, light;

    /**
     * Runs before each test, so every test starts from a fresh media store holding the same three
     * songs: Blue River on the album Rivers, and two Anna Berg songs on First Songs.
     */
    @Before
    public void songs() {
        Device.mediaStore();
        river = Device.song("Blue River", "Tom Hale", "Rivers", 201000);
        walk = Device.song("Evening Walk", "Anna Berg", "First Songs", 3725000);
        light = Device.song("Morning Light", "Anna Berg", "First Songs", 185000);
    }

    @Test
    public void searchFiltersSongsAlbumsAndArtists() {
        MainActivity main = open(R.id.songs);
        RecyclerView songs = list(main, R.id.allsonglist);
        search(main, "walk");
        // The search is case-insensitive, so "walk" matches "Evening Walk". The next lines show
        // the same query field also filters the album and artist grids after a drawer switch.
        Device.until(() -> titles(main, songs, R.id.txtsongname).equals(asList("Evening Walk")));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.albums, 0);
        RecyclerView albums = list(main, R.id.albumgrid);
        search(main, "RIV");
        Device.until(() -> titles(main, albums, R.id.albumname).equals(asList("Rivers")));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.artists, 0);
        RecyclerView artists = list(main, R.id.albumgrid);
        search(main, "anna");
        Device.until(() -> titles(main, artists, R.id.albumname).equals(asList("Anna Berg")));
    }

    @Test
    public void searchTypedWhileAListLoadsLeavesItToLoadAndFilterLater() {
        // Holds AsyncTask work until runAll(), so the tests can type queries before a list has
        // loaded.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // This query is typed while the songs load is still held. After runAll() the list must
        // still load, and a later query must still filter it.
        search(main, "walk");
        loads.runAll();
        RecyclerView songs = list(main, R.id.allsonglist);
        search(main, "evening");
        Device.until(() -> titles(main, songs, R.id.txtsongname).equals(asList("Evening Walk")));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.albums, 0);
        search(main, "RIV");
        loads.runAll();
        RecyclerView albums = list(main, R.id.albumgrid);
        search(main, "Rivers");
        Device.until(() -> titles(main, albums, R.id.albumname).equals(asList("Rivers")));
        // each album keeps its media store id: First Songs is the second album scanned
        assertEquals("2", AlbumFragment.albumObjects.get(0).getAlbum_id());
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.artists, 0);
        search(main, "anna");
        loads.runAll();
        RecyclerView artists = list(main, R.id.albumgrid);
        search(main, "Anna B");
        Device.until(() -> titles(main, artists, R.id.albumname).equals(asList("Anna Berg")));
    }

    @Test
    public void songMenuAddsToANewOrSavedPlaylistOnce() {
        MainActivity main = open(R.id.songs);
        RecyclerView songs = list(main, R.id.allsonglist);
        songMenu(main, songs, "Blue River", "Add to playlist");
        pick("Create Playlist");
        name("Mix");
        songMenu(main, songs, "Evening Walk", "Add to playlist");
        pick("Mix");
        // Adding Evening Walk to Mix a second time must not add it twice; assertPlaylist below
        // expects exactly river, walk.
        songMenu(main, songs, "Evening Walk", "Add to playlist");
        pick("Mix");
        // a taken name saves no second playlist
        songMenu(main, songs, "Morning Light", "Add to playlist");
        pick("Create Playlist");
        name("Mix");
        // Parses the playlists back from Preference instead of trusting the screen, so the test
        // checks what was persisted.
        List<PlaylistObject> saved = saved();
        assertEquals(1, saved.size());
        assertPlaylist(saved.get(0), "Mix", river, walk);
    }

    @Test
    public void songMenuSetsRingtoneShowsDetailsSharesAndDeletesAfterConfirming() {
        ArrayList<AllSongObject> all = Functions.getSongs(context, null, null);
        // Seeds one playlist, Mix, holding the first two songs the media store returns. The later
        // deletes must remove them from it.
        Preference.setSongData(context, new Gson().toJson(asList(playlist("Mix", all.get(0), all.get(1)))));
        // Blue River, the first row, is the current song.
        Preference.savePurchased(context, "IS_PURCHASED", true);
        Preference.savePath(context, "PATH", river);
        MainActivity main = open(R.id.songs);
        RecyclerView songs = list(main, R.id.allsonglist);
        songMenu(main, songs, "Morning Light", "Set as ringtone");
        // Morning Light, the third song added in songs(), is expected as media id 3 in the system
        // ringtone setting.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3).toString(),
                Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Morning Light set as ringtone", ShadowToast.getTextOfLatestToast());

        songMenu(main, songs, "Evening Walk", "Details");
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The duration was given as 3725000 ms, which is 3725 s = 62 min 5 s, shown as 1:02:05.
        assertTrue(details, details.contains("Duration: 1:02:05") && details.contains("Path: " + walk));

        songMenu(main, songs, "Blue River", "Share");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, and the real ACTION_SEND intent is carried in
        // EXTRA_INTENT with the file URI as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(river)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        songMenu(main, songs, "Evening Walk", "Delete");
        TextView title = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView();
        // The dialog's custom title view must have a dark ColorDrawable background, its luminance
        // under the threshold, so white title text stays readable.
        assertTrue("white reads on the title", Color.luminance(((ColorDrawable) title.getBackground()).getColor()) < 0.18f);
        // Answering no must leave the file on disk. Only btn_yes deletes.
        click(R.id.btn_no);
        assertTrue(new File(walk).exists());
        songMenu(main, songs, "Evening Walk", "Delete");
        click(R.id.btn_yes);
        assertFalse(new File(walk).exists());
        // One of three songs is gone, so the media store now returns 2.
        assertEquals(2, Functions.getSongs(context, null, null).size());
        assertEquals(asList("Blue River", "Morning Light"), titles(main, songs, R.id.txtsongname));
        // Deleting the file also removes it from the saved playlist, leaving Mix with only Blue
        // River.
        assertPlaylist(saved().get(0), "Mix", river);
        // the last row too
        songMenu(main, songs, "Morning Light", "Delete");
        click(R.id.btn_yes);
        assertEquals(asList("Blue River"), titles(main, songs, R.id.txtsongname));
        // and the first, the current song while nothing plays
        songMenu(main, songs, "Blue River", "Delete");
        click(R.id.btn_yes);
        // After the last song goes, no dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList(), titles(main, songs, R.id.txtsongname));
        assertPlaylist(saved().get(0), "Mix");
    }

    @Test
    public void albumOpensItsSongsWhichPlayByTapAndButton() {
        Preference.savePurchased(context, "IS_PURCHASED", true);
        MainActivity main = open(R.id.albums);
        RecyclerView grid = list(main, R.id.albumgrid);
        // Albums are listed by name, so First Songs comes before Rivers.
        assertEquals(asList("First Songs", "Rivers"), titles(main, grid, R.id.albumname));
        row(main, grid, R.id.albumname, "First Songs").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The extra named "album" tells CollapsingToolbarActivity which kind of list to show:
        // "album", "folder" or "playlist" in these tests.
        assertEquals("album", intent.getStringExtra("album"));
        CollapsingToolbarActivity album = Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().visible().get();
        RecyclerView songs = list(album, R.id.recyclerView);
        assertEquals(asList("Evening Walk", "Morning Light"), titles(album, songs, R.id.textAlbumSongName));
        // The mini player bar at the foot of the screen, the list ending above it, and the play-all
        // button off the first row's menu.
        Rect bar = onScreen(album.findViewById(R.id.collpsinglayout));
        // The bar's bottom edge must sit on the bottom of the window.
        assertEquals(album.getWindow().getDecorView().getHeight(), bar.bottom);
        // The floating play-all button must not cover the menu icon of the first song row.
        assertFalse(Rect.intersects(onScreen(album.findViewById(R.id.flatingbutton)),
                onScreen(songs.getChildAt(0).findViewById(R.id.menu1))));
        ((AppBarLayout) album.findViewById(R.id.appbar)).setExpanded(false, false);
        titles(album, songs, R.id.textAlbumSongName);
        assertTrue(onScreen(songs).bottom <= bar.top);

        row(album, songs, R.id.textAlbumSongName, "Morning Light").performClick();
        // Morning Light is index 1 in this album's list (Evening Walk, Morning Light), and the
        // play queue becomes that list.
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertEquals(light, PlayerConstants.SONGLIST.get(1).getPath());
        assertEquals(SongService.class.getName(), shadowOf(album).getNextStartedService().getComponent().getClassName());
        assertEquals(ExatraActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        View button = album.findViewById(R.id.flatingbutton);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Play-all starts from index 0, Evening Walk, saves its path as the current one, and opens
        // the player with position 0.
        button.performClick();
        assertEquals(0, PlayerConstants.SONG_NUMBER);
        assertEquals(walk, Preference.getPath(context, "PATH"));
        assertEquals(0, shadowOf(album).getNextStartedActivity().getIntExtra("position", -1));
        // Tapping the mini player bar opens the player screen as well.
        album.findViewById(R.id.collpsinglayout).performClick();
        assertEquals(ExatraActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void artistMenuCreatesAPlaylistAndAddsAllItsSongs() {
        MainActivity main = open(R.id.artists);
        RecyclerView grid = list(main, R.id.albumgrid);
        // "Create Playlist" on Tom Hale's menu makes a playlist named Tom. Picking "Tom" from Anna
        // Berg's menu then appends her two songs after his one.
        menu(main, grid, R.id.albumname, "Tom Hale", R.id.album_menu, "Create Playlist");
        name("Tom");
        menu(main, grid, R.id.albumname, "Anna Berg", R.id.album_menu, "Tom");
        assertPlaylist(saved().get(0), "Tom", river, walk, light);
    }

    @Test
    public void folderOpensItsSongsAndItsMenuCreatesAPlaylist() {
        MainActivity main = open(R.id.folders);
        GridView folders = (GridView) main.findViewById(R.id.foldergrid);
        menu(main, folders, R.id.albumname, "First Songs", R.id.album_menu, "Create Playlist");
        name("Walks");
        // The folder First Songs holds the two Anna Berg songs, saved in media store order.
        assertPlaylist(saved().get(0), "Walks", walk, light);

        View rivers = row(main, folders, R.id.albumname, "Rivers");
        View first = row(main, folders, R.id.albumname, "First Songs");
        // The two folder cells share a top edge, and Rivers lies left of First Songs, so the grid
        // shows them on one row.
        assertEquals("cells side by side", first.getTop(), rivers.getTop());
        assertTrue(rivers.getRight() <= first.getLeft());
        int position = folders.getPositionForView(rivers);
        // GridView.performItemClick needs the adapter position; getPositionForView finds it from
        // the cell.
        folders.performItemClick(rivers, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("folder", intent.getStringExtra("album"));
        CollapsingToolbarActivity folder = Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().visible().get();
        assertEquals(asList("Blue River"), titles(folder, list(folder, R.id.recyclerView), R.id.textAlbumSongName));
    }

    @Test
    public void artistAndFolderMenusAddOnlyTheMissingSongs() {
        ArrayList<AllSongObject> all = Functions.getSongs(context, null, null);
        // Walks already holds Evening Walk and Lights already holds Morning Light, so each menu
        // must add only the songs not yet there.
        Preference.setSongData(context, new Gson().toJson(asList(playlist("Walks", all.get(1)), playlist("Lights", all.get(2)))));
        MainActivity main = open(R.id.artists);
        menu(main, list(main, R.id.albumgrid), R.id.albumname, "Anna Berg", R.id.album_menu, "Walks");
        assertPlaylist(saved().get(0), "Walks", walk, light);

        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.folders, 0);
        idle();
        menu(main, (GridView) main.findViewById(R.id.foldergrid), R.id.albumname, "First Songs", R.id.album_menu, "Lights");
        // Lights keeps its own song first and gets Evening Walk appended after it.
        assertPlaylist(saved().get(1), "Lights", light, walk);
    }

    @Test
    public void albumSongMenuDeleteSavesThePlaylistsAndARecycledRowShowsItsArtist() {
        // A fourth song with the artist "<unknown>" goes into Rivers, so the album screen still
        // lists First Songs with two songs.
        Device.song("Rain", "<unknown>", "Rivers", 90000);
        ArrayList<AllSongObject> all = Functions.getSongs(context, null, null);
        // With four songs, all.get(1) and all.get(2) are expected to be Evening Walk and Morning
        // Light, the two songs Mix holds.
        Preference.setSongData(context, new Gson().toJson(asList(playlist("Mix", all.get(1), all.get(2)))));
        MainActivity main = open(R.id.albums);
        RecyclerView grid = list(main, R.id.albumgrid);
        row(main, grid, R.id.albumname, "First Songs").performClick();
        CollapsingToolbarActivity album = Robolectric.buildActivity(CollapsingToolbarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView songs = list(album, R.id.recyclerView);
        menu(album, songs, R.id.textAlbumSongName, "Evening Walk", R.id.menu1, "Delete");
        click(R.id.btn_yes);
        assertFalse(new File(walk).exists());
        assertEquals(asList("Morning Light"), titles(album, songs, R.id.textAlbumSongName));
        assertPlaylist(saved().get(0), "Mix", light);

        // one row of the songs list bound in turn to the song with no artist and to those with one
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.songs, 0);
        RecyclerView rows = list(main, R.id.allsonglist);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Creates one view holder of type 1, the song row type, to be rebound to several positions
        // in turn.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 1);
        List<String> shown = new ArrayList<>();
        // Walks from the last item back while items are song rows, so it stops at any leading row
        // of another type. Titles come out reversed: Rain, Morning Light, Blue River.
        for (int i = adapter.getItemCount() - 1; i >= 0 && adapter.getItemViewType(i) == 1; i--) {
            adapter.bindViewHolder(holder, i);
            TextView artist = (TextView) holder.itemView.findViewById(R.id.txtsongartist);
            shown.add(((TextView) holder.itemView.findViewById(R.id.txtsongname)).getText()
                    + (artist.getVisibility() == View.VISIBLE ? " by " + artist.getText() : ""));
        }
        // Rain, with artist "<unknown>", shows no artist, while the later bindings of the same
        // holder show theirs again. Hiding the artist for one song must not stick to the recycled
        // view.
        assertEquals(asList("Rain", "Morning Light by Anna Berg", "Blue River by Tom Hale"), shown);
    }

    @Test
    public void playlistsPruneGoneFilesOpenTheirSongsAndDeleteOnlyDropsTheSong() {
        ArrayList<AllSongObject> all = Functions.getSongs(context, null, null);
        AllSongObject gone = new AllSongObject();
        // A path under the files dir with no file behind it; the playlists screen must prune it.
        gone.setPath(context.getFilesDir() + "/gone.mp3");
        Preference.setSongData(context, new Gson().toJson(asList(
                playlist("Mix", all.get(0), gone, all.get(1)), playlist("Other", all.get(1)))));

        MainActivity main = open(R.id.playlists);
        ListView lists = (ListView) main.findViewById(R.id.allsonglist);
        // Mix was saved with three entries, but the missing file is dropped, leaving 2. Other
        // holds 1. The label text reads "1 songs" for one.
        assertEquals(asList("2 songs", "1 songs"), titles(main, lists, R.id.playlistsongs));
        // The pruned playlist is also written back to Preference.
        assertPlaylist(saved().get(0), "Mix", river, walk);
        View mix = row(main, lists, R.id.playlistname, "Mix");
        lists.performItemClick(mix, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("playlist", intent.getStringExtra("album"));
        CollapsingToolbarActivity playlist = Robolectric.buildActivity(CollapsingToolbarActivity.class, intent).setup().visible().get();
        RecyclerView songs = list(playlist, R.id.recyclerView);
        assertEquals(asList("Blue River", "Evening Walk"), titles(playlist, songs, R.id.textAlbumSongName));

        menu(playlist, songs, R.id.textAlbumSongName, "Evening Walk", R.id.menu1, "Delete");
        click(R.id.btn_yes);
        // Deleting from a playlist screen only drops the entry; the file stays on disk.
        assertTrue(new File(walk).exists());
        assertEquals(asList("Blue River"), titles(playlist, songs, R.id.textAlbumSongName));
        assertPlaylist(saved().get(0), "Mix", river);
        // Evening Walk was also the only song of Other, so it is removed there too and Other ends
        // up empty.
        assertPlaylist(saved().get(1), "Other");
        // The counts on the still-open playlists screen are refreshed, from 2 and 1 to 1 and 0.
        assertEquals(asList("1 songs", "0 songs"), titles(main, lists, R.id.playlistsongs));

        // Play-all on the empty playlist leaves the play queue and the player alone.
        ArrayList<AllSongObject> queue = PlayerConstants.SONGLIST;
        lists.performItemClick(row(main, lists, R.id.playlistname, "Other"), 1, 1);
        CollapsingToolbarActivity other = Robolectric.buildActivity(CollapsingToolbarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list(other, R.id.recyclerView);
        other.findViewById(R.id.flatingbutton).performClick();
        // The queue must be the very same list object, so play-all replaced nothing.
        assertSame(queue, PlayerConstants.SONGLIST);
        assertNull(shadowOf(other).getNextStartedService());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /**
     * Builds a visible MainActivity and waits for its start list before switching screens, then
     * idles so the drawer's fragment change takes effect.
     */
    static MainActivity open(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        list(main, R.id.allsonglist);
        MainActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        idle();
        return main;
    }

    /**
     * The view's rectangle in window coordinates, for checking overlap and edges across different
     * parents.
     */
    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Runs all queued main-looper work, such as fragment transactions and posted UI updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The RecyclerView once its screen has bound its adapter. */
    static RecyclerView list(Activity activity, int id) {
        // The view may be absent or have no adapter until a background load ends, so both must
        // hold before it is returned.
        Device.until(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getAdapter() != null);
        return (RecyclerView) activity.findViewById(id);
    }

    static void search(MainActivity main, String query) {
        // Runs queued main-thread work before the toolbar's search item is looked up and expanded.
        idle();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /** Lays the screen out and returns the texts of that view in each row. */
    static List<String> titles(Activity activity, ViewGroup list, int textId) {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at its present size, so the list creates child
        // views for its current data before they are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            // Rows without that text view, such as ad rows, are skipped.
            if (text != null) {
                titles.add(text.getText().toString());
            }
        }
        return titles;
    }

    static View row(Activity activity, ViewGroup list, int textId, String title) {
        // Lays the screen out first so the children match the current data.
        titles(activity, list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no visible row shows the title.
        throw new AssertionError("no row " + title);
    }

    /** Taps the row's menu icon and picks the item. */
    static void menu(Activity activity, ViewGroup list, int textId, String title, int menuId, String item) {
        row(activity, list, textId, title).findViewById(menuId).performClick();
        pick(item);
    }

    static void songMenu(Activity activity, ViewGroup list, String title, String item) {
        menu(activity, list, R.id.txtsongname, title, R.id.allsongmenu, item);
    }

    /** Picks an item of the popup menu last shown. */
    static void pick(String title) {
        idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is either the menu ListView itself or a group whose first child is
        // that ListView.
        ListView menu = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Clicks by position with no view, which is enough for the menu to get the item.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no menu item has the title.
        fail("no menu item " + title);
    }

    /** Types the name in the playlist name dialog and confirms it. */
    static void name(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void click(int button) {
        // Finds the button in the most recent dialog, such as btn_yes or btn_no of the delete
        // confirmation, and idles so its work completes.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    List<PlaylistObject> saved() {
        // Reads the playlists JSON from Preference with the list type Functions provides.
        return new Gson().fromJson(Preference.getSongData(context), Functions.playlistType);
    }

    static PlaylistObject playlist(String title, AllSongObject... songs) {
        PlaylistObject playlist = new PlaylistObject();
        playlist.setTitle(title);
        // Copies the songs into a mutable ArrayList and sets noOfSongs to the count as a string,
        // like the app's own saved playlists.
        playlist.setAllSong_data(new ArrayList<>(asList(songs)));
        playlist.setNoOfSongs(String.valueOf(songs.length));
        return playlist;
    }

    /**
     * Checks the title, the song paths in exact order, and that noOfSongs equals the number of
     * paths as a string.
     */
    static void assertPlaylist(PlaylistObject playlist, String title, String... paths) {
        List<String> saved = new ArrayList<>();
        for (AllSongObject song : playlist.getAllSong_data()) {
            saved.add(song.getPath());
        }
        assertEquals(title, playlist.getTitle());
        assertEquals(asList(paths), saved);
        assertEquals(String.valueOf(paths.length), playlist.getNoOfSongs());
    }
}
