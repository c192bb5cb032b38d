/*
 * Shows the songs of one album, artist, folder or saved playlist under a collapsing app bar, with
 * a mini player bar for the current track and interstitial ads. onCreate calls init, which binds
 * the views and reads the intent extras, and then SongLoader fetches the list off the main thread
 * and fills the RecyclerView and header image when it finishes. The loaded list lives in the
 * static songs field, which the floating button hands to PlayerConstants as the play queue before
 * it starts SongService. The mini player views and appContext are static, so updateUI and
 * changeButton can be called without an instance, but they only find views after init has run.
 */
package audio.musicplayer.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.adapter.AlbumSongRecyclerview;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.FolderObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.CustomNotification;
import audio.musicplayer.android.service.SongService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollapsingToolbarActivity extends AppCompatActivity {

    private AppBarLayout appBarLayout;
    /**
     * SongLoader replaces this list as a whole, so other code holding the old reference does not
     * see the new songs.
     */
    public static ArrayList<AllSongObject> songs;
    /**
     * Selects the source to load: "album", "artist" and "folder" are compared case-insensitively,
     * and any other value means a saved playlist.
     */
    static String type;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    String title;
    /**
     * Holds a file path for the header image for album and artist sources. For folders and
     * playlists it is parsed as a decimal index into FOLDERLIST or into the saved playlist list.
     */
    static String albumArt = null;
    RecyclerView recyclerView;
    static AlbumSongRecyclerview albumList_adapter;
    CustomNotification customNotification;
    ImageView albumimage;
    NativeExpressAdView nativeExpressAdView;
    /**
     * Static so the static updateUI and changeButton can reach a context; it is null until init
     * assigns it.
     */
    public static Context appContext;
    /**
     * Each new instance rebinds these static fields to its own views in init.
     */
    public static ImageView play, imageart;
    public static TextView songname, artistname;
    LinearLayout linearLayout;
    FloatingActionButton floatingActionButton;
    /**
     * Drawn once in init as nextInt(4) + 1, giving 1 to 4. Only 1, one chance in four, on an
     * install without a purchase shows the native ad instead of the header image and floating
     * button.
     */
    int randomNumber;
    /**
     * Captures the generic List<PlaylistObject> type so Gson can turn the saved playlist JSON into
     * typed objects.
     */
    Type playlistType = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    Gson gson = new Gson();
    /**
     * interstitialAds holds whichever ad loadInterstitialAd or counterdisplay created last, and
     * their listeners read this field when a load completes.
     */
    InterstitialAd interstitialAd,interstitialAds;
    String INTERSTITIAL_PLACEMENT_ID;
    Runnable adRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collapsingtoolbar);
        init();
        click();

        // Clears every pending callback and message on the shared PlayerConstants.handler before
        // queuing this screen's delayed ad load.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        adRunnable = new Runnable() {

            @Override
            public void run() {
                loadInterstitialAd();
            }
        };
        // The ad load runs 5000 ms after creation unless onDestroy removes it first.
        PlayerConstants.handler.postDelayed(adRunnable, 5000);
    }

    /**
     * Requests an interstitial with the unit ID stored under "INTER_ADD", and the listener shows
     * it once the load reports success. A failed load only passes through to ToastAdListener.
     */
    private void loadInterstitialAd(){
        interstitialAds = new InterstitialAd(CollapsingToolbarActivity.this);
        interstitialAds.setAdUnitId(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));
        Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(CollapsingToolbarActivity.this) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad load still pending from onCreate must not run for a closed screen.
        PlayerConstants.handler.removeCallbacks(adRunnable);
    }

    /**
     * Resets the static songs to a new empty list before starting SongLoader. That empty list is
     * what remains when the folder lookup fails.
     */
    public void init() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getApplicationContext(), "FBINTER_ADD");
        appContext = getApplicationContext();
        // Coloring the status bar needs API 21 (Lollipop); older versions keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }
        MainActivity.isset = false;
        songs = new ArrayList<>();
        customNotification = new CustomNotification(CollapsingToolbarActivity.this);
        // The intent must carry extras. "album" must be set, because SongLoader calls
        // equalsIgnoreCase on it. "albumid" is both the title and the query key.
        title = getIntent().getExtras().getString("albumid");
        albumArt = getIntent().getExtras().getString("albumart");
        type = getIntent().getExtras().getString("album");
        toolbar = (Toolbar) findViewById(R.id.toolbar_collapse);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        albumimage = (ImageView) findViewById(R.id.albumimage);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.flatingbutton);
        collapsingToolbarLayout.setTitle(title);
        linearLayout = (LinearLayout) findViewById(R.id.collpsinglayout);
        imageart = (ImageView) findViewById(R.id.imageViewAlbumArt1);
        songname = (TextView) findViewById(R.id.textNowPlaying1);
        artistname = (TextView) findViewById(R.id.textArtist1);
        play = (ImageView) findViewById(R.id.btn_Play);
        Random random = new Random();
        randomNumber = random.nextInt(4) + 1;
        nativeExpressAdView = (NativeExpressAdView) findViewById(R.id.adView1);
        Log.d("TAG", "init: randomnumber  " + randomNumber);
        // The same random and purchase test is repeated in the offset listener, so the ad is only
        // hidden and shown on scroll when it was loaded here.
        if (randomNumber == 1 && !Preference.getPurchased(appContext, "IS_PURCHASED")) {
            albumimage.setVisibility(View.INVISIBLE);
            nativeExpressAdView.loadAd(new AdRequest.Builder().build());
            floatingActionButton.setVisibility(View.INVISIBLE);
        } else {
            albumimage.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        // Started only after the views are bound, because onPostExecute fills recyclerView and
        // albumimage.
        new SongLoader().execute();
    }


    /**
     * Refreshes the mini player text, art and button each time the screen returns to the
     * foreground, because playback may have moved on meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CollapsingToolbarActivity.updateUI();
        CollapsingToolbarActivity.changeButton();
    }

    public void click() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The bar is fully collapsed when the offset's magnitude equals the scroll range,
                // e.g. an offset of -300 with a range of 300. Then the ad is hidden and the title
                // shows in the bar. At offset 0 (fully expanded) the ad shows and the title is
                // cleared.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    if (randomNumber == 1 && !Preference.getPurchased(appContext, "IS_PURCHASED")) {
                        nativeExpressAdView.setVisibility(View.INVISIBLE);
                        collapsingToolbarLayout.setTitle(title);
                    }

                } else if (verticalOffset == 0) {
                    if (randomNumber == 1 && !Preference.getPurchased(appContext, "IS_PURCHASED")) {
                        nativeExpressAdView.setVisibility(View.VISIBLE);
                        collapsingToolbarLayout.setTitle("");
                    }

                }
            }
        });
        // Tapping the mini player counts a click and opens ExatraActivity with request code 200
        // and no position or list extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterdisplay(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));
                Intent intent = new Intent(CollapsingToolbarActivity.this, ExatraActivity.class);

                startActivityForResult(intent, 200);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterdisplay(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));

                boolean isServiceRunning = Functions.isServiceRunning(
                        SongService.class.getName(), CollapsingToolbarActivity.this);

                // When the service was not running, SONG_PAUSED is cleared first, so the toggle
                // below then sets it to true and pauses mp if mp exists.
                if (!isServiceRunning) {
                    PlayerConstants.SONG_PAUSED = false;
                    // startService
                    Intent serviceIntent = new Intent(CollapsingToolbarActivity.this,
                            SongService.class);
                    startService(serviceIntent);
                }

                // Toggle between playing and paused
                if (PlayerConstants.SONG_PAUSED) {
                    PlayerConstants.SONG_PAUSED = false;
                    // mp can be null, e.g. right after startService, and then only the flag
                    // changes.
                    if (SongService.mp != null)
                        SongService.mp.start();

                } else {
                    PlayerConstants.SONG_PAUSED = true;
                    if (SongService.mp != null)
                        SongService.mp.pause();

                }
                // Change button

                changeButton();
                // The notification is rebuilt after every toggle so its controls match the new
                // SONG_PAUSED state.
                customNotification.GenerateCustomNotification();

            }
        });

        // Plays the loaded list from its first song. It saves that song's path under "PATH", makes
        // songs the play queue at index 0, starts SongService, and opens ExatraActivity with the
        // list and position 0.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterdisplay(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));
                // An empty list makes get(0) throw, and the tap ends there: the play queue and
                // the saved path stay as they are.
                try {
                    Preference.savePath(getApplicationContext(), "PATH",
                            songs.get(0)
                                    .getPath());
                } catch (Exception e) {
                    return;
                }
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_NUMBER = 0;
                // Assigns the same list object. If SongLoader later replaces songs, SONGLIST keeps
                // pointing to the list given here.
                PlayerConstants.SONGLIST = songs;
                Log.e("itemclicked", "itemclicked");
                Intent i = new Intent(CollapsingToolbarActivity.this,
                        SongService.class);
                startService(i);
                Intent intent = new Intent(CollapsingToolbarActivity.this, ExatraActivity.class);
                intent.putExtra("position", 0);
                Bundle bundle = new Bundle();
                // putSerializable accepts the ArrayList because ArrayList implements Serializable.
                bundle.putSerializable("arraylist", songs);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);
                // Called right away so the mini player shows the first song's title and art from
                // the new SONGLIST.
                CollapsingToolbarActivity.updateUI();

                CollapsingToolbarActivity.changeButton();

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap on the toolbar also counts toward the interstitial counter before
                // leaving the screen.
                counterdisplay(Preference.getInter_add(getApplicationContext(), "INTER_ADD"));
                onBackPressed();

            }
        });
    }

    /**
     * doInBackground only queries and assigns songs and albumArt, while view updates happen in
     * onPostExecute on the main thread. Both read the outer title, type and albumArt fields.
     */
    public class SongLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if (type.equalsIgnoreCase("album")) {

                // Album and artist songs are fetched by name through Functions, using the
                // "albumid" extra held in title.
                songs = Functions.getAlbumSong(CollapsingToolbarActivity.this, title);

            } else if (type.equalsIgnoreCase("artist")) {
                songs = Functions.getArtistSong(CollapsingToolbarActivity.this, title);
            } else if (type.equalsIgnoreCase("folder")) {

                // Replaces albumArt with the index of the folder whose path matches the "path"
                // extra, as found by contains and indexOf, which use FolderObject's equals. E.g. a
                // match with the third folder makes albumArt "2".
                String path = getIntent().getExtras().getString("path");
                for (int i = 0; i < PlayerConstants.FOLDERLIST.size(); i++) {
                    FolderObject probe = new FolderObject();
                    probe.setPath(path);
                    if (PlayerConstants.FOLDERLIST.contains(probe)) {
                        albumArt = String.valueOf(PlayerConstants.FOLDERLIST.indexOf(probe));
                    }
                }

                Log.d("TAG", "doInBackground: " + albumArt);
                // A non-numeric albumArt or an out-of-range index is swallowed, leaving
                // songs as the empty list from init.
                try {
                    songs = PlayerConstants.FOLDERLIST.get(Integer.parseInt(albumArt)).getAllSong_data();
                } catch (Exception e) {
                }
            } else {
                // Any other type parses the saved playlists JSON from Preference and takes the
                // playlist at index albumArt, e.g. "1" selects the second playlist.
                ArrayList<PlaylistObject> playlistObjects = gson.fromJson(Preference.getSongData(getApplicationContext()), playlistType);
                songs = playlistObjects.get(Integer.parseInt(albumArt)).getAllSong_data();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Non-folder sources load albumArt as a file URI. Folders build a MediaStore album art
            // content URI from the matched folder's album art value. Any exception from either
            // path leaves the image as it was.
            if (!type.equalsIgnoreCase("folder")) {
                if (albumArt != null) {
                    try {
                        Picasso.with(CollapsingToolbarActivity.this.getApplicationContext()).load("file://" + albumArt).placeholder(R.drawable.default_albumart).into(albumimage);
                    } catch (Exception ex) {
                    }
                }
            } else {

                try {
                    String artUri = "content://media/external/audio/albumart/"
                            + PlayerConstants.FOLDERLIST.get(Integer.parseInt(albumArt)).getAlbumArt();
                    Picasso.with(CollapsingToolbarActivity.this.getApplicationContext()).load(artUri).placeholder(R.drawable.default_albumart).into(albumimage);
                } catch (Exception e) {
                }
            }
            Log.d("TAG", "onPostExecute: " + songs.size());

            // A new adapter is built over the current songs on every run, so the list shows what
            // the background step left in songs.
            albumList_adapter = new AlbumSongRecyclerview(CollapsingToolbarActivity.this, songs);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(albumList_adapter);
        }
    }

    /**
     * Fills the mini player from PlayerConstants.SONGLIST at SONG_NUMBER. The text and the art are
     * in separate try blocks, so a failure in one still lets the other run. Any exception, such as
     * an empty list, an index out of range or unbound views, is only printed.
     */
    public static void updateUI() {
        try {
            Log.d("TAG", "updateUI: " + PlayerConstants.SONG_NUMBER);
            String songnamePlaying = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER)
                    .getTitle();
            String artistnamePlaying = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER)
                    .getArtist();
            Log.e("songnamePlaying", songnamePlaying);

            songname.setText(songnamePlaying);
            artistname.setText(artistnamePlaying);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For seting Image
        try {

            long albumId = PlayerConstants.SONGLIST.get(PlayerConstants.SONG_NUMBER)
                    .getAlbumId();
            Bitmap thumb = Functions.getAlbumart(appContext, albumId);
            // A null bitmap falls back to the default album art drawable.
            if (thumb != null) {
                imageart.setImageBitmap(thumb);
            } else {
                imageart.setImageResource(R.drawable.default_albumart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the icon from SONG_PAUSED and whether SongService is running. While the service
     * runs, a paused song shows the play icon and a playing song shows pause.
     */
    public static void changeButton() {
        boolean isServiceRunning = Functions.isServiceRunning(
                SongService.class.getName(), appContext);

        Log.d("TAG", "onClick: " + PlayerConstants.SONG_PAUSED);
        if (isServiceRunning) {
            if (PlayerConstants.SONG_PAUSED) {
                play.setImageResource(R.drawable.play);
            } else {
                play.setImageResource(R.drawable.pause);
            }
        } else {
            if (PlayerConstants.SONG_PAUSED)
                play.setImageResource(R.drawable.pause);
            else
                play.setImageResource(R.drawable.play);

        }
    }

    /**
     * The counter is a static field of GlobalClass, so the count carries across instances of this
     * activity. The 50th, 100th and each further multiple of 50 builds an interstitial with the
     * given unit ID and shows it once loaded.
     */
    public void counterdisplay(String adUnitId) {


        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);
        // Show an interstitial ad on every 50th counted click
        if (GlobalClass.counter % 50 == 0) {
            interstitialAds = new InterstitialAd(CollapsingToolbarActivity.this);
            interstitialAds.setAdUnitId(adUnitId);
            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
            interstitialAds.loadAd(new AdRequest.Builder().build());
            interstitialAds.setAdListener(new ToastAdListener(CollapsingToolbarActivity.this) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

}
