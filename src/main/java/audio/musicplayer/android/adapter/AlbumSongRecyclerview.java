/*
 * Shows a list of songs in a RecyclerView and handles what a user does with each row. Binding
 * fills in the title, the album text and the album art. Tapping a row stores the list and index in
 * PlayerConstants, starts SongService and opens ExatraActivity. Each row's popup menu can add the
 * song to a playlist, set it as a ringtone, show its details, share it or delete it. Deleting
 * reloads the saved playlists from Preference into the static playlist list, removes the song from
 * them by path and writes them back as JSON, and each row tap also counts towards an interstitial
 * ad.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.ExatraActivity;
import audio.musicplayer.android.fragment.PlaylistFragment;
import audio.musicplayer.android.interstial.GlobalClass;
import audio.musicplayer.android.interstial.ToastAdListener;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.service.SongService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlbumSongRecyclerview extends RecyclerView.Adapter<AlbumSongRecyclerview.MyViewHolder> {
    /**
     * Must be an Activity rather than a plain Context because row taps call startActivityForResult
     * on it.
     */
    Activity context;
    /**
     * Overwritten with the row being bound on each onBindViewHolder call, so it only holds the
     * last bound song; the click listeners read from allSongdata by position instead.
     */
    AllSongObject detail;
    ArrayList<AllSongObject> ori;
    /**
     * The TypeToken keeps the generic element type that erasure would drop, so Gson can rebuild a
     * List of PlaylistObject from the saved JSON.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    /**
     * Static, so every adapter instance shares one list; both delete methods clear it and reload
     * it from Preference before changing it.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();
    /**
     * The list shown by the adapter; the constructor replaces this empty list with the caller's
     * list, and deletes remove items from that same list object.
     */
    ArrayList<AllSongObject> allSongdata=new ArrayList<>();
    /**
     * Replaced by a new ad object each time the counter reaches a multiple of 50.
     */
    InterstitialAd interstitialAds;


    /**
     * Holds the row's views once so that binding does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {



        TextView textSongName,textArtist;
        ImageView imageMenu,imageView;
        LinearLayout linearLayout;

        public MyViewHolder(View v) {
            super(v);
            linearLayout = v.findViewById(R.id.album_layout);
            textSongName = v.findViewById(R.id.textAlbumSongName);
            textArtist = v.findViewById(R.id.textAlbum_Name);
            imageMenu = v.findViewById(R.id.menu1);
            imageView = v.findViewById(R.id.album_image);



        }


    }


    /**
     * Stores the caller's list reference itself, so removals made here also change the caller's
     * list.
     */
    public AlbumSongRecyclerview(Activity context, ArrayList<AllSongObject> songs) {
        this.context = context;
        this.allSongdata = songs;

    }

    @Override
    public AlbumSongRecyclerview.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_album_list_song, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AlbumSongRecyclerview.MyViewHolder holder, final int position) {
        final AllSongObject data = new AllSongObject();
        data.setItemToggled(false);
        detail = allSongdata.get(position);

        try {
            // Album art is loaded from the media store's albumart content URI for this album id,
            // and Picasso shows the default art until the image arrives; the try block only
            // catches errors raised while building the request.
            final long albumId = allSongdata.get(position).getAlbumId();
            Log.e("album idvmvjfjfjmdfddds", String.valueOf(allSongdata.get(position).getAlbumId()));
            final String albumArtUri = "content://media/external/audio/albumart/" + albumId;
            Picasso.with(context)
                    .load(albumArtUri)
                    .placeholder(R.drawable.default_albumart)
                    .into(holder.imageView);
        }catch (Exception e){
            e.printStackTrace();
        }


        holder.textSongName.setText(detail.getTitle());
        // The check is case-sensitive, so "Unknown" does not hide the line; a song with no artist
        // hides it too. The text set below is the album name, not the artist.
        if (detail.artist == null || detail.artist.contains("unknown")) {
            holder.textArtist.setVisibility(View.GONE);
        } else {
            holder.textArtist.setVisibility(View.VISIBLE);
        }
        holder.textArtist.setText(detail.getAlbum());


        // On a row tap the play state is set first, then the service is started and the player
        // screen is opened.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayerConstants.ISALLSONG = false;
                // Counts this tap towards the interstitial threshold, using the ad unit id saved
                // under INTER_ADD.
                counterdisplay(Preference.getInter_add(context, "INTER_ADD"));
                PlayerConstants.SONG_PAUSED = false;

                // The whole list and the tapped index are stored as globals before SongService is
                // started.
                PlayerConstants.SONG_NUMBER = position;

                PlayerConstants.SONGLIST = allSongdata;
                // Saves the tapped song's path in preferences.
                Preference.savePath(context, "PATH", allSongdata.get(position).getPath());
                Log.e("itemclicked", "itemclicked");

                Intent i = new Intent(context, SongService.class);

                context.startService(i);

                // ExatraActivity also receives the position and the full list as a Serializable
                // extra; its result comes back with request code 200.
                Intent intent=new Intent(context,ExatraActivity.class);
                intent.putExtra("position",position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("arraylist",allSongdata);
                intent.putExtras(bundle);
                context.startActivityForResult(intent,200);
                // These static calls refresh the CollapsingToolbarActivity views after the tap.
                CollapsingToolbarActivity.updateUI();
                CollapsingToolbarActivity.changeButton();


            }
        });


        holder.imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The theme wrapper gives the popup the AppTheme_PopupOverlay style.
                Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                PopupMenu popup = new PopupMenu(wrapper, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.e("itemname",item + "    " + item.getTitle());
                        item.getItemId();
                        AllSongObject song;
                        // Each handled item returns true to mark the click as consumed; any other
                        // id falls through and returns false.
                        switch (item.getItemId()){
                            case R.id.AddtoPlaylist:
                                song = allSongdata.get(position);

                                Functions.addtoplaylist(context,song,v);
                                return true;


                            case R.id.Setasringtone:
                                song = allSongdata.get(position);
                                Functions.SetAsRingtone(context, song);
                                return true;

                            case R.id.DeleteSongFile:
                                // When PlayerConstants.FRAGMENT is 4, only the list and playlist
                                // entries are removed and the file is kept; any other value
                                // deletes the file from disk.
                                if(PlayerConstants.FRAGMENT == 4){
                                    deletePlaylistSong(context,allSongdata.get(position).getPath(), position);
                                }else{
                                    deleteSong(context,allSongdata.get(position).getPath(), position);

                                }

                                return true;

                            case R.id.SongDetail:
                                song = allSongdata.get(position);
                                Functions.showDialogOptions(context, song);
                                return true;


                            case R.id.Share:

                                Functions.share(context,allSongdata.get(position).getPath());

                                return true;
                        }

                        return false;
                    }
                });
                popup.show();

            }
        });
    }

    @Override
    public int getItemCount() {

        return allSongdata.size();
    }

    /**
     * Asks for confirmation, then deletes the media store row, the file and every playlist entry
     * with the same path. The media store row is removed before the file, so it is gone even if
     * File.delete then fails. The list row is removed and the playlists are rewritten only when
     * File.delete returns true; if the path is missing or is a directory, nothing else changes and
     * the dialog still closes. For example, a song in two saved playlists of 5 and 3 songs leaves
     * them at "4" and "2".
     */
    public void deleteSong(final Context context, final String path, final int position) {
        playlist.clear();
        // The stored JSON is parsed only when it is non-empty; otherwise the cleared list stays
        // empty and no playlist is touched.
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The title is a plain TextView so that its colors, padding and bold style can be set
        // directly.
        TextView textView = new TextView(context);
        textView.setText(" Delete");
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.START);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(20);
        alertDialogBuilder.setCustomTitle(textView);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog attaches the view itself.
        View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);

        final Button no = dialogView.findViewById(R.id.btn_no);
        final Button yes = dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.isFile()) {
                            deleteSongFromMediaStore(context, path);

                            boolean deleted = file.delete();
                            if (deleted == true) {
                                allSongdata.remove(position);
                                if (playlist.size() > 0) {

                                    for (int i = 0; i < playlist.size(); i++) {
                                        // A probe object with only its path set is used for
                                        // contains and remove, so matching depends on how
                                        // AllSongObject defines equality.
                                        AllSongObject allSongObject = new AllSongObject();
                                        allSongObject.setPath(path);
                                        if (playlist.get(i).getAllSong_data().contains(allSongObject)) {
                                            playlist.get(i).getAllSong_data().remove(allSongObject);
                                            playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                        }
                                    }
                                    Preference.setSongData(context, gson.toJson(playlist));
                                }
                                // Redraws every row, which rebinds the remaining rows and gives
                                // their listeners the new positions.
                                notifyDataSetChanged();
                            }
                        }
                    }
                    alertDialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Deletes every external audio row whose DATA column equals the path; any error is only
     * printed.
     */
    public void deleteSongFromMediaStore(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Removes the song from this list and from every saved playlist by path, without touching the
     * file on disk. Unlike deleteSong, it resets every playlist's count (to 0 when a playlist
     * becomes empty), saves the JSON even when no playlist was loaded, and passes the updated
     * playlists to the playlist screen's adapter, ignoring any failure there.
     */
    public void deletePlaylistSong(final Context context, final String path, final int position) {
        playlist.clear();
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {
            playlist = gson.fromJson(Preference.getSongData(context), type);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText(" Delete");
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.START);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(20);
        alertDialogBuilder.setCustomTitle(textView);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.deletedialog_layout, null);

        final Button no = dialogView.findViewById(R.id.btn_no);
        final Button yes = dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    allSongdata.remove(position);
                    if (playlist.size() > 0) {

                        for (int i = 0; i < playlist.size(); i++) {
                            AllSongObject allSongObject = new AllSongObject();
                            allSongObject.setPath(path);
                            if (playlist.get(i).getAllSong_data().contains(allSongObject)) {
                                playlist.get(i).getAllSong_data().remove(allSongObject);
                            }
                            // NoOfSongs is kept as the string form of the list size; for example,
                            // it becomes "3" when one of four songs is removed.
                            if (playlist.get(i).getAllSong_data().size() > 0) {
                                playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                            } else {
                                playlist.get(i).setNoOfSongs(String.valueOf(0));
                            }
                        }

                    }
                    // Saved once after the loop, so a single write covers all playlists.
                    Preference.setSongData(context, gson.toJson(playlist));
                    try {
                        PlaylistFragment.playListAdapter.addAll(playlist);
                    }catch (Exception ignored){

                    }
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Increments the shared GlobalClass.counter on every call. When the counter lands on a
     * multiple of 50, for example going from 49 to 50, a fresh interstitial is built with the
     * given unit id and loaded.
     */
    public void counterdisplay(String unitId) {

        GlobalClass.counter++;
        Log.e("counter value",""+GlobalClass.counter);
        // show an interstitial on every 50th song click
        if(GlobalClass.counter % 50 == 0){
            interstitialAds = new InterstitialAd(context);
            interstitialAds.setAdUnitId(unitId);
            Log.e("device id",""+AdRequest.DEVICE_ID_EMULATOR);
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAds.loadAd(adRequest);
            // The listener shows the ad as soon as it has loaded; a failed load is only passed on
            // to ToastAdListener.
            interstitialAds.setAdListener(new ToastAdListener(context) {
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
