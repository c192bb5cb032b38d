/*
 * Full-screen now-playing screen for the shared song list: it shows the title, artist, times and
 * seek bar for PlayerConstants.SONGLIST at SONG_NUMBER, wires the transport buttons to SongService
 * and Controls, and hosts the equalizer fragment in one frame and a visualizer, round or bass
 * boost fragment in the other. The view fields are static and are filled by init, so the static
 * updateUI and changeButton only work once this screen has been created. Two timers drive the
 * display: a 200 ms scheduler that posts to a main-thread handler for the elapsed-time text, and
 * one-second progress threads, run by this class as a Runnable, for the seek bar and round view. A
 * popup menu adds, sets as ringtone, deletes, details or shares the current song. A delete is
 * reported back to the caller as the "isDelete" result extra when the screen closes.
 */
package audio.musicplayer.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.fragment.Bassboostfragament;
import audio.musicplayer.android.fragment.Equalizer_Fragment;
import audio.musicplayer.android.fragment.RoundView_Fragment;
import audio.musicplayer.android.fragment.Visualizer_fragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.CustomNotification;
import audio.musicplayer.android.service.SongService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements Runnable so that new Thread(this) runs the progress loop in run().
 */
public class ExatraActivity extends AppCompatActivity implements Runnable {

    /**
     * The anonymous TypeToken subclass keeps the generic List<PlaylistObject> type, which Gson
     * needs in deleteSong to turn the stored JSON back into PlaylistObject elements instead of
     * untyped maps.
     */
    public static Type playlistType = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Set to this screen in init, and used as the Context by the static updateUI (album art,
     * resources) and changeButton (service check).
     */
    public static Activity activity;
    public static TextView songname, artistname;
    public static SeekBar seekBar;
    public static TextView totalduration, currentduration;
    /**
     * Holds the saved playlists while a delete is in progress. deleteSong clears it and then
     * replaces it with the parsed list, so an empty stored string leaves it empty.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<PlaylistObject>();
    public static ImageView repeat, shuffle, next, previous, play;
    ImageView back, menu;
    /**
     * A single-thread scheduler for the elapsed-time timer. Its shutdown state is also the stop
     * signal that run() checks on every pass.
     */
    private ScheduledExecutorService myScheduledExecutorService;
    ImageView equalizer, visualizer, round, bassboost;
    public static LinearLayout equalizer_layout, Play_layout;
    public static RelativeLayout Upper_layout;
    /**
     * fragment keeps one equalizer instance, which is reused across taps. fragment_other gets a
     * new instance on every visualizer, round or bass boost tap.
     */
    private Fragment fragment, fragment_other;


    private CustomNotification customNotification;

