/*
 * Builds the ongoing playback notification from the song at SONG_NUMBER in
 * PlayerConstants.SONGLIST, and starts songs on SongService's shared static MediaPlayer. playSong
 * first gives the lock-screen client the title, artist, album and artwork when SongService marks
 * it supported. It then resets, loads, prepares and starts the player, and finally hands the
 * duration to the screens through SongService.showSongLength. GenerateCustomNotification reads
 * SONG_PAUSED to choose whether play or pause is visible, and wires all five buttons to broadcasts
 * sent to NotificationBroadcast.
 */
package audio.musicplayer.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;

import java.io.IOException;

/**
 * The playback notification and the playing of a song on SongService's player, with the
 * lock-screen client kept in step.
 */
public class CustomNotification {

    /**
     * NotificationBroadcast cancels this id when the notification is closed.
     */
    public static final int NOTIFICATION_ID = 1111;
    /**
     * Every button's PendingIntent uses request code 0, so these distinct actions are what keep
     * the five intents from being treated as one and overwriting each other.
     */
    public static final String NOTIFY_PREVIOUS = "com.tutorialsface.audioplayer.previous";
    public static final String NOTIFY_DELETE = "com.tutorialsface.audioplayer.delete";
    public static final String NOTIFY_PAUSE = "com.tutorialsface.audioplayer.pause";
    public static final String NOTIFY_PLAY = "com.tutorialsface.audioplayer.play";
    public static final String NOTIFY_NEXT = "com.tutorialsface.audioplayer.next";

    Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }

    /**
     * Posts (or replaces) the notification for the current song; with no current song nothing is
     * posted. The play button shows while SONG_PAUSED, the pause button otherwise.
     */
    public void GenerateCustomNotification() {
        AllSongObject song;
        try {
            // A negative SONG_NUMBER, or one at or past the list's size, throws here and ends the
            // method before any view is built.
            song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RemoteViews simpleContentView = new RemoteViews(context.getPackageName(), R.layout.notification);
        simpleContentView.setTextViewText(R.id.textSongName, song.getTitle());
        simpleContentView.setTextViewText(R.id.textAlbumName, song.getArtist());
        if (PlayerConstants.SONG_PAUSED) {
            simpleContentView.setViewVisibility(R.id.btnPause, View.GONE);
            simpleContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        } else {
            simpleContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            simpleContentView.setViewVisibility(R.id.btnPlay, View.GONE);
        }
        setListeners(simpleContentView);

        // Tapping the notification opens the player screen.
        Intent playerIntent = new Intent(context, ExatraActivity.class);
        // CLEAR_TOP closes any activities above an existing player screen so that instance is
        // reused, and NEW_TASK lets the screen start from the notification outside any activity.
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and refreshes it each
        // time the notification is rebuilt.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing stops the user from swiping the notification away, so it stays until
        // NOTIFICATION_ID is cancelled.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(song.getTitle())
                .setContent(simpleContentView)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id replaces the earlier notification, so calling this after each
        // song change or pause updates one entry instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Each button broadcasts its action to NotificationBroadcast.
     */
    private void setListeners(RemoteViews view) {
        view.setOnClickPendingIntent(R.id.btnPrevious, broadcast(NOTIFY_PREVIOUS));
        view.setOnClickPendingIntent(R.id.btnPause, broadcast(NOTIFY_PAUSE));
        view.setOnClickPendingIntent(R.id.btnPlay, broadcast(NOTIFY_PLAY));
        view.setOnClickPendingIntent(R.id.btnNext, broadcast(NOTIFY_NEXT));
        view.setOnClickPendingIntent(R.id.btnDelete, broadcast(NOTIFY_DELETE));
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action);
        // Naming the class makes the broadcast go to NotificationBroadcast, whatever its action.
        intent.setClass(context, NotificationBroadcast.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Plays the file on SongService.mp from its start, gives the lock-screen client the song and
     * the playing state, and the player screen's bars the song's length.
     */
    public void playSong(String path, AllSongObject song) {
        try {
            // SongService turns this flag on in onCreate and off in onDestroy, the same span in
            // which it registers and releases remoteControlClient.
            if (SongService.currentVersionSupportLockScreenControls) {
                updateMetadata(song);
                SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
            // reset returns the player to its idle state from any state, which setDataSource
            // requires. Without it, loading a second song would raise an IllegalStateException,
            // and the IOException catch below does not handle that.
            SongService.mp.reset();
            SongService.mp.setDataSource(path);
            // prepare is synchronous, so the caller waits here until the file is ready to start.
            SongService.mp.prepare();
            SongService.mp.start();
        } catch (IOException e) {
            // A file that cannot be opened or prepared is only logged, and the method still goes
            // on to showSongLength.
            Log.e("CustomNotification", String.valueOf(e));
        }
        // As in SongService's song-change handler.
        SongService.showSongLength();
    }

    /**
     * The album's art, or the default cover when the album has none.
     */
    private void updateMetadata(AllSongObject song) {
        Bitmap art = Functions.getAlbumart(context, song.getAlbumId());
        if (art == null) {
            art = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_albumart);
        }
        // editMetadata(true) clears the previous entries, so no field from the last song carries
        // over; nothing reaches the lock screen until apply.
        RemoteControlClient.MetadataEditor metadataEditor = SongService.remoteControlClient.editMetadata(true);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getTitle());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.getArtist());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, song.getAlbum());
        metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, art);
        metadataEditor.apply();
    }
}
