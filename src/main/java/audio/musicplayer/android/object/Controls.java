/*
 * Static transport controls that act on shared player state. They read and write
 * PlayerConstants.SONG_NUMBER and SONG_PAUSED, drive SongService.mp and its lock-screen client,
 * and signal a track change by posting an empty message to PlayerConstants.SONG_CHANGE_HANDLER.
 * The next and previous methods act only while SongService is running. They choose the new index
 * by random draw when SongService.shuffle is set, or by stepping with wrap-around, then call
 * skipAdRow and save the chosen song's path under Constant.PATH. The underscore variants differ
 * from the others in which branches post the change message.
 */
package audio.musicplayer.android.object;

import android.content.Context;
import android.media.RemoteControlClient;
import android.util.Log;

import audio.musicplayer.android.R;
import audio.musicplayer.android.service.CustomNotification;
import audio.musicplayer.android.service.SongService;

public class Controls {
	static String LOG_CLASS = "Controls";
	/**
	 * Replaced by a fresh CustomNotification on each play or pause call, then
	 * GenerateCustomNotification is called on it.
	 */
	static CustomNotification customNotification;

	/**
	 * The action is fixed to the play string, so with a player present only the first branch runs:
	 * it clears SONG_PAUSED, marks the lock-screen client playing when supported, and starts mp.
	 * It returns false in every case and does nothing when mp is null.
	 */
	public static boolean playControl(Context context) {
		customNotification = new CustomNotification(context);
		String action = context.getResources().getString(R.string.play);

		if (SongService.mp != null) {
			if (action
					.equalsIgnoreCase(context.getResources().getString(
							R.string.play))){
				PlayerConstants.SONG_PAUSED = false;
				// remoteControlClient is touched only under this flag, so it need not exist on
				// versions without lock-screen controls.
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				SongService.mp.start();
			}else if (action
					.equalsIgnoreCase(context.getResources().getString(
							R.string.pause))){
				PlayerConstants.SONG_PAUSED = true;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				SongService.mp.pause();
			}
			customNotification.GenerateCustomNotification();
			Log.d("TAG", "TAG Pressed: "+action);

		}

		return false;
	}



	/**
	 * Same body as playControl with the pause string as the action, so it sets SONG_PAUSED to
	 * true and pauses playback.
	 */
	public static boolean pauseControl(Context context) {
		customNotification = new CustomNotification(context);
		String action = context.getResources().getString(R.string.pause);

		if (SongService.mp != null) {
			if (action
					.equalsIgnoreCase(context.getResources().getString(
							R.string.play))){
				PlayerConstants.SONG_PAUSED = false;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				SongService.mp.start();
			}else if (action
					.equalsIgnoreCase(context.getResources().getString(
							R.string.pause))){
				PlayerConstants.SONG_PAUSED = true;
				if(SongService.currentVersionSupportLockScreenControls)
					SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				SongService.mp.pause();
			}
			customNotification.GenerateCustomNotification();
			Log.d("TAG", "TAG Pressed: "+action);

		}

		return false;
	}

