/*
 * Shows the user's saved playlists: init reads a JSON list of PlaylistObject from Preference,
 * drops songs whose files are gone, writes the pruned list back and binds it to the ListView
 * through a PlayListAdapter. A tap on a row counts toward a shared ad counter and opens
 * CollapsingToolbarActivity for that playlist with request code 300. onCreateView also posts a
 * one-shot interstitial load on the shared PlayerConstants.handler five seconds later, and
 * onDestroy removes that post. getAllSong separately scans MediaStore audio into allSongObjects.
 */
package audio.musicplayer.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.adapter.PlayListAdapter;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends Fragment {

    View view;
    /**
     * Set in init and read by the static counterdisplay, which has no fragment instance to get a
     * context from; it holds whichever activity last ran init.
     */
    public static Activity activity;
    /**
     * Shared by loadInterstitialAd and counterdisplay; the listeners read this field rather than a
     * local, so they act on whichever ad was assigned last.
     */
    public static InterstitialAd interstitialAds;
    ListView playlistListView;
    TextView textView;
    ArrayList<PlaylistObject> playlistObjects;
    InterstitialAd interstitialAd;
    /**
     * Filled by getAllSong; nothing in this class clears it, so each call appends the whole scan
     * again.
     */
    public ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
    public static PlayListAdapter playListAdapter;
    /**
     * Gson needs this captured generic type to rebuild List<PlaylistObject> elements from the
     * stored JSON instead of generic maps.
     */
    Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    Gson gson = new Gson();

    String INTERSTITIAL_PLACEMENT_ID;
    Runnable adRunnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.playlistlayout, container, false);
        MainActivity.isset = false;
        PlayerConstants.FRAGMENT = 4;

        // init must run before click, because click attaches its listener to the ListView that
        // init looks up.
        init();
        click();

        // run once to get ad after five seconds
        PlayerConstants.handler.removeCallbacksAndMessages(null);
        // removeCallbacksAndMessages(null) empties the whole shared handler queue, so other
        // runnables posted on PlayerConstants.handler are dropped too, and recreating the view
        // leaves only one pending ad load.
        adRunnable = new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
            }
        };
        // The runnable is kept in a field so onDestroy can remove exactly this post.
        PlayerConstants.handler.postDelayed(adRunnable, 5000);

        return view;
    }

    /**
     * Builds a fresh interstitial with the unit id stored under "INTER_ADD", requests it and shows
     * it from onAdLoaded as soon as it arrives; a failed load gets only the ToastAdListener base
     * handling.
     */
    private void loadInterstitialAd() {
        interstitialAds = new InterstitialAd(getActivity());
        interstitialAds.setAdUnitId(Preference.getInter_add(getActivity(), "INTER_ADD"));
        Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad load still pending from onCreateView must not run once the fragment is gone.
        PlayerConstants.handler.removeCallbacks(adRunnable);
    }

    /**
     * Reads the inflated view field, so it is only valid after onCreateView has inflated the
     * layout.
     */
    public void init() {
        activity = getActivity();
        INTERSTITIAL_PLACEMENT_ID = Preference.getFB_InterAdd(getActivity(), "FBINTER_ADD");


        playlistListView = (ListView) view.findViewById(R.id.allsonglist);
        textView = (TextView) view.findViewById(R.id.noanyplaylist);


        // An empty stored string means nothing was saved: the placeholder text is shown, the list
        // hidden, and an empty list still backs the adapter.
        if (Preference.getSongData(getActivity()).equals("")) {
            playlistObjects = new ArrayList<>();
            textView.setVisibility(View.VISIBLE);
            playlistListView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            playlistListView.setVisibility(View.VISIBLE);
            playlistObjects = gson.fromJson(Preference.getSongData(getActivity()), type);

            // drop songs whose files no longer exist and update the song counts
            for (int i = 0; i < playlistObjects.size(); i++) {
                for (int j = 0; j < playlistObjects.get(i).getAllSong_data().size(); j++) {

                    // Each song's stored path is checked against the file system on every view
                    // creation.
                    File file = new File(playlistObjects.get(i).getAllSong_data().get(j).getPath());

                    if (!file.exists()) {
                        Log.d("TAG", "init: fileexist");
                        AllSongObject missingSong = playlistObjects.get(i).getAllSong_data().get(j);
                        playlistObjects.get(i).getAllSong_data().remove(missingSong);
                        // Removing shifts the next song into index j, so j steps back to test that
                        // index again. Example: songs [a, b, c] with a missing: a is removed at
                        // j=0, j becomes -1, the loop's j++ returns it to 0, and b is checked
                        // next.
                        j--;
                        if (playlistObjects.get(i).getAllSong_data().size() > 0) {
                            // Both branches store the current size as text, e.g. "2" after one of
                            // three songs is removed and "0" when the last goes; an emptied
                            // playlist itself stays in the list.
                            playlistObjects.get(i).setNoOfSongs(String.valueOf(playlistObjects.get(i).getAllSong_data().size()));
                        } else {
                            playlistObjects.get(i).setNoOfSongs(String.valueOf(0));
                        }
                        Log.d("TAG", "init: afterdeletdata   " + playlistObjects.get(i).getNoOfSongs());
                    }


                }
            }
            // The pruned list replaces the stored JSON, so removed songs are gone from storage,
            // not only from this screen.
            Preference.setSongData(getActivity(), gson.toJson(playlistObjects));
        }
        // Static so other classes can reach the adapter; each init replaces it with one over the
        // newly loaded list.
        playListAdapter = new PlayListAdapter(getActivity(), playlistObjects);
        playlistListView.setAdapter(playListAdapter);

    }

    public void click() {
        playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("TAG", "onItemClick: playlist");
                // Each row tap advances the shared counter toward the every-50th interstitial.
                counterdisplay(Preference.getInter_add(getActivity(),"INTER_ADD"));
                Intent intent = new Intent(getActivity(), CollapsingToolbarActivity.class);
                // position indexes playlistObjects directly, so this list must match the adapter's
                // rows; the title goes under "albumid" and the position, as a string, under
                // "albumart".
                intent.putExtra("albumid", playlistObjects.get(position).getTitle());
                intent.putExtra("albumart", String.valueOf(position));
                intent.putExtra("album", "playlist");
                startActivityForResult(intent, 300);
            }
        });
    }

    public void getAllSong() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        // A null projection returns every column, so each column read below is present in the
        // cursor.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, sortOrder);
        ArrayList<Long> audioId = new ArrayList<>();

        String[] STAR = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.MIME_TYPE
        };


        while (cursor.moveToNext()) {


            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            // getColumnIndexOrThrow throws if SIZE is absent, while getColumnIndex would return
            // -1.
            String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

            AllSongObject songData = new AllSongObject();
            songData.title = name;
            songData.size = size;
            songData.album = album;
            songData.artist = artist;
            songData.duration = duration;
            songData.path = path;
            songData.albumId = albumId;
            // The media row's _ID string is stored in the composer field.
            songData.composer = mediaId;

            File file = new File(path);
            Log.e("jdsakaskdsada", String.valueOf(file.exists() + " +++++ " + file.isFile()));
            Log.d("TAG", "getAllSong: "+artist);

            // Rows whose path is not an existing regular file are skipped, so stale MediaStore
            // entries never reach allSongObjects.
            if (file.exists() && file.isFile()) {
                allSongObjects.add(songData);
            }


        }


        Log.e("audioId", "    " + allSongObjects.size());
        cursor.close();
    }



    /**
     * Increments GlobalClass.counter and loads an interstitial only when it reaches a multiple of
     * 50: going from 49 to 50 loads one, 51 to 99 do not, 100 does. It uses the static activity,
     * so init must have run first.
     */
    public static void counterdisplay(String id) {

        GlobalClass.counter++;
        Log.e("counter value", "" + GlobalClass.counter);
        if (GlobalClass.counter % 50 == 0) {
            interstitialAds = new InterstitialAd(activity);
            interstitialAds.setAdUnitId(id);
            Log.e("device id", "" + AdRequest.DEVICE_ID_EMULATOR);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adRequest);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 300 is handled, and a RESULT_OK there is just logged.
        switch (requestCode) {
            case 300:
                if (resultCode == Activity.RESULT_OK) {

                    Log.d("TAG", "onActivityResult: playlistactivityresult");


                }
        }
    }

}
