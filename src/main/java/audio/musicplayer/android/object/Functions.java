/*
 * Static helpers shared by the song screens. getSongs is the one media-store query, and the album
 * and artist lookups only narrow its selection. Playlists live as one JSON string in Preference.
 * getPlaylists decodes that string, and each change decodes the whole list, edits it and writes
 * all of it back with the shared gson and playlistType. Popups and dialogs make their edits in
 * click callbacks, so nothing is saved until the user picks an item or confirms.
 */
package audio.musicplayer.android.object;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import audio.musicplayer.android.R;
import audio.musicplayer.android.adapter.RecyclerViewAdapter;
import audio.musicplayer.android.fragment.RoundView_Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Functions {
    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson rebuilds PlaylistObject
     * items instead of untyped maps.
     */
    public static Type playlistType = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();

    /**
     * Whether the system reports the service of that class name running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for as many running services as the system will report and matches the full class
        // name, the form SongService.class.getName() supplies.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<AllSongObject> getAlbumSong(Context context, String album) {
        // The album is passed as a bound argument for the ? placeholder, so a name such as Rock
        // 'n' Roll needs no quoting; the artist lookup works the same way.
        return getSongs(context, MediaStore.Audio.Media.ALBUM + "=?", new String[]{album});
    }

    public static ArrayList<AllSongObject> getArtistSong(Context context, String artist) {
        return getSongs(context, MediaStore.Audio.Media.ARTIST + "=?", new String[]{artist});
    }

    /**
     * The songs of the media store that the selection picks, in title order, filled as
     * AllSongFragment.getAllSong fills them; rows whose file is gone are left out.
     */
    public static ArrayList<AllSongObject> getSongs(Context context, String selection, String[] selectionArgs) {
        ArrayList<AllSongObject> songs = new ArrayList<>();
        // A null projection returns every column; the title ASC order is the order callers such as
        // FolderFragment inherit.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor gives an empty list rather than null.
        if (c == null) {
            return songs;
        }
        while (c.moveToNext()) {
            AllSongObject songData = new AllSongObject();
            songData.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songData.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            songData.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            songData.setDuration(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songData.setPath(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
            songData.setAlbumId(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            // The row id is kept as text, and SetAsRingtone turns it back into the row's content
            // URI.
            songData.setComposer(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
            // Unlike the lookups above, this one throws if the column is missing instead of
            // reading index -1.
            songData.setSize(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
            if (new File(songData.getPath()).isFile()) {
                songs.add(songData);
            }
        }
        c.close();
        return songs;
    }

    public static Bitmap getAlbumart(Context context, long albumId) {
        return RoundView_Fragment.getAlbumart(context, albumId);
    }

    public static String getDuration(int milliseconds) {
        return RecyclerViewAdapter.getDuration(milliseconds);
    }

    /**
     * A popup at the anchor listing the saved playlists and "Create Playlist", as the artist menu
     * does; picking a playlist adds the song unless it is already there.
     */
    public static void addtoplaylist(final Activity activity, final AllSongObject song, View anchor) {
        // Playlists are reloaded from preferences each time the menu opens.
        final ArrayList<PlaylistObject> playlists = getPlaylists(activity);
        Context wrapper = new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchor);
        for (int i = 0; i < playlists.size(); i++) {
            // Every item shares id 1, so the click handler tells the items apart only by their
            // title text.
            popupMenu.getMenu().add(0, 1, 0, playlists.get(i).getTitle());
        }
        // The create entry is added after the loop, so it comes last, below the saved playlists.
        popupMenu.getMenu().add(0, 1, 0, "Create Playlist");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String itemname = item.toString();
                if (itemname.equals("Create Playlist")) {
                    ArrayList<AllSongObject> songs = new ArrayList<>();
                    songs.add(song);
                    // This starts a new playlist holding just this song, through the same name
                    // dialog.
                    createPlaylist(activity, songs);
                } else {
                    // The probe holds only the title; playlists are equal by title.
                    PlaylistObject playlistObject = new PlaylistObject();
                    playlistObject.setTitle(itemname);
                    PlaylistObject saved = playlists.get(playlists.indexOf(playlistObject));
                    // Songs are equal by path, so a song already in the playlist is not added twice.
                    if (!saved.getAllSong_data().contains(song)) {
                        saved.getAllSong_data().add(song);
                        // The count string follows the list size, so adding a fourth song makes it
                        // read "4".
                        saved.setNoOfSongs(String.valueOf(saved.getAllSong_data().size()));
                        // All playlists are re-encoded and replace the stored string, not just the
                        // one that was edited.
                        Preference.setSongData(activity, gson.toJson(playlists));
                    }
                }
                return true;
            }
        });
        popupMenu.show();
    }

    public static void CreatePlaylistForArtist(Activity activity, String artist) {
        // The playlist gets every song of the artist, queried fresh from the media store.
        createPlaylist(activity, getArtistSong(activity, artist));
    }

    public static void CreatePlaylistForFolder(Activity activity, ArrayList<AllSongObject> songs) {
        createPlaylist(activity, songs);
    }

    /**
     * Asks a name and saves a new playlist holding the songs. Titles tell playlists apart, so an
     * empty or taken name saves nothing.
     */
    static void createPlaylist(final Activity activity, final ArrayList<AllSongObject> songs) {
        final EditText editText = new EditText(activity);
        editText.setHint("Playlist name");
        new AlertDialog.Builder(activity)
                .setTitle("Create Playlist")
                .setView(editText)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is loaded when Create is pressed, so the duplicate check sees
                        // playlists saved while the dialog was open.
                        ArrayList<PlaylistObject> playlists = getPlaylists(activity);
                        PlaylistObject playlistObject = new PlaylistObject();
                        // The name is trimmed, so "  Rock " is saved as "Rock", and a name of only
                        // spaces becomes empty and is refused.
                        playlistObject.setTitle(editText.getText().toString().trim());
                        if (playlistObject.getTitle().length() == 0 || playlists.contains(playlistObject)) {
                            Toast.makeText(activity, "Enter a new playlist name", Toast.LENGTH_SHORT).show();
                            // The dialog still closes after the toast, so the user must open it
                            // again to try another name.
                            return;
                        }
                        // A copy of the list, so later changes to the caller's list do not alter
                        // the saved playlist.
                        playlistObject.setAllSong_data(new ArrayList<>(songs));
                        playlistObject.setNoOfSongs(String.valueOf(songs.size()));
                        playlists.add(playlistObject);
                        Preference.setSongData(activity, gson.toJson(playlists));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The saved playlists; an empty stored string means none.
     */
    static ArrayList<PlaylistObject> getPlaylists(Context context) {
        if (Preference.getSongData(context).equalsIgnoreCase("")) {
            return new ArrayList<>();
        }
        return gson.fromJson(Preference.getSongData(context), playlistType);
    }

    public static void SetAsRingtone(Activity activity, AllSongObject song) {
        // The media _ID is kept in the composer field.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(song.getComposer()));
        // Writing the default ringtone changes a system setting, so this call only succeeds when
        // the app holds permission to write settings.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(activity, song.getTitle() + " set as ringtone", Toast.LENGTH_SHORT).show();
    }

    public static void showDialogOptions(Activity activity, AllSongObject song) {
        // The duration is cast to int milliseconds before formatting, and the size must parse as a
        // long byte count for formatFileSize.
        String details = "Title: " + song.getTitle()
                + "\nArtist: " + song.getArtist()
                + "\nAlbum: " + song.getAlbum()
                + "\nDuration: " + getDuration((int) song.getDuration())
                + "\nSize: " + Formatter.formatFileSize(activity, Long.parseLong(song.getSize()))
                + "\nPath: " + song.getPath();
        new AlertDialog.Builder(activity)
                .setTitle("Details")
                .setMessage(details)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void share(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The song is shared as a file URI built from its path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // The chooser shows the list of target apps each time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, "Share song"));
    }
}