	public static void nextControl(Context context) {
		Log.d("TAG", "nextControl: "+PlayerConstants.SONG_NUMBER);
		// Without a running SongService nothing changes, not even SONG_NUMBER or SONG_PAUSED.
		boolean isServiceRunning = Functions.isServiceRunning(
				SongService.class.getName(), context);


		if (isServiceRunning) {

			// The size check comes first because nextInt needs a positive bound and skipAdRow
			// needs a valid index.
			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {

				Log.e("shuffleSong", String.valueOf(SongService.shuffle));

				// Pick a random song other than the current one
				int cur = PlayerConstants.SONG_NUMBER;
				// Redraws until the index differs from the current one; a list of one song keeps it.
				while (cur == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand
							.nextInt(PlayerConstants.SONGLIST.size());
				}

				// Forward direction: if the drawn index is an ad row, the index moves one step
				// ahead, wrapping past the last row to 0.
				skipAdRow(1);

				PlayerConstants.SONG_CHANGE_HANDLER
						.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
								.obtainMessage());

			} else {
				if (PlayerConstants.SONGLIST.size() > 0) {
					// Sequential step: with 6 rows and SONG_NUMBER 3, the index becomes 4; at 5,
					// the last row, it wraps to 0 in the else branch.
					if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGLIST
							.size() - 1)) {
						PlayerConstants.SONG_NUMBER++;
						Log.d("TAG", "nextControl: "+PlayerConstants.SONGLIST.get(
								PlayerConstants.SONG_NUMBER).getIsBanner());
						skipAdRow(1);
						PlayerConstants.SONG_CHANGE_HANDLER
								.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
										.obtainMessage());


					} else {
						// Wraps to the first song, past an ad row at index 0.
						PlayerConstants.SONG_NUMBER = 0;
						skipAdRow(1);

						PlayerConstants.SONG_CHANGE_HANDLER
								.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
										.obtainMessage());
					}

					Log.d("TAG", "nextControl: "+PlayerConstants.SONGLIST.get(
							PlayerConstants.SONG_NUMBER).getIsBanner());
				}
			}

			if (PlayerConstants.SONGLIST.size() > 0) {
				// Stores the chosen song's path under Constant.PATH; the size check guards the get
				// call for an empty list.
				Preference.savePath(context, Constant.PATH, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			}
			PlayerConstants.SONG_PAUSED = false;

		}
	}
	/**
	 * Same index choice as nextControl, but only the shuffle branch posts to SONG_CHANGE_HANDLER.
	 * The sequential branch just moves the index, runs skipAdRow and saves the path.
	 */
	public static void next_Control(Context context) {
		Log.d("TAG", "next_Control: "+PlayerConstants.SONG_NUMBER);
		boolean isServiceRunning = Functions.isServiceRunning(
				SongService.class.getName(), context);


		if (isServiceRunning) {

			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));

				int cur = PlayerConstants.SONG_NUMBER;
				while (cur == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand
							.nextInt(PlayerConstants.SONGLIST.size());
				}
				skipAdRow(1);
				PlayerConstants.SONG_CHANGE_HANDLER
						.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
						.obtainMessage());

			} else {
				if (PlayerConstants.SONGLIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER < (PlayerConstants.SONGLIST
							.size() - 1)) {
						PlayerConstants.SONG_NUMBER++;

						skipAdRow(1);

					} else {
						PlayerConstants.SONG_NUMBER = 0;
						skipAdRow(1);
					}


				}
			}
			if (PlayerConstants.SONGLIST.size() > 0) {
				Preference.savePath(context, Constant.PATH, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
			}
			PlayerConstants.SONG_PAUSED = false;
		}

	}
	/**
	 * Backward counterpart of next_Control. The sequential step decrements and calls
	 * skipAdRow(-1), and from 0 it wraps to the last index without calling skipAdRow; with 6 rows,
	 * 0 becomes 5. Only the shuffle branch posts the change message.
	 */
	public static void previous_Control(Context context) {
		Log.d("TAG", "previous_Control: "+PlayerConstants.SONG_NUMBER);
		boolean isServiceRunning = Functions.isServiceRunning(
				SongService.class.getName(), context);


		if (isServiceRunning) {

				if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
					Log.e("shuffleSong", String.valueOf(SongService.shuffle));

					int cur = PlayerConstants.SONG_NUMBER;
					while (cur == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
						PlayerConstants.SONG_NUMBER = SongService.rand
								.nextInt(PlayerConstants.SONGLIST.size());
					}
					skipAdRow(-1);
					PlayerConstants.SONG_CHANGE_HANDLER
							.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
									.obtainMessage());

				} else {
					if (PlayerConstants.SONGLIST.size() > 0) {
						if (PlayerConstants.SONG_NUMBER > 0) {
							PlayerConstants.SONG_NUMBER--;

							skipAdRow(-1);

						} else {
							PlayerConstants.SONG_NUMBER = PlayerConstants.SONGLIST
									.size() - 1;
						}
					}
				}
				if (PlayerConstants.SONGLIST.size() > 0) {
					Preference.savePath(context, Constant.PATH, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
				}
				PlayerConstants.SONG_PAUSED = false;
			}
	}
	/**
	 * Backward step that posts the change message in every branch. The shuffle branch saves the
	 * path itself, and the sequential branch saves it after its inner if/else, so each call saves
	 * the path once when the list is non-empty.
	 */
	public static void previousControl(Context context) {
		Log.d("TAG", "previousControl: "+PlayerConstants.SONG_NUMBER);
		boolean isServiceRunning = Functions.isServiceRunning(
													SongService.class.getName(), context);

		if (isServiceRunning) {

			if (PlayerConstants.SONGLIST.size() > 0 && SongService.shuffle) {
				Log.e("shuffleSong", String.valueOf(SongService.shuffle));

				int cur = PlayerConstants.SONG_NUMBER;
				while (cur == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
					PlayerConstants.SONG_NUMBER = SongService.rand
							.nextInt(PlayerConstants.SONGLIST.size());
				}
				skipAdRow(-1);
				Preference.savePath(context, Constant.PATH, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
				PlayerConstants.SONG_CHANGE_HANDLER
						.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
								.obtainMessage());


			} else {
				if (PlayerConstants.SONGLIST.size() > 0) {
					if (PlayerConstants.SONG_NUMBER > 0) {
						PlayerConstants.SONG_NUMBER--;

						skipAdRow(-1);
						PlayerConstants.SONG_CHANGE_HANDLER
								.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
										.obtainMessage());

					} else {
						PlayerConstants.SONG_NUMBER = PlayerConstants.SONGLIST
								.size() - 1;

						PlayerConstants.SONG_CHANGE_HANDLER
								.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER
										.obtainMessage());
					}
					Preference.savePath(context, Constant.PATH, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
				}
			}
			PlayerConstants.SONG_PAUSED = false;
						}
	}



	private static void sendMessage(String message_path) {
	}

	/**
	 * Steps SONG_NUMBER once more in the direction (1 or -1) when it stands on an ad row
	 * (isBanner 2), round the ends of SONGLIST, so that it lands on a song.
	 */
	private static void skipAdRow(int direction) {
		// Callers must keep SONGLIST non-empty and SONG_NUMBER within 0 to size - 1, since get
		// throws otherwise.
		int size = PlayerConstants.SONGLIST.size();
		if (PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getIsBanner() == 2) {
			// Adding size keeps the sum non-negative when direction is -1. With 5 rows, an ad at
			// index 4 stepped forward gives (4+1+5)%5 = 0, and an ad at 0 stepped back gives
			// (0-1+5)%5 = 4.
			PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + direction + size) % size;
		}
	}
}
