/*
 * Shows a list of songs in a RecyclerView and gives each row a popup menu for playlist, share,
 * details, ringtone and delete actions. onCreateViewHolder inflates a row, MyViewHolder caches its
 * views, and onBindViewHolder fills them and wires the menu. Both delete paths first reload the
 * static playlist list from Preference, confirm in a dialog, then edit allSongdata and the
 * playlists and refresh the list. The static Gson, type token and playlist list are shared by
 * every adapter instance.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.fragment.PlaylistFragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-supplied song list; rows are removed from that same list when a delete is
 * confirmed.
 */
public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

    /**
     * Holds the constructor's list itself, so removals here also change the caller's list.
     */
    ArrayList<AllSongObject> allSongdata = new ArrayList<>();
    Activity context;

    /**
     * Gson target type for a List of PlaylistObject, used to parse the JSON stored by Preference.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();

    /**
     * Playlists shared across adapters; each delete method clears it and reloads it before
     * editing, so stale contents are replaced.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<>();

    /**
     * Song of the row being bound, overwritten on each bind and used right away for the row's
     * texts.
     */
    AllSongObject detail;
    ArrayList<AllSongObject> ori;

    /**
     * Keeps the Activity for Picasso, popup menus, dialogs and the static Functions helpers.
     */
    public MoviesAdapter(Activity context, ArrayList<AllSongObject> songs) {
        this.context = context;
        this.allSongdata = songs;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_album_list_song, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Loads album art, sets title and album text, and attaches the overflow-menu listener that
     * acts on this row's position.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        AllSongObject checkBool = new AllSongObject();

        checkBool.setItemToggled(false);
        detail = allSongdata.get(position);

        try {


            long albumId = allSongdata.get(position).getAlbumId();
            Log.e("album idvmvjfjfjmdfddds", String.valueOf(allSongdata.get(position).getAlbumId()));
            // album art is served by the media provider per album id
            final String ALBUM_ART_URI = "content://media/external/audio/albumart";
            String albumArtUri = ALBUM_ART_URI + "/" + albumId;
            Picasso.with(context).load(albumArtUri).placeholder(R.drawable.default_albumart).into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textSongName.setText(detail.getTitle());
        holder.textArtist.setText(detail.getAlbum());

        // The popup is themed through a ContextThemeWrapper and built fresh on every tap.
        holder.imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                final PopupMenu popup = new PopupMenu(wrapper, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.e("itemname", item + "    " + item.getTitle());

                        // Returns true only for handled menu ids, so unknown items fall through to
                        // the default case and report unhandled.
                        boolean isreturn = false;
                        int id = item.getItemId();

                        AllSongObject playpause = new AllSongObject();

                        switch (item.getItemId()) {

                            case R.id.AddtoPlaylist:
                                Functions.addtoplaylist(context, allSongdata.get(position), v);
                                isreturn = true;
                                break;

                            case R.id.Share:
                                Functions.share(context, allSongdata.get(position).getPath());
                                isreturn = true;
                                break;

                            case R.id.SongDetail:

                                Functions.showDialogOptions(context, allSongdata.get(position));
                                isreturn = true;
                                break;

                            case R.id.Setasringtone:
                                Functions.SetAsRingtone(context, allSongdata.get(position));
                                isreturn = true;
                                break;

                            case R.id.DeleteSongFile:

                                // When the shared PlayerConstants.FRAGMENT value is 4, deletion
                                // only takes the song out of playlists; otherwise the file itself
                                // is deleted.
                                if (PlayerConstants.FRAGMENT == 4) {
                                    deletePlaylistSong(context, allSongdata.get(position).getPath(), position);

                                } else {
                                    deleteSong(context, allSongdata.get(position).getPath(), position);
                                }
                                isreturn = true;
                                break;

                            default:
                                break;
                        }
                        return isreturn;
                    }
                });

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows allSongdata, so removals followed by notifyDataSetChanged shrink the
        // list.
        return allSongdata.size();
    }

    /**
     * Deletes the audio file after confirmation, then drops it from this list and from every saved
     * playlist.
     */
    public void deleteSong(final Context context, final String path, final int position) {

        // Cleared first so that, when no playlist data is stored, no stale playlists from an
        // earlier call are edited or saved.
        playlist.clear();

        // Stored data is parsed only when non-empty, replacing the static list with a freshly
        // parsed one.
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {

            playlist = gson.fromJson(Preference.getSongData(context), type);

        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);


        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.deletedialog_layout, null);

        // The dialog body and both buttons come from deletedialog_layout, with a custom bold title
        // view.
        final Button no = (Button) dialogView.findViewById(R.id.btn_no);
        Button yes = (Button) dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    File file = new File(path);
                    // Only an existing regular file is deleted; for any other path the dialog
                    // simply closes.
                    if (file.exists() && file.isFile()) {

                        // The media provider row is removed before the file is deleted.
                        deleteSongFromMediaStore(context, path);
                        boolean deleted = file.delete();
                        // List and playlist updates run only when File.delete reports success.
                        if (deleted) {

                            allSongdata.remove(position);
                            // A probe object holding only the path is matched by contains and
                            // remove, so matching follows AllSongObject's equality; the song count
                            // string is then reset, e.g. a 3-song playlist holding the path
                            // becomes "2".
                            if (playlist.size() > 0) {
                                for (int i = 0; i < playlist.size(); i++) {
                                    AllSongObject songObject = new AllSongObject();
                                    songObject.setPath(path);
                                    if (playlist.get(i).getAllSong_data().contains(songObject)) {
                                        playlist.get(i).getAllSong_data().remove(songObject);
                                        playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                                    }
                                }
                                // Saved back only when playlists were loaded, so an empty playlist
                                // store is never written here.
                                Preference.setSongData(context, gson.toJson(playlist));
                            }
                            notifyDataSetChanged();
                        }
                    }
                    alertDialog.dismiss();

                } catch (Exception e) {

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
     * Removes rows from the external audio table whose DATA column equals the path; provider
     * exceptions are printed and ignored.
     */
    public void deleteSongFromMediaStore(Context context, String path) {

        try {

            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a song from this list and from all saved playlists without touching the file on
     * disk.
     */
    public void deletePlaylistSong(final Context context, final String path, final int position) {

        // Same reload as in deleteSong: cleared, then replaced by parsed stored data when any
        // exists.
        playlist.clear();

        if (!Preference.getSongData(context).equalsIgnoreCase("")) {

            playlist = gson.fromJson(Preference.getSongData(context), type);

        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context, R.color.background));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);


        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.deletedialog_layout, null);

        final Button no = (Button) dialogView.findViewById(R.id.btn_no);
        Button yes = (Button) dialogView.findViewById(R.id.btn_yes);

        alertDialogBuilder.setView(dialogView);
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // only removes the song from the playlists, the file stays
                    allSongdata.remove(position);
                    // Each playlist is checked for the path probe and its song count is rewritten
                    // even if nothing was removed.
                    if (playlist.size() > 0) {
                        for (int i = 0; i < playlist.size(); i++) {

                            AllSongObject songObject = new AllSongObject();
                            songObject.setPath(path);
                            if (playlist.get(i).getAllSong_data().contains(songObject)) {

                                playlist.get(i).getAllSong_data().remove(songObject);

                            }

                            // An empty playlist gets the count "0"; otherwise the count is the
                            // remaining size, e.g. 5 songs minus the matched one gives "4".
                            if (playlist.get(i).getAllSong_data().size() > 0) {
                                playlist.get(i).setNoOfSongs(String.valueOf(playlist.get(i).getAllSong_data().size()));
                            } else {
                                playlist.get(i).setNoOfSongs(String.valueOf(0));
                            }


                        }
                    }
                    // Unlike deleteSong, the playlists are always saved here, even when the list
                    // is empty.
                    Preference.setSongData(context, gson.toJson(playlist));
                    try {
                        // Pushes the updated playlists to the playlist screen's adapter; any
                        // exception is ignored so the list refresh and dismiss still run.
                        PlaylistFragment.playListAdapter.addAll(playlist);
                    } catch (Exception e) {

                    }
                    notifyDataSetChanged();
                    alertDialog.dismiss();

                } catch (Exception e) {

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
     * Caches the row views looked up once per inflated row, so binding does no view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textSongName, textArtist;
        ImageView imageView, imageMenu;


        /**
         * View ids map song title, album text, menu icon and album image from row_album_list_song.
         */
        public MyViewHolder(View v) {
            super(v);

            this.textSongName = (TextView) v.findViewById(R.id.textAlbumSongName);
            this.textArtist = (TextView) v.findViewById(R.id.textAlbum_Name);
            this.imageMenu = (ImageView) v.findViewById(R.id.menu1);
            this.imageView = (ImageView) v.findViewById(R.id.album_image);
        }
    }

}
