/*
 * Process-wide playback state kept in statics: the song and folder lists, the current index into
 * SONGLIST, playback flags, and Handler fields that stay null until something assigns them.
 */
package audio.musicplayer.android.object;

import android.os.Handler;

import java.util.ArrayList;

public class PlayerConstants {
	public static ArrayList<AllSongObject> SONGLIST = new ArrayList<AllSongObject>();

	public static ArrayList<FolderObject> FOLDERLIST = new ArrayList<FolderObject>();

	/**
	 * Index into SONGLIST; Controls moves it and expects it to stay within 0 to size - 1.
	 */
	public static int SONG_NUMBER = 0;

	public static boolean SONG_PAUSED = true;

	public static boolean SONG_REPEAT = false;

	public static String Play_name = "";

	public static boolean SHUFFLE = false;

	public static boolean SONG_CHANGED = false;
	public static boolean ISALLSONG = false;
	public static int FRAGMENT=1;

	public static Handler handler = new Handler();

//--------------Handler------------
	public static Handler PLAY_PAUSE_HANDLER;
	public static Handler SONG_CHANGE_HANDLER;
	public static  Handler PROGRESSBAR_HANDLER;


}
