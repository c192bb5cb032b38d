/*
 * Shows a rotating cover view for the current song and keeps it in step with SongService.mp.
 * onCreateView sets the cover from the current song's album art, then starts or stops the spin and
 * sets progress and maximum in seconds, depending on whether the service runs and mp is playing.
 * When the service is not running it reads mp after 100 ms and falls back to fixed values. A tap
 * on the view toggles pause and play on mp, the view's spin and ExatraActivity's button, then
 * rebuilds the notification.
 */
package audio.musicplayer.android.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.service.CustomNotification;
import audio.musicplayer.android.service.SongService;

import java.util.concurrent.TimeUnit;

import playerview.MusicPlayerView;

public class RoundView_Fragment extends Fragment {

    View view;
    /**
     * Static so other classes can reach the view; each onCreateView replaces it.
     */
    public static MusicPlayerView mpv;
    CustomNotification customNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.roundlayout, container, false);
        customNotification=new CustomNotification(getActivity());

        mpv = (MusicPlayerView) view.findViewById(R.id.mpv);
        // The default cover is set first so the view still has one if the art lookup below throws.
        mpv.setCoverDrawable(R.drawable.default_albumart);
        mpv.start();

        try {
            // An empty SONGLIST or out-of-range SONG_NUMBER throws here; the catch leaves the
            // default cover in place.
            Bitmap bitmap = Functions.getAlbumart(getActivity(), PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            Log.e("album id", String.valueOf(bitmap));
            if (bitmap != null) {
                mpv.setCoverDrawable(new BitmapDrawable(getResources(), bitmap));
            } else {
                mpv.setCoverDrawable(R.drawable.default_albumart);
            }
        } catch (Exception e) {
        e.printStackTrace();
        }
        mpv.updateCoverRotate();
        // Spinning is stopped after the cover update and restarted below only in the playing
        // branch.
        mpv.stop();
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
        if (isServiceRunning) {

            if (SongService.mp.isPlaying()) {
                Log.d("TAG", "onCreateView:5241 "+SongService.mp.getDuration());
                if (SongService.mp != null) {
                    mpv.start();
                    SongService.mp.start();

                    // Position and duration are truncated to whole seconds before the int cast,
                    // e.g. 215900 ms gives 215, so progress and max share one unit.
                    long positionSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                    mpv.setProgress((int) positionSeconds);

                    long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                    mpv.setMax((int) durationSeconds);

                } else {
                    SongService.mp.stop();
                    mpv.stop();
                    long positionSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                    mpv.setProgress((int) positionSeconds);

                }
            } else {
                mpv.stop();
                long positionSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                mpv.setProgress((int) positionSeconds);
                long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                mpv.setMax((int) durationSeconds);
            }

        } else {
            // Without the running service, mp is read 100 ms later; any exception there, such as
            // mp still being null, leaves the view at progress 1 of max 100.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mpv.stop();
                    try {
                        long positionSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                        mpv.setProgress((int) positionSeconds);
                        long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                        mpv.setMax((int) durationSeconds);
                    } catch (Exception e) {
                        mpv.setProgress(1);
                        mpv.setMax(100);

                    }


                }
            }, 100);

        }
        mpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SongService.mp != null) {
                    // SONG_PAUSED is set first and cleared only in the resume branch, so it ends
                    // true after a pause and false after a resume.
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();
                        ExatraActivity.changeButton();
                        if (SongService.currentVersionSupportLockScreenControls) {}

                        mpv.stop();
                    } else {
                        PlayerConstants.SONG_PAUSED = false;
                        SongService.mp.start();
                        ExatraActivity.changeButton();
                        if (SongService.currentVersionSupportLockScreenControls) {}
                        mpv.start();
                    }
                }
                // The notification is rebuilt on every tap, even when mp is null and nothing was
                // toggled.
                customNotification.GenerateCustomNotification();

            }
        });
        return view;
    }

    /**
     * Opens the album's artwork through a content URI built by appending album_id to the album art
     * base URI, decodes it from the file descriptor and closes the descriptor.
     */
    public static Bitmap getAlbumart(Context context, Long album_id)
    {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try
        {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            // Unboxing a null album_id throws NullPointerException here, which the catch below
            // turns into a null result.
            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null)
            {
                bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),
                        null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        // Null is returned when no descriptor is opened, decoding yields nothing, or any Error or
        // Exception is thrown.
        return bm;
    }
}
