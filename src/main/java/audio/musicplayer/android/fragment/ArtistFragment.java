/*
 * Lists the artists known to MediaStore in a two-column grid with search filtering, and schedules
 * interstitial ads. onCreateView clears MainActivity.isset, marks this screen with FRAGMENT 3 and
 * calls init, which stores the activity and connection state in static fields and starts
 * Song_Data. That task runs getArtist on a background thread to fill the static artistObjects,
 * then builds the adapter that the search listener filters. A Runnable posted on the shared
 * PlayerConstants.handler loads an interstitial after 5 seconds and is removed in onDestroy, and
 * counterdisplay shares its counter with AllSongFragment.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.adapter.ArtistRecyclerviewAdapter;
import audio.musicplayer.android.interstial.ConnectionDetector;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.ArtistObject;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.Preference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ArtistFragment extends Fragment{
    View view;
    RecyclerView artistGridView;
    /**
     * Set in init; getArtist and counterdisplay read it, so they need init to have run first.
     */
    public static Activity activity;
    public static Boolean conn = null;
    /**
     * Reset to a new list in init; getArtist only appends to it.
     */
    public static ArrayList<ArtistObject> artistObjects;
    ConnectionDetector detectorconn;
    TextView textView;
    public static SearchView searchView;
    public static Menu menu;
    ArtistRecyclerviewAdapter artistAdapter;
    InterstitialAd interstitialAd;
    String INTERSTITIAL_PLACEMENT_ID;
    public static InterstitialAd interstitialAds;
    Runnable adRunnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.albumfragment, container, false);
        // AllSongFragment's rating and fill-form dialogs require isset to be true, so they don't
        // show after this line until isset is set again.
        MainActivity.isset = false;
        setHasOptionsMenu(true);
        PlayerConstants.FRAGMENT = 3;

        init();
        click();

        // Clears every pending post on the shared handler, including an ad runnable queued by
        // AllSongFragment, before this one is queued.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        adRunnable = new Runnable() {

            @Override
            public void run() {
                loadInterstitialAd();
            }
        };
        PlayerConstants.handler.postDelayed(adRunnable, 5000);
        return view;
    }
    /**
     * Builds a new interstitial in the static field, using the unit id saved under INTER_ADD, and
     * shows it once its listener reports it has loaded.
     */
    private void loadInterstitialAd() {


        interstitialAds= new InterstitialAd(getActivity());
        interstitialAds.setAdUnitId(Preference.getInter_add(getActivity(),"INTER_ADD"));
        Log.e("device id",""+ AdRequest.DEVICE_ID_EMULATOR);
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getActivity()){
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
    public void onDestroy() {
        super.onDestroy();
        // The ad load still pending from onCreateView must not run once the fragment is gone.
        PlayerConstants.handler.removeCallbacks(adRunnable);
    }

    /**
     * It uses view.findViewById, so it must run after view is inflated in onCreateView.
     */
    public void init() {
        INTERSTITIAL_PLACEMENT_ID=Preference.getFB_InterAdd(getActivity(),"FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        conn = detectorconn.isConnectingToInternet();
        activity = getActivity();
        artistObjects = new ArrayList<>();
        artistGridView = (RecyclerView) view.findViewById(R.id.albumgrid);
        textView = (TextView) view.findViewById(R.id.noalbum);
        textView.setVisibility(View.GONE);
        // The grid is set up only when this background load finishes.
        new Song_Data().execute();
    }

    public void click() {


    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu.
     */
    public static void showOverflowMenu(boolean showMenu) {
        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }

    /**
     * Reads every MediaStore artist row, sorted by name, and appends one ArtistObject with its _ID
     * and name to artistObjects. No ad entries are added, and an exception ends the scan and keeps
     * the rows read so far.
     */
    public static void getArtist() {
        int artistCount = 0;
        Cursor artistCursor = null;
        try {

            ContentResolver contentResolver = activity.getContentResolver();
            String[] columns = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists._COUNT, MediaStore.Audio.Artists.ARTIST};
            String orderBy = MediaStore.Audio.Artists.ARTIST + " ASC";
            artistCursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, orderBy);
            // A null cursor throws here, and the catch leaves the list empty.
            artistCursor.moveToFirst();
            if (artistCursor != null && artistCursor.getCount() > 0) {
                do {

                    int _id_AlbumId = artistCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
                    int _count_trackCount = artistCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
                    int _artist = artistCursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);

                    ArtistObject artist = new ArtistObject();
                    artist.setAlbum_id(artistCursor.getString(_id_AlbumId));
                    artist.setArtist_name(artistCursor.getString(_artist));
                    // Every artist entry is marked 1; this list never gets the ad marker 2.
                    artist.setIsBanner(1);
                    artistObjects.add(artist);
                    Log.d("TAG", "getArtist: " + artist.album_id + "   " + artist.artist_name);


                    artistCount++;
                } while (artistCursor.moveToNext());
            }

        } catch (Exception e) {
        } finally {
            // The cursor is closed on both success and failure.
            if (artistCursor != null) {
                artistCursor.close();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menus, MenuInflater inflater) {
        super.onCreateOptionsMenu(menus, inflater);
        menu = menus;
        // The menu is cleared before inflating so the search item is not added twice.
        menus.clear();
        inflater.inflate(R.menu.serch_menu, menus);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Before Honeycomb the action view comes through MenuItemCompat; from Honeycomb on it
        // comes straight from the menu item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            searchView = (SearchView) MenuItemCompat.getActionView(menus
                    .findItem(R.id.menu_search));
        } else {

            searchView = (SearchView) menus.findItem(R.id.menu_search).getActionView();
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // artistAdapter is set only in Song_Data.onPostExecute; before that nothing is
                // filtered.
                if (artistAdapter != null) {
                    artistAdapter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // When user changed the Text
                if (artistAdapter != null) {
                    artistAdapter.getFilter().filter(newText);
                }
                System.out.println("on text chnge text: " + newText);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }

    /**
     * Shares GlobalClass.counter with AllSongFragment.counterdisplay, so the interstitial loads
     * on every 50th call across both fragments.
     */
    public static void counterdisplay(String id) {

        // The same counter as AllSongFragment.counterdisplay. Example: 30 calls there and 20 here
        // reach 50 and load one ad.
        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);
        if (GlobalClass.counter % 50 == 0) {
            // The ad is built on this fragment's static activity, which init must have set.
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
     * An inner, non-static task, so onPostExecute reaches the fragment's views and getActivity.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getArtist();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            artistGridView.setHasFixedSize(true);
            // Artists are laid out two per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            artistGridView.setLayoutManager(mLayoutManager);
            // An empty result shows the noalbum text in place of the grid.
            if (artistObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                artistGridView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                artistGridView.setVisibility(View.VISIBLE);
            }
            // Each load replaces artistAdapter, and the search listener filters whichever adapter
            // is current.
            artistAdapter = new ArtistRecyclerviewAdapter(getActivity(), artistObjects);
            artistGridView.setAdapter(artistAdapter);

        }
    }
}
