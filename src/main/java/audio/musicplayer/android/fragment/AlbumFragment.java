/*
 * Lists the device's albums in a two-column grid, with search filtering and interstitial ads.
 * onCreateView calls init, which starts the Song_Data task; it runs getAlbumlist off the main
 * thread to fill the static albumObjects list from MediaStore, and then onPostExecute attaches an
 * adapter over that list. The search view in the options menu filters through that adapter once it
 * exists. Several fields are static so that other classes can reach them: activity, menu,
 * searchView, albumObjects and interstitialAds. counterdisplay and getAlbumlist both depend on
 * activity having been set by init.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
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
import audio.musicplayer.android.adapter.AlbumRecyclerviewAdapter;
import audio.musicplayer.android.interstial.ConnectionDetector;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.AlbumObject;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.Preference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AlbumFragment extends Fragment {
    /**
     * Replaced by both loadInterstitialAd and counterdisplay. The ad listeners read this field
     * when the ad loads, so they act on whatever instance it holds at that moment.
     */
    public static InterstitialAd interstitialAds;
    /**
     * Created fresh in init, filled by getAlbumlist, and handed to the adapter in onPostExecute.
     */
    public static ArrayList<AlbumObject> albumObjects;
    /**
     * Set in init and read by the static getAlbumlist query and by counterdisplay, which have no
     * fragment instance of their own.
     */
    public static Activity activity;
    View view;
    /**
     * Set in onCreateOptionsMenu. It stays null until the menu is first created, and
     * showOverflowMenu checks for that.
     */
    public static Menu menu;
    AlbumRecyclerviewAdapter albumAdapter;
    TextView textView;
    public static SearchView searchView;
    RecyclerView albumGridView;
    ConnectionDetector detectorconn;
    /**
     * Holds the result of the connectivity check made in init, and is null until init has run.
     */
    public static Boolean conn = null;
    Runnable adRunnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.albumfragment, container, false);
        MainActivity.isset = false;
        setHasOptionsMenu(true);
        PlayerConstants.FRAGMENT = 2;
        init();
        click();
        // This clears every pending callback and message on the shared handler, not only this
        // fragment's ad runnable. Earlier posted work is dropped before the new ad load is
        // scheduled.
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        adRunnable = new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
            }
        };
        // The ad load runs 5000 ms after the view is created, unless onDestroy removes the
        // runnable first.
        PlayerConstants.handler.postDelayed(adRunnable, 5000);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad load still pending from onCreateView must not run once the fragment is gone.
        PlayerConstants.handler.removeCallbacks(adRunnable);
    }

    private void loadInterstitialAd() {
        interstitialAds = new InterstitialAd(getActivity());
        // The ad unit id comes from preferences under the key "INTER_ADD".
        interstitialAds.setAdUnitId(Preference.getInter_add(getActivity(), "INTER_ADD"));
        Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
        interstitialAds.loadAd(new AdRequest.Builder().build());
        // When the ad loads it is shown at once. A failed load is only passed on to the superclass
        // listener.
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
    }

    InterstitialAd interstitialAd;
    String INTERSTITIAL_PLACEMENT_ID;

    public void init() {

        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");
        detectorconn = new ConnectionDetector(getActivity());
        conn = detectorconn.isConnectingToInternet();

        activity = getActivity();
        // getAlbumlist appends rather than replaces, so starting with a new list here keeps a
        // recreated view from listing every album twice.
        albumObjects = new ArrayList<>();
        albumGridView = (RecyclerView) view.findViewById(R.id.albumgrid);
        textView = (TextView) view.findViewById(R.id.noalbum);
        // The hidden state is temporary: onPostExecute picks either this text or the grid once
        // loading ends.
        textView.setVisibility(View.GONE);
        // This returns at once. The grid has no adapter until the task's onPostExecute runs on the
        // main thread.
        new Song_Data().execute();

    }

    /**
     * This is static so that other classes can show or hide the main_menu_group items. Before
     * onCreateOptionsMenu has run it does nothing.
     */
    public static void showOverflowMenu(boolean showMenu) {
        if (menu != null) {
            menu.setGroupVisible(R.id.main_menu_group, showMenu);
        }
    }

    /**
     * This runs on the Song_Data background thread. It reads the static activity set in init, so
     * init must run first. It appends to albumObjects rather than replacing it. Any exception is
     * swallowed, which leaves the list empty or partly filled, and the "no album" text then
     * decides what is shown.
     */
    public static void getAlbumlist() {
        int x = 0;
        Cursor cursor = null;
        try {
            new ArrayList<>();
            new ArrayList<>();
            final String _id = MediaStore.Audio.Albums._ID;
            final String album_name = MediaStore.Audio.Albums.ALBUM;
            final String artist = MediaStore.Audio.Albums.ARTIST;
            final String albumart = MediaStore.Audio.Albums.ALBUM_ART;
            final String numberofsongs = MediaStore.Audio.Albums.NUMBER_OF_SONGS;

            final String[] projection =
                    {
                            _id,
                            album_name,
                            artist,
                            albumart,
                            numberofsongs,
                    };
            String selection = null;
            String selectionArgs[] = null;
            final String sortOrder = MediaStore.Audio.Albums.ALBUM + " ASC";
            // All columns are requested, since the projection argument is null, and rows come
            // sorted by album title in ascending order.
            cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
                    selection,
                    selectionArgs,
                    sortOrder);
            new ArrayList<>();


            cursor.moveToFirst();

            if (cursor == null || cursor.getCount() <= 0) {

            } else {

                // Each row becomes one AlbumObject carrying the album id, title and art path.
                // getColumnIndexOrThrow throws if a column is missing; the catch then ends the
                // loop, and only the albums added before that row are kept.
                do {
                    int indexes[] = new int[7];
                    indexes[0] = cursor.getColumnIndexOrThrow(album_name);
                    Log.e("AlbumInfo", " , " + cursor.getString(indexes[0]));
                    indexes[1] = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                    indexes[2] = cursor.getColumnIndexOrThrow(artist);
                    indexes[3] = cursor.getColumnIndexOrThrow(albumart);
                    indexes[4] = cursor.getColumnIndexOrThrow(numberofsongs);
                    AlbumObject album = new AlbumObject();
                    album.setAlbum_id(cursor.getString(cursor.getColumnIndexOrThrow(_id)));
                    album.setAlbum_name(cursor.getString(indexes[1]));
                    album.setAlbum_art(cursor.getString(indexes[3]));
                    album.setIsBanner(1);
                    albumObjects.add(album);
                    x++;
                } while ((cursor.moveToNext()));
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void click() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is stored for the static showOverflowMenu. clear() removes items added earlier,
        // so the search menu is not stacked on top of them.
        this.menu = menu;
        menu.clear();
        inflater.inflate(R.menu.serch_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Below Honeycomb the action view is fetched through MenuItemCompat, and on newer releases
        // directly from the menu item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        } else {
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        }

        // This ties the search view to the hosting activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        // albumAdapter is assigned only in Song_Data.onPostExecute; text typed before the album
        // load has finished filters nothing.
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // User pressed the search button
                if (albumAdapter == null) {
                    return true;
                }
                // The filter runs on the typed query, and the adapter is then told to redraw.
                albumAdapter.getFilter().filter(query);
                System.out.println("on query submit: " + query);
                albumAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // User changed the text
                if (albumAdapter != null) {
                    // The list is filtered on every keystroke. Returning true marks the change as
                    // handled.
                    albumAdapter.getFilter().filter(newText);
                }
                System.out.println("on text chnge text: " + newText);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }

    /**
     * doInBackground runs the MediaStore query off the main thread, and onPostExecute does all
     * view work back on the main thread.
     */
    public class Song_Data extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAlbumlist();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            albumGridView.setHasFixedSize(true);
            // The grid has two columns, so four albums fill two rows.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            albumGridView.setLayoutManager(mLayoutManager);
            // With zero albums, for example when the query failed or found nothing, the "no album"
            // text is shown and the grid is hidden.
            if (albumObjects.size() == 0) {
                textView.setVisibility(View.VISIBLE);
                albumGridView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.GONE);
                albumGridView.setVisibility(View.VISIBLE);
            }

            // The adapter is built even over an empty list. After loading, the search listeners
            // therefore always find a non-null adapter.
            albumAdapter = new AlbumRecyclerviewAdapter(getActivity(), albumObjects);
            albumGridView.setAdapter(albumAdapter);
        }
    }

    // Shows an interstitial ad on every 50th call
    public static void counterdisplay(String id) {
        // GlobalClass.counter is shared across calls. Calls 1 to 49 only count; call 50 builds a
        // new ad using the static activity, so init must have run first, and the next ad comes on
        // call 100.
        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);

        if (GlobalClass.counter % 50 == 0) {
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

}
