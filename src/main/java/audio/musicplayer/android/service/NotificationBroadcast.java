/*
 * Turns hardware media-button presses and the playback notification's action intents into player
 * commands, then refreshes the notification and the two player screens. Media keys go through the
 * Controls helpers, while the notification's play and pause actions drive SongService.mp, its
 * lock-screen RemoteControlClient and PlayerConstants.SONG_PAUSED directly. Next and previous
 * change the track through Controls, then read the current song from PlayerConstants.SONGLIST to
 * rebuild the notification and start playback. Delete stops SongService and removes the
 * notification. Screen refreshes are attempted through static calls that can throw when a screen
 * is not available.
 */
package audio.musicplayer.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Built for every broadcast, though only some branches rebuild the notification or play
        // through it.
        final CustomNotification customNotification = new CustomNotification(context);
        Log.e("trgdfgggfggdfg", "pause");
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A key press sends both a down and an up event; acting only on ACTION_DOWN runs each
            // command once per press.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset button and the play/pause key both toggle, choosing the action
                    // from the current SONG_PAUSED flag: false pauses, true plays.
                    if (!PlayerConstants.SONG_PAUSED) {
                        Controls.pauseControl(context);
                        // Screen refresh failures are logged and ignored, so playback has already
                        // changed even when a screen could not be updated.
                        try {
                            ExatraActivity.changeButton();
                            CollapsingToolbarActivity.changeButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.e("try", "pause");
                    } else {
                        Controls.playControl(context);
                        try {
                            ExatraActivity.changeButton();
                            CollapsingToolbarActivity.changeButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.e("try", "play");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    // Unlike the notification's previous action, this path only rebuilds the
                    // notification and does not call playSong or refresh the screens.
                    Controls.previousControl(context);
                    customNotification.GenerateCustomNotification();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    Controls.nextControl(context);
                    customNotification.GenerateCustomNotification();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Stop is only logged; playback and the service are left as they are.
                    Log.e("Stop", "stop");
                    break;
            }
        } else {
            // The catch for RuntimeException also covers everything the NullPointerException catch
            // would, so any runtime failure in the notification actions ends this broadcast
            // silently.
            try {
                if (intent.getAction().equals(CustomNotification.NOTIFY_PLAY)) {
                    Log.e("try1", "play");
                    // currentplay is read from R.string.play, so the first comparison below always
                    // matches and this action always resumes playback.
                    String currentplay = context.getResources().getString(R.string.play);
                    try {
                        if (currentplay.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                            PlayerConstants.SONG_PAUSED = false;
                            Log.e("try1", "false");
                            // The lock-screen state is set only where SongService reports that the
                            // running Android version supports those controls.
                            if (SongService.currentVersionSupportLockScreenControls) {
                                SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                            }
                            SongService.mp.start();

                        } else if (currentplay.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                            PlayerConstants.SONG_PAUSED = true;
                            Log.e("try1", "true");
                            if (SongService.currentVersionSupportLockScreenControls) {
                                SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            }
                            SongService.mp.pause();

                        }
                        // The notification is rebuilt after SONG_PAUSED changes so it shows the
                        // new play or pause state.
                        customNotification.GenerateCustomNotification();
                        try {
                            ExatraActivity.changeButton();
                            CollapsingToolbarActivity.changeButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.d("TAG", "TAG Pressed: " + currentplay);

                    } catch (NullPointerException ne) {

                    }

                } else if (intent.getAction().equals(CustomNotification.NOTIFY_PAUSE)) {
                    Log.e("try1", "pause");
                    // currentplay is read from R.string.pause, so this action pauses, unless the
                    // play and pause strings match ignoring case, in which case the play branch
                    // runs first.
                    String currentplay = context.getResources().getString(R.string.pause);
                    try {
                        if (currentplay.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                            PlayerConstants.SONG_PAUSED = false;
                            if (SongService.currentVersionSupportLockScreenControls) {
                                SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                                Log.e("playing", "play");
                            }
                            SongService.mp.start();
                        } else if (currentplay.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                            PlayerConstants.SONG_PAUSED = true;
                            // A missing remoteControlClient is tolerated here, so
                            // SongService.mp.pause() below still runs.
                            try {
                                if (SongService.currentVersionSupportLockScreenControls) {
                                    SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                                    Log.e("playing", "pause");
                                }
                            } catch (NullPointerException npe) {

                            }
                            SongService.mp.pause();
                        }
                        customNotification.GenerateCustomNotification();
                        try {
                            ExatraActivity.changeButton();
                            CollapsingToolbarActivity.changeButton();
                        } catch (Exception e) {
                            Log.e("sgdgdfgdfbg", String.valueOf(e));
                        }

                        Log.d("TAG", "TAG Pressed: " + currentplay);

                    } catch (NullPointerException ne) {

                    }

                } else if (intent.getAction().equals(CustomNotification.NOTIFY_NEXT)) {
                    // Uses next_Control rather than the nextControl used by the media key; the
                    // song read below is taken after it has run.
                    Controls.next_Control(context);

                    // An index outside SONGLIST throws IndexOutOfBoundsException, which the outer
                    // RuntimeException catch swallows before the notification is rebuilt.
                    AllSongObject currentSong = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
                    String currentSongPath = currentSong.getPath();
                    customNotification.GenerateCustomNotification();
                    // The notification is rebuilt before playSong is called for the song's path
                    // and object.
                    customNotification.playSong(currentSongPath, currentSong);

                    // CollapsingToolbarActivity's calls throw while that screen has never been
                    // opened, so the player screen is refreshed first.
                    try {
                        ExatraActivity.changeButton();
                        ExatraActivity.updateUI();
                        CollapsingToolbarActivity.changeButton();
                        CollapsingToolbarActivity.updateUI();
                    } catch (Exception e) {

                    }

                } else if (intent.getAction().equals(CustomNotification.NOTIFY_DELETE)) {
                    Log.e("Stop1", "stop");
                    // Both branches stop the service and cancel the notification; only the KitKat
                    // branch also sets SongService.isclose.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Log.e("stopservice", String.valueOf(SongService.isclose));

                        Intent stopIntent = new Intent(context, SongService.class);
                        // The notification is cancelled by CustomNotification.NOTIFICATION_ID
                        // after the service stop request.
                        context.stopService(stopIntent);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(CustomNotification.NOTIFICATION_ID);
                        SongService.isclose = true;
                        // These refresh calls have no inner try, so if one throws, the rest are
                        // skipped and the outer catch ends the broadcast; the service and
                        // notification are already gone by then.
                        ExatraActivity.changeButton();
                        CollapsingToolbarActivity.changeButton();
                        ExatraActivity.updateUI();
                        CollapsingToolbarActivity.updateUI();
                    } else {
                        Log.e("stopservice21", "stopservice");
                        Intent stopIntent = new Intent(context, SongService.class);
                        context.stopService(stopIntent);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(CustomNotification.NOTIFICATION_ID);
                        ExatraActivity.changeButton();
                        CollapsingToolbarActivity.changeButton();
                        ExatraActivity.updateUI();
                        CollapsingToolbarActivity.updateUI();
                    }

                } else if (intent.getAction().equals(CustomNotification.NOTIFY_PREVIOUS)) {
                    // Mirrors the next action: the song at SONG_NUMBER is read only after
                    // previous_Control has run, then the notification is rebuilt and that song is
                    // played.
                    Controls.previous_Control(context);

                    AllSongObject currentSong = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
                    String currentSongPath = currentSong.getPath();
                    customNotification.GenerateCustomNotification();
                    customNotification.playSong(currentSongPath, currentSong);

                    // CollapsingToolbarActivity's calls throw while that screen has never been
                    // opened, so the player screen is refreshed first.
                    try {
                        ExatraActivity.changeButton();
                        ExatraActivity.updateUI();
                        CollapsingToolbarActivity.changeButton();
                        CollapsingToolbarActivity.updateUI();
                    } catch (Exception e) {

                    }
                }
            } catch (NullPointerException ne) {

            } catch (RuntimeException ne) {

            }
        }
    }

    /**
     * Returns the runtime class name, so a subclass reports its own name rather than
     * NotificationBroadcast.
     */
    public String componentName() {
        return this.getClass().getName();
    }
}
