package audio.musicplayer.android.object;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import audio.musicplayer.android.adapter.RecyclerViewAdapter;
import audio.musicplayer.android.fragment.RoundView_Fragment;

import java.io.File;
import java.util.ArrayList;

public class Functions {

    /**
     * Whether the system reports the service of that class name running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<AllSongObject> getAlbumSong(Context context, String album) {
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
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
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
            songData.setComposer(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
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

    public static void addtoplaylist(Activity activity, AllSongObject song, View anchor) {
    }

    public static void CreatePlaylistForArtist(Activity activity, String artist) {
    }

    public static void CreatePlaylistForFolder(Activity activity, ArrayList<AllSongObject> songs) {
    }

    public static void SetAsRingtone(Activity activity, AllSongObject song) {
    }

    public static void showDialogOptions(Activity activity, AllSongObject song) {
    }

    public static void share(Activity activity, String path) {
    }
}
