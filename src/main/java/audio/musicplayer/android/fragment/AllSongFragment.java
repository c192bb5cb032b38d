/*
 * Lists the device's audio files from MediaStore with search filtering, puts ad placeholder
 * entries into that list, and schedules interstitial ads and a rating dialog. onCreateView
 * inflates the layout and calls init, which stores the activity and connection state in static
 * fields and starts Song_Data. Song_Data runs getAllSong on a background thread to fill the static
 * allSongObjects, publishes it as PlayerConstants.SONGLIST and picks SONG_NUMBER from the saved
 * PATH; its onPostExecute then builds the adapter that the search listener filters. The static
 * methods read the static activity and conn, so init must run first. A Runnable posted on the
 * shared PlayerConstants.handler loads an interstitial after 5 seconds, and onDestroy removes it.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.adapter.RecyclerViewAdapter;
import audio.musicplayer.android.interstial.ConnectionDetector;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.RatingDialog;
import audio.musicplayer.android.object.SimpleDividerItemDecoration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AllSongFragment extends Fragment {
    /**
     * Static and shared: it mixes song entries (isBanner 1) with ad entries (isBanner 2), so
     * indexes into it count the ad entries too. init and onActivityResult replace it with a fresh
     * list.
     */
    public static ArrayList<AllSongObject> allSongObjects;
    public static RecyclerView allsonglistview;
    public static RecyclerViewAdapter allSongsAdapeter;
    View view;
    TextView textView;
    /**
     * Set in init; getAllSong and counterdisplay read it, so they need init to have run first.
     */
    public static Activity activity;
    /**
     * Stays null until init runs; getAllSong unboxes it in its ad check.
     */
    public static Boolean conn = null;
    ConnectionDetector detectorconn;
    public static SearchView searchView;
    public static Menu menu;
    RelativeLayout relativeLayout;
    ArrayList<AllSongObject> list = new ArrayList<AllSongObject>();
    private static String android_id;
    String INTERSTITIAL_PLACEMENT_ID;
    private String regId;
    public static InterstitialAd interstitialAds;
    InterstitialAd interstitialAd;
    /**
     * Whole days since the stored no-thanks date, worked out in onCreateView; it is 0 when that
     * date is missing or can't be parsed.
     */
    public static long daysSinceNoThanks = 0;
    Runnable adRunnable;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.allsongfragment, container, false);
        setHasOptionsMenu(true);
        // Value 1 marks this list as the current screen; ArtistFragment sets 3.
        PlayerConstants.FRAGMENT = 1;
        init();
        click();

        // Clearing every pending post on the shared handler drops any ad runnable another fragment
        // has queued, so only this fragment's delayed load is left.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        adRunnable = new Runnable() {

            @Override
            public void run() {
                loadInterstitialAd();
            }
        };
        // The first interstitial load waits 5000 ms after the view is created.
        PlayerConstants.handler.postDelayed(adRunnable, 5000);

        String noThanksDateText = Preference.getNoThanksDate(getActivity(), "DATE");
        DateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        Date noThanksDate = null;
        try {
            // If the stored date is missing or unparsable, noThanksDate stays null and printDifference
            // returns 0.
            noThanksDate = dateFormat.parse(noThanksDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The current time is formatted and parsed back with the same pattern, so its milliseconds
        // are dropped and both dates have the same precision.
        DateFormat dateFormatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        dateFormatter.setLenient(true);
        Date today = new Date();
        String s = dateFormatter.format(today);
        Date today1 = null;
        try {
            today1 = dateFormatter.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: a stored date 3 days and 2 hours ago gives 3 here.
        daysSinceNoThanks = printDifference(noThanksDate, today1);

        android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("TAG", "onCreateView: " + Preference.getForm(getActivity(), "ISDISPLAYFORM") + "      " + Preference.getForm(getActivity(), "NOT_DISPLAYAGIN"));

        // The rating dialog needs all four conditions: MainActivity.isset, SAVEWITHOUTRATING "0",
        // ISDISPLAYFORM "1" and NOT_DISPLAYAGIN "0".
        if (MainActivity.isset && Preference.getwithoutkyc(getActivity(), "SAVEWITHOUTRATING").equalsIgnoreCase("0")) {
            if (Preference.getForm(getActivity(), "ISDISPLAYFORM").equalsIgnoreCase("1")) {
                if (Preference.getForm(getActivity(), "NOT_DISPLAYAGIN").equalsIgnoreCase("0")) {
                    // After 3 or more days ISNOTHANKS is reset to "0" and the dialog shows. Under
                    // 3 days it shows only when ISNOTHANKS is already "0".
                    if (daysSinceNoThanks >= 3) {
                        Preference.saveForm(getActivity(), "ISNOTHANKS", "0");
                        RatingDialog.displayRatingDialog(activity, conn);
                    } else if (daysSinceNoThanks != 3 && Preference.getForm(getActivity(), "ISNOTHANKS").equalsIgnoreCase("0")) {
                        RatingDialog.displayRatingDialog(activity, conn);
                    }
                }
            }
        }
        return view;
    }


    /**
     * Builds a new interstitial in the static field, using the unit id saved under INTER_ADD, and
     * shows it once it has loaded. Any exception while setting it up is caught, and then no ad is
     * shown.
     */
    private void loadInterstitialAd() {
        try {
            interstitialAds = new InterstitialAd(getActivity());
            interstitialAds.setAdUnitId(Preference.getInter_add(getActivity(), "INTER_ADD"));
            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
            interstitialAds.loadAd(new AdRequest.Builder().build());
            interstitialAds.setAdListener(new ToastAdListener(getActivity()) {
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
        } catch (Exception e) {

        }

    }

    /**
     * Counts calls in GlobalClass.counter, which ArtistFragment.counterdisplay also increments.
     * An interstitial with the given unit id loads on every 50th call overall, so 30 calls here
     * plus 20 there trigger it. Uses the static activity, so init must have run first.
     */
    public static void counterdisplay(String id) {

        // The counter is shared with ArtistFragment. Example: when it goes from 49 to 50, 50 % 50
        // == 0 and an ad loads; the next load comes at 100.
        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);
        if (GlobalClass.counter % 50 == 0) {
            // The ad is built on the static activity captured by init.
            interstitialAds = new InterstitialAd(activity);
            interstitialAds.setAdUnitId(id);
            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
            interstitialAds.loadAd(new AdRequest.Builder().build());
            interstitialAds.setAdListener(new ToastAdListener(activity) {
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

    /**
     * An inner, non-static task, so it reaches the fragment's getActivity, textView and static
     * list fields.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // getAllSong only appends, so allSongObjects must be a fresh list before this runs;
            // init and onActivityResult see to that.
            getAllSong();
            // SONGLIST points to the same list object, not a copy.
            PlayerConstants.SONGLIST = allSongObjects;

            try {
                // With a saved PATH, SONG_NUMBER becomes the index of the first entry with that
                // path. The index counts ad entries, and SONG_NUMBER is left unchanged if no entry
                // matches.
                if (!Preference.getPath(getActivity(), "PATH").equals("")) {
                    for (int i = 0; i < allSongObjects.size(); i++) {
                        if (Preference.getPath(getActivity(), "PATH").equals(allSongObjects.get(i).getPath())) {

                            PlayerConstants.SONG_PAUSED = false;
                            PlayerConstants.SONG_NUMBER = i;

                            break;
                        }
                    }
                } else {
                    // When getAllSong has put an ad entry at index 0, index 1 is taken as the
                    // first song. An empty or too short list throws here, the catch swallows it
                    // and no PATH is saved.
                    if (allSongObjects.get(0).getIsBanner() == 2) {

                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(1).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 1;
                    } else {
                        Preference.savePath(getActivity(), "PATH", allSongObjects.get(0).getPath());
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = 0;
                    }


                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread, so it is where the views are changed.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            allsonglistview.setLayoutManager(linearLayoutManager);

            try {
                allsonglistview.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), null));
            } catch (Exception e) {
            }
            // An empty result shows the nosong text in place of the list.
            if (allSongObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                allsonglistview.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                allsonglistview.setVisibility(View.VISIBLE);
            }

            // Each load makes a new adapter in the static field, and the search listener filters
            // whichever adapter is current.
            allSongsAdapeter = new RecyclerViewAdapter(getActivity(), allSongObjects);
            allsonglistview.setAdapter(allSongsAdapeter);
        }
    }

    /**
     * Returns the whole days from startDate to endDate. Long division truncates toward zero, so
     * 1.9 days gives 1 and -1.5 days gives -1. A null argument throws, the catch resets the result
     * to 0, and hours, minutes and seconds are only printed.
     */
    public long printDifference(Date startDate, Date endDate) {

        long days = 0, hours = 0, minutes = 0, seconds = 0;
        try {
            //milliseconds
            long different = endDate.getTime() - startDate.getTime();

            System.out.println("startDate : " + startDate);
            System.out.println("endDate : " + endDate);
            System.out.println("different : " + different);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Example: different = 266,400,000 ms gives 3 days (259,200,000 ms) with 7,200,000 ms
            // left over, which is 2 hours.
            days = different / daysInMilli;
            different = different % daysInMilli;

            hours = different / hoursInMilli;
            different = different % hoursInMilli;

            minutes = different / minutesInMilli;
            different = different % minutesInMilli;

            seconds = different / secondsInMilli;

            System.out.printf(
                    "VJHDSHVJBSJDVJSDBHV   %d days, %d hours, %d minutes, %d seconds%n",
                    days, hours, minutes, seconds);

        } catch (Exception e) {
            days = 0;
        }
        return days;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad load still pending from onCreateView must not run once the fragment is gone.
        PlayerConstants.handler.removeCallbacks(adRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * It uses view.findViewById, so it must be called after view is inflated in onCreateView.
     */
    public void init() {
        Log.d("TAG", "init: " + Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD"));
        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        // The connection state is read once here; getAllSong and the dialogs use this stored
        // value.
        conn = detectorconn.isConnectingToInternet();
        activity = getActivity();
        allSongObjects = new ArrayList<>();
        textView = (TextView) view.findViewById(R.id.nosong);
        textView.setVisibility(View.GONE);
        allsonglistview = (RecyclerView) view.findViewById(R.id.allsonglist);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
        // The fill-form dialog opens only when the app was opened with notification type
        // "n_missing" and MainActivity.isset is true.
        if (MainActivity.noti_type != null) {
            if (MainActivity.noti_type.equalsIgnoreCase("n_missing")) {
                if (MainActivity.isset) {
                    RatingDialog.fillformdialog(activity, conn);
                }
            }
        }
        // Loading happens in the background; the list views are set up only when the task
        // finishes.
        new Song_Data().execute();

    }

    public void click() {

    }

    /**
     * Reads every MediaStore audio row in title order and appends one AllSongObject per row to
     * allSongObjects. Any exception ends the scan early, keeps the rows added so far, and still
     * closes the cursor.
     */
    public static void getAllSong() {

        Cursor musiccursor = null;
        try {
            Uri sourceuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

            String[] projection={MediaStore.MediaColumns.DATA,MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    "mime_type"};

            // A null projection returns every column, so ARTIST, ALBUM, DURATION, ALBUM_ID and
            // SIZE can all be read below.
            musiccursor = activity.getContentResolver().query(
                    sourceuri, null, null, null, sortOrder);

            ArrayList<String> audiolist=new ArrayList<>();

            Log.d("TAG", "getAllSong: "+Environment.getExternalStorageDirectory().toString());
            Log.d("TAG", "getAllSong: "+Preference.getPurchased(activity,"IS_PURCHASED"));
            int i = 0;
            // A null cursor throws here, and the catch leaves the list as it was.
            while (musiccursor.moveToNext()) {

                String title_data = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist_data = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album_data = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));

                long duration = musiccursor.getLong(musiccursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String path_data = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumId = musiccursor.getLong(musiccursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String mediaId = musiccursor.getString(musiccursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String size = musiccursor.getString(musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                AllSongObject songData = new AllSongObject();
                songData.setTitle(title_data);
                songData.setSize(size);
                songData.setAlbum(album_data);
                songData.setArtist(artist_data);
                songData.setDuration(duration);
                songData.setPath(path_data);
                songData.setAlbumId(albumId);
                // The MediaStore _ID is stored through setComposer.
                songData.setComposer(mediaId);

                // every tenth row gets an ad entry in front of it unless the user has purchased
                if (conn && i % 10 == 0&&!Preference.getPurchased(activity,"IS_PURCHASED")) {
                    // i counts cursor rows, so rows 0, 10, 20 and so on each get an ad entry in
                    // front. Example: 25 rows can give 28 entries. These rows skip the file-exists
                    // check below.
                    AllSongObject adEntry = new AllSongObject();
                    adEntry.setIsBanner(2);
                    songData.setIsBanner(1);
                    allSongObjects.add(adEntry);
                    allSongObjects.add(songData);
                } else {

                    songData.setIsBanner(1);

                    // The other rows are kept only when their path is an existing regular file.
                    File file = new File(path_data);
                    Log.e("jdsakaskdsada", String.valueOf(albumId + "    " + path_data));

                    if (file.exists() && file.isFile()) {
                        allSongObjects.add(songData);
                    }

                }
                // i goes up for every row, kept or not, so the ad spacing follows cursor rows
                // rather than list size.
                i++;
            }

            Log.e("audioId", "    " + allSongObjects.size());

        } catch (Exception e) {
        } finally {
            // The cursor is closed on both success and failure.
            if (musiccursor != null) {
                musiccursor.close();
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menus, MenuInflater inflater) {

        super.onCreateOptionsMenu(menus, inflater);
        // Kept static so other code can reach the current options menu.
        menu = menus;
        // The menu is cleared first so that inflating again does not add the search item a second
        // time.
        menus.clear();
        inflater.inflate(R.menu.serch_menu, menus);
        // list points to the same object as allSongObjects at this moment, not a copy.
        list = allSongObjects;
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Before Honeycomb the action view comes through MenuItemCompat; from Honeycomb on it
        // comes straight from the menu item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            searchView = (SearchView) MenuItemCompat.getActionView(menus.findItem(R.id.menu_search));
        } else {

            searchView = (SearchView) menus.findItem(R.id.menu_search).getActionView();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        final SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // allSongsAdapeter exists only after Song_Data.onPostExecute has run; before that
                // nothing is filtered.
                if (allSongsAdapeter != null) {
                    allSongsAdapeter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // When user changed the Text
                if (allSongsAdapeter != null) {
                    allSongsAdapeter.getFilter().filter(newText);
                }
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player screen, opened from the list with request code 100, tells whether it
        // deleted a song; the list is then read again.
        if (requestCode == 100) {
            // Only a RESULT_OK with isDelete true reloads the list; other results leave it as it
            // is.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("isDelete", false)) {
                // A new list is needed because getAllSong only appends. SONGLIST and the adapter
                // keep the old list until the task finishes.
                allSongObjects = new ArrayList<>();
                new Song_Data().execute();
            }

        }
    }

}
