/*
 * Runs the visualizer screen of the player: a swappable visualizer page in a frame, playback
 * buttons, two seek bars, elapsed and total time labels and a volume bar, all driven by the static
 * player state in SongService and PlayerConstants. onCreateView inflates the layout, init() binds
 * the views, creates the scheduler and shows the first page, and click() then schedules the
 * time-label poll and attaches every listener; click() must run after init() because it uses the
 * executor and views that init() assigns. Most views are static fields, so the static
 * changeButton() and other classes reach the ones from the most recently created view. The next
 * and previous buttons move pageIndex and replace the child fragment, a touch on the root view
 * toggles the overlay controls, and the full-screen button switches window flags and the hosting
 * activity's layouts.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.object.Constant;
import audio.musicplayer.android.object.Controls;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.service.CustomNotification;
import audio.musicplayer.android.service.SongService;

import java.util.IllegalFormatConversionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for both playback seek bars and as the Runnable behind the background
 * threads that move those bars along with the song.
 */
public class Visualizer_fragment extends Fragment implements SeekBar.OnSeekBarChangeListener, Runnable {

    /**
     * Set in init() and read by the static changeButton() and by onResume() to ask whether
     * SongService is running; it is null until a view has been created.
     */
    static Activity context;
    public static ImageButton nextPageButton;
    public static ImageButton previousPageButton;
    public static ImageButton full_screen;
    public static ImageButton btnPre, btnPause, btnNext, btnshuffle, btn_repeat, btnPlay,
            btn_shuffle_fill, btn_repeat_fill;

    static TextView textBufferDuration, textDuration;
    public static int pageIndex;

    /**
     * Set true when full screen is entered and false when it is left; the touch toggle shows the
     * play layout only while this is true.
     */
    public static boolean fullscreen = false;
    /**
     * progressBar is shown on page 0 and progressBar1 on pages 1 to 9; both always get the same
     * max and progress, so switching pages keeps the position.
     */
    static public SeekBar progressBar, progressBar1;
    CustomNotification customNotification;
    /**
     * Set to 1 or 0 only by the previous button, according to whether it landed on a page above 0.
     */
    public static int flag = 0;
    public static Fragment fragment = null;
    private AudioManager audioManager;
    public static LinearLayout linearLayout;
    FrameLayout frameLayout;
    View view;
    /**
     * Whether the overlay controls are showing; flipped by every touch the root view's listener
     * receives, starting as true.
     */
    public static boolean isVisible = true;
    /**
     * Captured once in init(); run() reads it, so a service started after the view was created
     * does not make the bar poll run.
     */
    boolean isServiceRunning;
    SeekBar volumeSeekbar;
    /**
     * Single-thread scheduler for the 200 ms time-label tick; its shutdown in onDestroyView also
     * tells every run() loop to stop.
     */
    ScheduledExecutorService myScheduledExecutorService;