    @SuppressLint("HandlerLeak")
    Handler monitorHandler = new Handler() {
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };
    FrameLayout equalizerFrame, otherFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init's findViewById calls, and init must run before click,
        // because the listeners are attached to the view fields that init fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra);
        init();
        click();
    }

    @Override
    protected void onDestroy() {
        // Ends the time text's scheduler, and with it the progress threads of this screen.
        myScheduledExecutorService.shutdownNow();
        super.onDestroy();
    }

    /**
     * Attaches every click, seek and menu listener. Each one reads the shared static player state
     * in SongService and PlayerConstants at the moment it fires.
     */
    private void click() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With shuffle on, the index is drawn before Controls.nextControl runs. For
                    // example, with 5 songs at index 2, draws of 2 and then 4 leave SONG_NUMBER at
                    // 4. With 0 or 1 songs the size check skips the loop, so nextInt never
                    // receives 0 and the index stays the same.
                    if (SongService.shuffle == true) {
                        Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                        int newSong = PlayerConstants.SONG_NUMBER;
                        // pick a random song other than the current one
                        while (newSong == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
                            newSong = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
                        }
                        PlayerConstants.SONG_NUMBER = newSong;
                        Controls.nextControl(getApplicationContext());
                    } else {
                        Controls.nextControl(getApplicationContext());
                    }

                    // After switching songs the bar restarts at 0, and a fresh progress thread
                    // follows it; SongService's song-change handler gives it the new length.
                    seekBar.setProgress(0);
                    totalduration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    // Earlier progress threads are not stopped here; each one ends on its own
                    // conditions in run().
                    new Thread(ExatraActivity.this).start();
                    updateUI();
                } catch (NullPointerException e) {
                    // No player yet: the screen still shows the song at SONG_NUMBER.
                    updateUI();
                } catch (IndexOutOfBoundsException e) {
                    updateUI();
                }
            }
        });

        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setShuffle();
                changeButton();
            }
        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setRepeat();
                changeButton();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the service is not running, SONG_PAUSED is forced to true so that the resume
                // branch below runs on the same tap. startService only queues the start, and the
                // service's own callbacks run after this handler returns.
                boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), ExatraActivity.this);
                if (!isServiceRunning) {
                    // if service is inactive, then start the service
                    PlayerConstants.SONG_PAUSED = true;
                    Intent intent = new Intent(ExatraActivity.this, SongService.class);
                    startService(intent);
                    new Thread(ExatraActivity.this).start();
                    try {
                        // mpv belongs to the round fragment and may be absent when that fragment
                        // is not shown, so any failure here is swallowed. Times are passed in
                        // whole seconds: 125,400 ms gives a progress of 125.
                        RoundView_Fragment.mpv.start();
                        long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                        RoundView_Fragment.mpv.setProgress((int) seconds);
                        long totalTime = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                        RoundView_Fragment.mpv.setMax((int) totalTime);
                    } catch (Exception e) {
                    }
                    // remoteControlClient is used only when SongService reports lock-screen
                    // control support.
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                }
                Log.d("TAG", "onClick132564: " + PlayerConstants.SONG_PAUSED);
                // if song is paused, resume it
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    if (SongService.mp != null) {
                        SongService.mp.start();
                        try {
                            RoundView_Fragment.mpv.start();
                            long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                            RoundView_Fragment.mpv.setProgress((int) seconds);
                            long totalTime = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                            RoundView_Fragment.mpv.setMax((int) totalTime);
                        } catch (Exception e) {
                        }
                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }

                    }
                } else {
                    // if song is playing
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp != null) {
                        SongService.mp.pause();

                        if (SongService.currentVersionSupportLockScreenControls) {
                            SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        try {
                            RoundView_Fragment.mpv.stop();
                            long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                            RoundView_Fragment.mpv.setProgress((int) seconds);
                            long totalTime = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
                            RoundView_Fragment.mpv.setMax((int) totalTime);
                        } catch (Exception e) {
                        }

                    }
                }
                // After the toggle, this screen's icons are refreshed, then the visualizer's
                // button (errors are ignored when that fragment is not present), and finally the
                // notification is rebuilt through CustomNotification.
                changeButton();
                try {
                    Visualizer_fragment.changeButton();
                } catch (Exception e) {

                }
                customNotification.GenerateCustomNotification();
            }
        });


        // Mirrors the next handler, including the random pick of a different index when shuffle is
        // on, but calls Controls.previousControl.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    if (SongService.shuffle == true) {
                        Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                        int newSong = PlayerConstants.SONG_NUMBER;
                        // pick a random song other than the current one
                        while (newSong == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGLIST.size() > 1) {
                            newSong = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
                        }
                        PlayerConstants.SONG_NUMBER = newSong;
                        Controls.previousControl(getApplicationContext());
                    } else {
                        Controls.previousControl(getApplicationContext());
                    }
                    seekBar.setProgress(0);
                    totalduration.setText(Functions.getDuration(SongService.mp.getDuration()));
                    new Thread(ExatraActivity.this).start();
                    updateUI();
                } catch (NullPointerException e) {
                    // No player yet: the screen still shows the song at SONG_NUMBER.
                    updateUI();
                } catch (IndexOutOfBoundsException e) {
                    updateUI();
                }
            }

        });

        // The bar's max is set to mp.getDuration() in init, so progress is in milliseconds and
        // goes to seekTo unchanged. Only changes made by the user seek. The setProgress calls from
        // run() arrive with fromUser false, so they never feed back into the player. For example,
        // a drag to 90,000 seeks to 90 s, shows that time in the text and sets the round view to
        // 90.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (SongService.mp != null) {
                        if (fromUser) {
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int maxduration = SongService.mp.getDuration();
                            int currentposition = SongService.mp.getCurrentPosition();


                            Log.e("musictimeghsufeghh", String.valueOf(maxduration + "  " + currentposition));
                            // These values are only logged; the seek itself uses progress.
                            Log.e("starttime", String.valueOf((currentposition / 40.0f) + " " + maxduration + " " + currentposition));
                            SongService.mp.seekTo(progress);
                            ExatraActivity.currentduration.setText(Functions.getDuration(progress));
                            long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                            RoundView_Fragment.mpv.setProgress((int) seconds);

                        }
                    } else if (SongService.mp == null) {

                    }
                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Every menu action reads the song at SONG_NUMBER at the time of the item tap. Returning
        // true marks the item as handled, and any other id returns false.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("menuclick", "menuclick");
                // The theme wrapper applies the PopupOverlay style to the popup menu.
                Context wrapper = new ContextThemeWrapper(ExatraActivity.this, R.style.AppTheme_PopupOverlay);
                PopupMenu popup = new PopupMenu(wrapper, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.e("itemname", item + "    " + item.getTitle());
                        switch (item.getItemId()) {
                            case R.id.AddtoPlaylist:
                                AllSongObject song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
                                Functions.addtoplaylist(ExatraActivity.this, song, v);

                                return true;
                            case R.id.Setasringtone:
                                song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
                                Functions.SetAsRingtone(ExatraActivity.this, song);
                                return true;
                            case R.id.DeleteSongFile:
                                // A confirmation dialog comes first; the file is removed only from
                                // its yes button.
                                deleteSong(ExatraActivity.this, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath(), PlayerConstants.SONG_NUMBER);

                                return true;
                            case R.id.SongDetail:
                                song = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER);
                                Functions.showDialogOptions(ExatraActivity.this, song);
                                return true;
                            case R.id.Share:
                                Functions.share(ExatraActivity.this, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getPath());
                                return true;
                            default:
                                return false;
                        }
                    }
                });


            }
        });


        // Shows the equalizer frame and hides the other one. The equalizer fragment is created in
        // init, so this normally re-attaches that same instance to equalizer_frame.
        equalizer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                otherFrame.setVisibility(View.GONE);
                equalizerFrame.setVisibility(View.VISIBLE);
                if (fragment == null) {
                    fragment = new Equalizer_Fragment();
                }

                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.equalizer_frame, fragment).commit();
                }


            }

        });

        // Shows the other frame and hides the equalizer frame, then replaces whatever is in
        // other_frame with a new visualizer fragment.
        visualizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);

                fragment_other = new Visualizer_fragment();

                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.other_frame, fragment_other).commit();
                }


            }
        });

        // Plays the image_click animation on the tapped icon before it swaps in a new round-view
        // fragment.
        round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);

                final Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);

                v.startAnimation(animRotate);
                fragment_other = new RoundView_Fragment();

                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.other_frame, fragment_other).commit();
                }


            }
        });
        // Same pattern as the round button, but with a bass boost fragment.
        bassboost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFrame.setVisibility(View.VISIBLE);
                equalizerFrame.setVisibility(View.GONE);

                final Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_click);

                v.startAnimation(animRotate);
                fragment_other = new Bassboostfragament();

                if (fragment_other != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.other_frame, fragment_other).commit();
                }


            }
        });
    }

    /**
     * NewApi is suppressed because the status-bar colouring below is guarded by the LOLLIPOP
     * check.
     */
    @SuppressLint("NewApi")
    private void init() {

        activity = this;
        MainActivity.isset = false;
        customNotification = new CustomNotification(ExatraActivity.this.getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        back = (ImageView) findViewById(R.id.btn_back);
        songname = (TextView) findViewById(R.id.textNowPlaying);
        artistname = (TextView) findViewById(R.id.textAlbumArtist);
        menu = (ImageView) findViewById(R.id.imgmenu);
        equalizerFrame = (FrameLayout) findViewById(R.id.equalizer_frame);
        otherFrame = (FrameLayout) findViewById(R.id.other_frame);
        equalizer = (ImageView) findViewById(R.id.equalizer_icon);
        visualizer = (ImageView) findViewById(R.id.visualizer_icon);
        round = (ImageView) findViewById(R.id.circle_icon);
        bassboost = (ImageView) findViewById(R.id.bassboost_icon);

        seekBar = (SeekBar) findViewById(R.id.progressBar);
        totalduration = (TextView) findViewById(R.id.textDuration);
        currentduration = (TextView) findViewById(R.id.textBufferDuration);
        repeat = (ImageView) findViewById(R.id.btnRepeat);
        shuffle = (ImageView) findViewById(R.id.btnShuffle);
        next = (ImageView) findViewById(R.id.btnNext);
        previous = (ImageView) findViewById(R.id.btnpre);
        play = (ImageView) findViewById(R.id.btnPlay);
        equalizer_layout = (LinearLayout) findViewById(R.id.equalizer_view);
        Play_layout = (LinearLayout) findViewById(R.id.play_layout);
        Upper_layout = (RelativeLayout) findViewById(R.id.upperLayout);

        // The scheduler is created before updateUI and changeButton, and before the timer is
        // scheduled. onDestroy shuts it down unconditionally, so this assignment must happen on
        // every create.
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        updateUI();
        changeButton();

        // refresh the current position text periodically on the UI thread
        @SuppressWarnings("unused")
        ScheduledFuture<?> schedularHandler = myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        monitorHandler.sendMessage(monitorHandler.obtainMessage());
                                                                                                    }
                                                                                                }
                , 200, 200, TimeUnit.MILLISECONDS);
        // The seek bar's millisecond max is set, and a progress thread started, only when a player
        // already exists. Otherwise the bar stays at 0 with its layout max.
        seekBar.setProgress(0);

        if (SongService.mp != null) {
            seekBar.setMax(SongService.mp.getDuration());
            new Thread(this).start();
        }


        // The equalizer frame starts out filled, and the equalizer click handler reuses this
        // instance because it is non-null.
        fragment = new Equalizer_Fragment();

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.equalizer_frame, fragment).commit();
        }

    }


    /**
     * Runs on the main thread for each scheduler tick. The text only advances while mp is playing,
     * so a paused song keeps its last shown time. Only IllegalFormatConversionException, which can
     * come from the duration formatting, is caught here.
     */
    private void mediaPlayerMonitor() {
        try {

            if (SongService.mp != null) {
                if (SongService.mp.isPlaying()) {
                    int mCurrentPosition = SongService.mp
                            .getCurrentPosition();
                    currentduration.setText(Functions
                            .getDuration(mCurrentPosition));
                }
            }
        } catch (IllegalFormatConversionException e) {
        }

    }


    /**
     * Background progress loop. Once per second it copies the player position in milliseconds to
     * the seek bar, and in whole seconds to the round view. It stops when the position reaches the
     * duration read at start, when mp becomes null, when the screen is destroyed, when interrupted,
     * or when reading the position throws. A new thread is started on every next, previous, first
     * play and onCreate with a player.
     */
    @Override
    public void run() {
        if (SongService.mp != null) {
            int currentPosition = SongService.mp.getCurrentPosition();
            int total = SongService.mp.getDuration();

            // Continues while a player exists, the position is below the duration read at start,
            // and the scheduler is alive. For example, at 200,000 ms of 210,000 it makes about ten
            // more one-second passes.
            while (SongService.mp != null && currentPosition < total && !myScheduledExecutorService.isShutdown()) {
                try {
                    Thread.sleep(1000);
                    // The sleep comes before the read, so the first bar update lands about one
                    // second after the thread starts. A read that throws ends the thread.
                    currentPosition = SongService.mp.getCurrentPosition();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
                seekBar.setProgress(currentPosition);
                try {
                    // The position is read again for the round view, in whole seconds. A missing
                    // round view only skips this step.
                    long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
                    RoundView_Fragment.mpv.setProgress((int) seconds);
                } catch (Exception e) {
                }
            }

        }
    }


    /**
     * The song text is filled from the list entry and the round view from the player, in separate
     * try blocks, so the title, artist and total time still update when mp or the round view is
     * absent. The total time comes from the song object's stored duration, cast to int, not from
     * mp.
     */
    public static void updateUI() {

        try {
            String songName = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getTitle();
            String artistName = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getArtist();
            Log.e("songnamePlaying", songName);
            songname.setText(songName);
            artistname.setText(artistName);
            totalduration.setText(Functions.getDuration((int) PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            long seconds = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getCurrentPosition());
            RoundView_Fragment.mpv.setProgress((int) seconds);
            long totalTime = java.util.concurrent.TimeUnit.MILLISECONDS.toSeconds(SongService.mp.getDuration());
            RoundView_Fragment.mpv.setMax((int) totalTime);
            // Album art is looked up by the entry's album id. When none is found, the bundled
            // default_albumart is shown instead.
            Bitmap albumArt = Functions.getAlbumart(activity, PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
            Log.e("album id", String.valueOf(albumArt));
            if (albumArt != null) {
                Drawable cover = new BitmapDrawable(activity.getResources(), albumArt);
                RoundView_Fragment.mpv.setCoverDrawable(cover);
            } else {
                RoundView_Fragment.mpv.setCoverDrawable(R.drawable.default_albumart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The play icon follows SONG_PAUSED only while SongService runs. The repeat and shuffle icons
     * follow SONG_REPEAT and SHUFFLE in both branches. A NullPointerException is ignored, for
     * example when the static views are still unset.
     */
    public static void changeButton() {
        try {
            boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), activity);
            if (isServiceRunning) {
                // check for if song is playing
                if (PlayerConstants.SONG_PAUSED) {
                    play.setImageResource(R.drawable.play);
                } else {
                    play.setImageResource(R.drawable.pause);

                }
                if (PlayerConstants.SONG_REPEAT) {
                    repeat.setImageResource(R.drawable.repetefill);
                } else {
                    repeat.setImageResource(R.drawable.refresh);
                }
                if (PlayerConstants.SHUFFLE) {
                    shuffle.setImageResource(R.drawable.shufflefill);
                } else {
                    shuffle.setImageResource(R.drawable.shuffle);
                }
            } else {
                // nothing plays while the service is stopped, paused or not, so a tap on play starts it
                play.setImageResource(R.drawable.play);
                if (PlayerConstants.SONG_REPEAT) {
                    repeat.setImageResource(R.drawable.repetefill);
                } else {
                    repeat.setImageResource(R.drawable.refresh);
                }
                if (PlayerConstants.SHUFFLE) {
                    shuffle.setImageResource(R.drawable.shufflefill);
                } else {
                    shuffle.setImageResource(R.drawable.shuffle);
                }

            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Becomes true after a successful file delete, and is handed to the caller as the "isDelete"
     * extra when the screen closes.
     */
    boolean isdelete = false;

    @Override
    public void onBackPressed() {
        try {
            if (Visualizer_fragment.fullscreen == true) {
                Visualizer_fragment.fullscreen = false;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                Visualizer_fragment.full_screen.setVisibility(View.VISIBLE);
                // fullscreen was set to false just above, so this check takes the GONE branch.
                if (Visualizer_fragment.fullscreen) {
                    Visualizer_fragment.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    Visualizer_fragment.linearLayout.setVisibility(View.GONE);
                }
                Upper_layout.setVisibility(View.VISIBLE);
                equalizer_layout.setVisibility(View.VISIBLE);
                Play_layout.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the result is RESULT_OK with isDelete, set before finish so that the
                // caller receives it.
                Intent intent = new Intent();
                intent.putExtra("isDelete", isdelete);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
                super.onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        Log.v("TAG", "cxsadcacas   " + (event.toString()));
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                Equalizer_Fragment.vol.setProgress(Equalizer_Fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                Equalizer_Fragment.vol.setProgress(Equalizer_Fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Exception e) {
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            }
            handled = true;
        }
        return handled;
    }

    public void deleteSong(final Context context, final String path, final int position) {

        // Loads the saved playlists so the deleted song can be removed from each of them too. An
        // empty preference string means that no playlists are saved.
        playlist.clear();
        String temp = Preference.getSongData(context);
        if (!temp.equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), playlistType);
        }

        // Builds a confirmation dialog with a custom bold white title view over the background
        // colour. Its buttons come from deletedialog_layout.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);

        Button no = (Button) dialogView.findViewById(R.id.btn_no);

        Button yes = (Button) dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    File file = new File(path);
                    // Deletion happens only for an existing regular file. Its MediaStore row is
                    // removed first, and the list and playlists change only if file.delete()
                    // returns true.
                    if (file.exists() && file.isFile()) {


                        deleteSongFromMediaStore(context, path);
                        boolean deleted = file.delete();
                        if (deleted == true) {
                            // position is removed from SONGLIST, so every later song shifts down
                            // by one index.
                            PlayerConstants.SONGLIST.remove(position);
                            if (playlist.size() > 0) {
                                for (int i = 0; i < playlist.size(); i++) {
                                    // The probe carries only the path. contains and remove use
                                    // AllSongObject's equals, so whether a playlist entry matches
                                    // depends on how that class compares a probe with just a path.
                                    AllSongObject probe = new AllSongObject();
                                    probe.setPath(path);
                                    if (playlist.get(i).getAllSong_data().contains(probe)) {
                                        playlist.get(i).getAllSong_data().remove(probe);
                                        // The stored count is a string, so it is recomputed from
                                        // the list size after each removal.
                                        playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                    }


                                }
                                // The playlists are written back only when at least one existed.
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                            isdelete = true;
                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);
                            // The index is stepped back before next. For example, deleting index 3
                            // sets SONG_NUMBER to 2, and the song that followed now sits at index
                            // 3. Deleting index 0 leaves -1 for Controls.nextControl.
                            PlayerConstants.SONG_NUMBER--;
                            Log.d("TAG", "onClick: " + PlayerConstants.SONG_NUMBER);

                            Controls.nextControl(getApplicationContext());
                            updateUI();
                            changeButton();

                        }
                    }
                    // The dialog closes even when the file was missing or could not be deleted, and
                    // also after an exception.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    alertDialog.dismiss();
                }

            }

        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Deletes the audio rows whose DATA column equals the path. The path is passed as a selection
     * argument rather than placed in the SQL text, and any failure is only printed.
     */
    public void deleteSongFromMediaStore(Context context, String path) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int count = contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
