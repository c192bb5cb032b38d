package audio.musicplayer.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.fragment.Visualizer_fragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.PlayerConstants;

import java.util.Random;

/**
 * Plays PlayerConstants.SONGLIST[SONG_NUMBER] on every start. The player and the lock-screen client
 * are static so the screens, Controls and the receivers reach them; mp is null while the service
 * is not running.
 */
public class SongService extends Service {
    public static MediaPlayer mp;
    public static boolean shuffle = false;
    public static Random rand = new Random();
    public static boolean currentVersionSupportLockScreenControls = false;
    public static RemoteControlClient remoteControlClient;
    public static boolean isclose = false;

    AudioManager audioManager;
    ComponentName remoteComponentName;
    CustomNotification customNotification;

    /**
     * Shuffle and PlayerConstants.SHUFFLE flip together, since the screens' buttons read the
     * latter.
     */
    public static void setShuffle() {
        shuffle = !shuffle;
        PlayerConstants.SHUFFLE = shuffle;
    }

    public static void setRepeat() {
        PlayerConstants.SONG_REPEAT = !PlayerConstants.SONG_REPEAT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isclose = false;
        mp = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        customNotification = new CustomNotification(getApplicationContext());
        // RemoteControlClient exists from Ice Cream Sandwich on.
        currentVersionSupportLockScreenControls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A finished song starts again on repeat; otherwise the next one is played
                // through SONG_CHANGE_HANDLER.
                if (PlayerConstants.SONG_REPEAT) {
                    player.start();
                } else {
                    Controls.nextControl(getApplicationContext());
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (currentVersionSupportLockScreenControls) {
            registerRemoteClient();
        }

        // Controls.nextControl/previousControl post here once they have moved SONG_NUMBER.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                playCurrentSong();
                try {
                    ExatraActivity.changeButton();
                    ExatraActivity.updateUI();
                } catch (Exception e) {
                    Log.e("SongService", String.valueOf(e));
                }
                // The bars take the new song's length here, once it is playing.
                showSongLength();
                // CollapsingToolbarActivity throws while it has never been opened.
                try {
                    CollapsingToolbarActivity.changeButton();
                    CollapsingToolbarActivity.updateUI();
                } catch (Exception e) {
                    Log.e("SongService", String.valueOf(e));
                }
                return true;
            }
        });

        playCurrentSong();
        // A restart would find SONGLIST empty, so the system is not asked to restart the service.
        return START_NOT_STICKY;
    }

    /**
     * The player screen's seek bar and the visualizer's two bars take the playing song's length.
     * The visualizer's come last, as they exist only once it has been shown.
     */
    static void showSongLength() {
        try {
            ExatraActivity.seekBar.setMax(mp.getDuration());
            Visualizer_fragment.progressBar.setMax(mp.getDuration());
            Visualizer_fragment.progressBar1.setMax(mp.getDuration());
        } catch (Exception e) {
            Log.e("SongService", String.valueOf(e));
        }
    }

    /**
     * Plays SONGLIST[SONG_NUMBER] and shows it in the notification; an index outside the list
     * (nothing chosen yet) plays nothing.
     */
    private void playCurrentSong() {
        try {
            AllSongObject song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
            PlayerConstants.SONG_PAUSED = false;
            customNotification.playSong(song.getPath(), song);
            customNotification.GenerateCustomNotification();
        } catch (IndexOutOfBoundsException e) {
            Log.e("SongService", String.valueOf(e));
        }
    }

    /**
     * The client's media-button intent goes to NotificationBroadcast, which handles the
     * lock-screen and headset buttons.
     */
    private void registerRemoteClient() {
        remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().componentName());
        if (remoteControlClient == null) {
            audioManager.registerMediaButtonEventReceiver(remoteComponentName);
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(remoteComponentName);
            PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
            remoteControlClient = new RemoteControlClient(mediaPendingIntent);
            audioManager.registerRemoteControlClient(remoteControlClient);
        }
        // Only the keys NotificationBroadcast acts on.
        remoteControlClient.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        // The callers touch remoteControlClient only while the flag is on, so both go together.
        currentVersionSupportLockScreenControls = false;
        if (remoteControlClient != null) {
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
            remoteControlClient = null;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CustomNotification.NOTIFICATION_ID);
        super.onDestroy();
    }
}