    /**
     * Brings the play/pause, repeat and shuffle icons in line with PlayerConstants, showing
     * exactly one icon of each pair. It relies on the static views and context set by init(), so
     * it may only be called once a view exists.
     */
    public static void changeButton() {
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), context);
        if (isServiceRunning) {
            if (PlayerConstants.SONG_PAUSED) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);

            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);

            }

            // The filled icon stands for the mode being on, the plain icon for off; shuffle below
            // follows the same rule.
            if (PlayerConstants.SONG_REPEAT) {
                btn_repeat.setVisibility(View.GONE);
                btn_repeat_fill.setVisibility(View.VISIBLE);
            } else {
                btn_repeat.setVisibility(View.VISIBLE);
                btn_repeat_fill.setVisibility(View.GONE);
            }

            if (PlayerConstants.SHUFFLE) {
                btnshuffle.setVisibility(View.GONE);
                btn_shuffle_fill.setVisibility(View.VISIBLE);
            } else {
                btnshuffle.setVisibility(View.VISIBLE);
                btn_shuffle_fill.setVisibility(View.GONE);
            }

        } else {
            // nothing plays while the service is stopped, paused or not, so a tap on play starts it
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);

            // Repeat and shuffle icons follow their flags even when the service is stopped, so the
            // chosen modes stay visible.
            if (PlayerConstants.SONG_REPEAT) {
                btn_repeat.setVisibility(View.GONE);
                btn_repeat_fill.setVisibility(View.VISIBLE);
            } else {
                btn_repeat.setVisibility(View.VISIBLE);
                btn_repeat_fill.setVisibility(View.GONE);
            }

            if (PlayerConstants.SHUFFLE) {
                btnshuffle.setVisibility(View.GONE);
                btn_shuffle_fill.setVisibility(View.VISIBLE);
            } else {
                btnshuffle.setVisibility(View.VISIBLE);
                btn_shuffle_fill.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        view = inflater.inflate(R.layout.visualizerfragment, container, false);

        // init() has to come first: click() schedules on the executor and sets listeners on views
        // that init() creates.
        init();

        click();

        return view;
    }

    public void init() {
        isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());

        context = getActivity();

        customNotification = new CustomNotification(getActivity());
        progressBar = view.findViewById(R.id.progressBar);
        // Both bars share this fragment as listener, so onProgressChanged must handle either one.
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setProgress(0);

        progressBar1 = view.findViewById(R.id.progressBar1);
        progressBar1.setOnSeekBarChangeListener(this);
        progressBar1.setProgress(0);
        // Max is the track length in milliseconds, so bar progress and MediaPlayer positions share
        // units; a 3-minute track gives a max of 180000. With the service stopped the max stays at
        // its layout default.
        if (isServiceRunning) {
            progressBar.setMax(SongService.mp.getDuration());
            progressBar1.setMax(SongService.mp.getDuration());
        }

        textBufferDuration = (TextView) view.findViewById(R.id.textBufferDuration);
        textDuration = (TextView) view.findViewById(R.id.textDuration);

        linearLayout = (LinearLayout) view.findViewById(R.id.play_layout);
        // The play layout starts hidden; only the touch toggle brings it back, and only while
        // fullscreen is true.
        linearLayout.setVisibility(View.GONE);
        linearLayout.setFocusable(true);

        btnPre = (ImageButton) view.findViewById(R.id.btnBack);
        btnPause = (ImageButton) view.findViewById(R.id.btn_Pause);
        btnNext = (ImageButton) view.findViewById(R.id.btnNext);
        btnPlay = (ImageButton) view.findViewById(R.id.btnPlay);
        btnshuffle = (ImageButton) view.findViewById(R.id.btnShuffle);
        btn_repeat = (ImageButton) view.findViewById(R.id.btnRepeat);

        btn_shuffle_fill = (ImageButton) view.findViewById(R.id.btnShuffle_fill);
        btn_repeat_fill = (ImageButton) view.findViewById(R.id.btnRepeat_fill);

        nextPageButton = (ImageButton) view.findViewById(R.id.btnnext1);
        previousPageButton = (ImageButton) view.findViewById(R.id.btnPrevious);
        full_screen = view.findViewById(R.id.fullScreen);

        frameLayout = view.findViewById(R.id.frame);
        volumeSeekbar = view.findViewById(R.id.volumebar);
        // Progress is set before any listener is attached, so this reset does not touch the stream
        // volume.
        volumeSeekbar.setProgress(0);

        // pageIndex is the index of the visualizer page, kept within 0..9 by the next and previous
        // buttons. A new view always starts at page 0.
        pageIndex = 0;
        Log.e("RandomNumber", String.valueOf(pageIndex));

        try {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The bar's range equals the music stream's volume steps; if the stream has 15 steps
            // the bar runs 0 to 15 and each position is one volume index.
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(audioManager.STREAM_MUSIC));

            // The listener is attached after the initial progress is set, so syncing the bar to
            // the current volume does not write the volume back.
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the music volume without showing the system volume panel or
                    // playing a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    try {
                        // Keeps the equalizer screen's volume bar at the same level; any exception
                        // from reaching that bar is ignored so the volume change itself still
                        // stands.
                        Equalizer_Fragment.vol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pageIndex was just set to 0, so this always shows the first visualizer page with
        // progressBar.
        show_layout();
        // Only the executor is made here; click() schedules the 200 ms tick on it.
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Starts the first poll of run(), which moves both bars once a second while the service
        // was running at init().
        new Thread(this).start();
    }

    /**
     * Page mapping: 0 gives AudioVisualizationFragment with progressBar. 9 gives PlayerPagerFragment, and 1..8
     * give VisualizerPageFragment; both of those use progressBar1. fragment is assigned in every branch, so the
     * else below is not reached.
     */
    public void show_layout() {
        Log.d("TAG", "show_layout: " + pageIndex);

        if (pageIndex == 0) {
            fragment = new AudioVisualizationFragment();
            progressBar.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.GONE);

        } else {
            if (pageIndex == 9) {
                fragment = new PlayerPagerFragment();
            } else {
                fragment = new VisualizerPageFragment();
            }
            progressBar.setVisibility(View.GONE);
            progressBar1.setVisibility(View.VISIBLE);
        }


        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // Only this first page transaction goes on the back stack; the next and previous
            // buttons replace the page without adding to it.
            fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("abc").commit();
            Log.e("Fragment", "fragment");
        } else {
            Log.e("AllSong_Fragment", "Error in creating fragment");
        }

    }

    /**
     * The Handler is built on the thread that creates the fragment, so handleMessage runs there
     * and may update the text views, while the scheduler thread only posts messages.
     */
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };

    /**
     * Labels change only while the player is playing; when paused or stopped they keep their last
     * text.
     */
    private void mediaPlayerMonitor() {
        try {
            if (SongService.mp != null && SongService.mp.isPlaying()) {

                int duration = SongService.mp.getDuration();

                int progress = SongService.mp.getCurrentPosition();

                Log.e("musictime", String.valueOf(duration + "  " + progress));

                // Example: progress 125500 ms gives seconds (int) 125.5 % 60 = 5 and minutes (int)
                // 2.09 = 2, shown as "02 : 05 ". Minutes wrap at 60, so 3700000 ms (61.7 minutes)
                // shows as 01, and hours are not shown.
                int seconds = (int) (progress / 1000.0F) % 60;
                int minutes = (int) (progress / 60000.0F % 60.0F);
                float percentage = progress / 40.0F;
                Log.e("starttime", String.valueOf(percentage + " " + duration + " " + progress));
                // Elapsed time goes to textBufferDuration and the track length to textDuration,
                // which is re-read from the player on every tick.
                textBufferDuration.setText(String.format(String.format("%02d : %02d ", minutes, seconds)));

                textDuration.setText(Functions.getDuration(SongService.mp.getDuration()));

            }
        } catch (IllegalFormatConversionException e) {
        }

    }

    public void click() {
        // The first tick runs 200 ms after click() and each later one 200 ms after the previous
        // ends; shutdownNow in onDestroyView stops them.
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                monitorHandler.sendMessage(monitorHandler.obtainMessage());
            }
        }, 200L, 200L, TimeUnit.MILLISECONDS);

        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("fbdfjumjn ", String.valueOf(pageIndex));
                // On page 9, PlayerPagerFragment's pager gets a fresh PlayerPagerAdapter and its sea view is
                // looked up by the tag "vv_sea". Any failure is ignored so the toggle below still
                // runs.
                if (pageIndex == 9) {

                    Log.e("count0hfghfgh", String.valueOf(pageIndex));
                    try {

                        PlayerPagerFragment.playerPagerAdapter = new PlayerPagerAdapter(getActivity());
                        PlayerPagerFragment.playerPager.setAdapter(PlayerPagerFragment.playerPagerAdapter);

                        PlayerPagerFragment.updateVisualizer((SeaBreathVisualizerView)
                                PlayerPagerFragment.playerPager.findViewWithTag(Constant.SEA_PAGE_TAG));
                    } catch (Exception e) {

                    }

                }
                // Whether the activity's upper layout is showing decides the direction: showing
                // means full screen is entered, hidden means it is left.
                if (ExatraActivity.Upper_layout.isShown()) {
                    fullscreen = true;
                    // FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are switched as a pair so only
                    // one of them is set; the leaving branch swaps them back.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    full_screen.setVisibility(View.GONE);
                    ExatraActivity.Upper_layout.setVisibility(View.GONE);
                    ExatraActivity.equalizer_layout.setVisibility(View.GONE);
                    ExatraActivity.Play_layout.setVisibility(View.GONE);
                    // The play layout and page buttons are hidden as well, so only the visualizer
                    // stays on screen until the view is touched.
                    linearLayout.setFocusable(false);
                    linearLayout.setVisibility(View.GONE);
                    previousPageButton.setVisibility(View.GONE);
                    nextPageButton.setVisibility(View.GONE);
                } else {
                    fullscreen = false;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    full_screen.setVisibility(View.VISIBLE);

                    if (fullscreen) {
                        linearLayout.setFocusable(true);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setFocusable(false);
                        linearLayout.setVisibility(View.GONE);
                    }

                    // The activity's upper, equalizer and play layouts come back together, which
                    // also makes the next click take the entering branch.
                    ExatraActivity.Upper_layout.setVisibility(View.VISIBLE);
                    ExatraActivity.equalizer_layout.setVisibility(View.VISIBLE);
                    ExatraActivity.Play_layout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Next cycles through pages 0..9 and wraps: from 9, pageIndex becomes 10 and is reset to 0.
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("count", String.valueOf(pageIndex));

                pageIndex++;
                if (pageIndex == 10) {
                    pageIndex = 0;
                }

                Log.d("TAG", "show_layout: " + pageIndex);

                // Uses the same page-to-fragment and page-to-bar mapping as show_layout().
                if (pageIndex == 0) {
                    fragment = new AudioVisualizationFragment();
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                } else if (pageIndex >= 1) {

                    if (pageIndex < 10) {
                        Log.e("count?>>", String.valueOf(pageIndex));

                        if (pageIndex == 9) {
                            fragment = new PlayerPagerFragment();
                        } else {
                            fragment = new VisualizerPageFragment();
                        }

                        progressBar.setVisibility(View.GONE);
                        progressBar1.setVisibility(View.VISIBLE);
                    } else {
                        fragment = new AudioVisualizationFragment();
                        progressBar.setVisibility(View.GONE);
                        progressBar1.setVisibility(View.VISIBLE);
                    }

                }


                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Without addToBackStack, pressing back does not step through pages already
                    // seen.
                    fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit();
                    Log.e("Fragment", "fragment");
                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }

            }
        });

        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous stops at 0 and does not wrap: from 0, pageIndex becomes -1, is clamped
                // to 0, and page 0 is created anew.
                pageIndex--;


                if (pageIndex <= 0) {
                    pageIndex = 0;

                }
                Log.d("TAG", "show_layout: " + pageIndex);

                if (pageIndex > 0) {

                    flag = 1;
                    Log.e("count........1", String.valueOf(pageIndex));
                    if (pageIndex == 9) {
                        fragment = new PlayerPagerFragment();
                    } else {
                        fragment = new VisualizerPageFragment();
                    }

                    progressBar.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.VISIBLE);
                } else if (pageIndex == 0) {
                    flag = 0;
                    Log.e("count........", String.valueOf(pageIndex));
                    fragment = new AudioVisualizationFragment();
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);
                }

                if (fragment != null) {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit();
                    Log.e("Fragment", "fragment");
                } else {
                    Log.e("AllSong_Fragment", "Error in creating fragment");
                }

            }
        });

        btnshuffle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("repeat", "repeat");

                // Both shuffle icons call SongService.setShuffle(), while the PlayerConstants flag
                // is set to an explicit value here and false on the filled icon, and the icons
                // swap.
                SongService.setShuffle();
                PlayerConstants.SHUFFLE = true;
                btn_shuffle_fill.setVisibility(View.VISIBLE);
                btnshuffle.setVisibility(View.GONE);

            }


        });


        btn_shuffle_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.setShuffle();
                PlayerConstants.SHUFFLE = false;
                btn_shuffle_fill.setVisibility(View.GONE);
                btnshuffle.setVisibility(View.VISIBLE);


            }


        });

        // Repeat uses the same pattern: SongService.setRepeat() from both icons, an explicit flag
        // value, and swapped icons.
        btn_repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("repeat", "repeat");

                SongService.setRepeat();
                PlayerConstants.SONG_REPEAT = true;
                btn_repeat_fill.setVisibility(View.VISIBLE);
                btn_repeat.setVisibility(View.GONE);


            }

        });

        btn_repeat_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SongService.setRepeat();
                PlayerConstants.SONG_REPEAT = false;
                btn_repeat_fill.setVisibility(View.GONE);
                btn_repeat.setVisibility(View.VISIBLE);


            }

        });

        // The bars restart at 0; SongService's song-change handler gives them the new length.
        btnPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After Controls.previousControl the bars are reset and a new run() poll is
                // started; each tap starts another thread, which runs only if the service was
                // running at init().
                Controls.previousControl(getActivity());
                progressBar.setProgress(0);

                progressBar1.setProgress(0);
                new Thread(Visualizer_fragment.this).start();

            }

        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Stops the round view's rotation when it is turning; any exception from that
                    // view is ignored so pausing goes ahead.
                    if (RoundView_Fragment.mpv.isRotating) {
                        RoundView_Fragment.mpv.stop();
                    }
                } catch (Exception e) {

                }
                // status holds the pause label, so the play branch runs only when the play and
                // pause labels are equal ignoring case; otherwise the player is paused.
                String status = getActivity().getResources().getString(R.string.pause);
                if (status.equalsIgnoreCase(getActivity().getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;

                    Log.e("try", "false");

                    // The lock-screen controls get the new state only where SongService reports
                    // support for them.
                    if (SongService.currentVersionSupportLockScreenControls) {

                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                    SongService.mp.start();


                } else if (status.equalsIgnoreCase(getActivity().getResources().getString(R.string.pause))) {

                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }

                    if (SongService.mp != null) {
                        SongService.mp.pause();
                    }


                }

                // The notification, this fragment's icons and the activity's icons are all
                // refreshed after SONG_PAUSED changes, since each reads it.
                customNotification.GenerateCustomNotification();
                changeButton();
                ExatraActivity.changeButton();
            }
        });

        /** Button Click event for play */
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Starts the round view's rotation when it is stopped; a NullPointerException
                    // from that view is ignored.
                    if (!RoundView_Fragment.mpv.isRotating) {
                        RoundView_Fragment.mpv.start();
                    }
                } catch (NullPointerException e) {

                }
                // status holds the play label, so the play branch below runs in every case.
                String status = getActivity().getResources().getString(R.string.play);

                boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), getActivity());
                if (status.equalsIgnoreCase(getActivity().getResources().getString(R.string.play))) {
                    PlayerConstants.SONG_PAUSED = false;
                    Log.e("try", "false");

                    // Starts SongService when it is not running, before its player and lock-screen
                    // state are used.
                    if (!isServiceRunning) {
                        /** Service is not running */
                        Intent service = new Intent(getActivity(), SongService.class);

                        getActivity().startService(service);
                    }
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }


                    // MediaPlayer.start is posted 1000 ms later on this thread's Handler rather
                    // than called at once after startService.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SongService.mp.start();
                        }
                    }, 1000);

                } else if (status.equalsIgnoreCase(getActivity().getResources().getString(R.string.pause))) {
                    PlayerConstants.SONG_PAUSED = true;
                    Log.e("try", "true");

                    if (!isServiceRunning) {
                        /** Service is not running */
                        Intent service = new Intent(getActivity(), SongService.class);

                        getActivity().startService(service);
                    }
                    if (SongService.currentVersionSupportLockScreenControls) {
                        SongService.remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                    SongService.mp.pause();
                }

                customNotification.GenerateCustomNotification();
                changeButton();
                ExatraActivity.changeButton();

            }


        });

        /** Button Click event for play next song */
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // In shuffle mode a random song other than the current one is drawn. Example:
                    // with 5 songs and SONG_NUMBER 2, draws repeat until one of 0, 1, 3 or 4 comes
                    // up; with a single song the index stays the same.
                    if (SongService.shuffle) {
                        Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                        int newSongIndex = PlayerConstants.SONG_NUMBER;
                        // a different song can only be picked from more than one
                        if (PlayerConstants.SONGLIST.size() > 1) {
                            do {
                                newSongIndex = SongService.rand.nextInt(PlayerConstants.SONGLIST.size());
                            } while (newSongIndex == PlayerConstants.SONG_NUMBER);
                        }
                        // The chosen index is stored in PlayerConstants before
                        // Controls.nextControl runs.
                        PlayerConstants.SONG_NUMBER = newSongIndex;
                        Controls.nextControl(getActivity());


                    } else {

                        Controls.nextControl(getActivity());
                    }

                    // As with the previous button, the bars reset to 0 and a new run() poll is
                    // started for the next song.
                    progressBar.setProgress(0);

                    progressBar1.setProgress(0);

                    new Thread(Visualizer_fragment.this).start();


                } catch (NullPointerException e) {

                }


            }

        });

        // A touch hides the full-screen button, page buttons and play layout, and the next one
        // shows the buttons again, with the play layout only while fullscreen is true.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isVisible) {
                    full_screen.setVisibility(View.GONE);

                    nextPageButton.setVisibility(View.GONE);
                    previousPageButton.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    linearLayout.setFocusable(false);
                    isVisible = false;
                } else {
                    isVisible = true;
                    full_screen.setVisibility(View.VISIBLE);
                    nextPageButton.setVisibility(View.VISIBLE);
                    previousPageButton.setVisibility(View.VISIBLE);

                    if (fullscreen) {
                        linearLayout.setFocusable(true);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setFocusable(false);
                        linearLayout.setVisibility(View.GONE);
                    }

                }


                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only changes made by the user seek; setProgress calls from run() and onResume() pass
     * fromUser false, so they never move playback.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

        try {
            if (SongService.mp != null) {

                // Example: dragging either bar to 90000 sets both bars to 90000, seeks the player
                // to 90 seconds and shows Functions.getDuration(90000) as elapsed time.
                if (fromUser) {
                    Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                    int duration = SongService.mp.getDuration();
                    int position = SongService.mp.getCurrentPosition();
                    Log.e("musictimeghsufeghh", String.valueOf(duration + "  " + position));
                    int seconds = (int) (position / 1000.0F) % 60;
                    int minutes = (int) (position / 60000.0F % 60.0F);
                    float percentage = position / 40.0F;
                    Log.e("starttime", String.valueOf(percentage + " " + duration + " " + position));
                    // Both bars receive the dragged position, so they stay in step with each other.
                    progressBar.setProgress(progress);

                    progressBar1.setProgress(progress);
                    SongService.mp.seekTo(progress);
                    textBufferDuration.setText(Functions.getDuration(progress));
                    new Thread(this).stop();
                }
            } else if (SongService.mp == null) {
                seekBar.setProgress(0);
            }
        } catch (Exception e) {
            // Any exception from the player or the views is logged and the drag is otherwise
            // dropped.
            Log.e("seek bar", "" + e);
        }

    }

    @Override
    public void onDestroyView() {
        // Ends the time labels' scheduler, and with it the bars' poll threads of this view.
        myScheduledExecutorService.shutdownNow();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the static context set by init(); the icons and both bars are synced to the player
        // only while the service runs.
        boolean isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), context);
        if (isServiceRunning) {
            changeButton();


            // Both bars get the player's current position and track length in milliseconds, the
            // same units onProgressChanged seeks in.
            progressBar.setProgress(SongService.mp.getCurrentPosition());
            progressBar.setMax(SongService.mp.getDuration());

            progressBar1.setProgress(SongService.mp.getCurrentPosition());
            progressBar1.setMax(SongService.mp.getDuration());

        }

    }

    /**
     * Background poll started by init(). It runs only if the service was already running when
     * init() captured isServiceRunning. It stops once the position reaches the duration read at
     * start, when the view is destroyed, or on any exception or interrupt.
     */
    @Override
    public void run() {
        // The position and duration are read before the loop; the duration is not read again, so a
        // song change with a different length keeps the old limit in this thread.
        if (isServiceRunning) {
            int currentPosition = SongService.mp.getCurrentPosition();
            int total = SongService.mp.getDuration();

            // Checked after each 1-second step; for a track of 200000 ms the loop ends once a read
            // position reaches 200000 or the scheduler is shut down.
            while (SongService.mp != null && currentPosition < total && !myScheduledExecutorService.isShutdown()) {
                try {
                    Thread.sleep(1000);
                    currentPosition = SongService.mp.getCurrentPosition();
                    // The bars are set with fromUser false, so onProgressChanged does not seek the
                    // player from this thread.
                    progressBar.setProgress(currentPosition);
                    progressBar1.setProgress(currentPosition);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the poll at once.
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
