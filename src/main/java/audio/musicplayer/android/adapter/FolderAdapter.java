/*
 * Binds folder rows in a ListView, loading each folder's album art through Picasso and wiring a
 * menu button that merges the folder's songs into a saved playlist. The playlist menu reads the
 * stored playlists as JSON from Preference, lists each title plus a create entry, and writes the
 * updated list back as JSON after each added song. getFilter hands out a single DataFilter, which
 * matches titles against a snapshot of the full list and then swaps in the list the adapter reads
 * from.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.FolderObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.SquareImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ListView adapter for folders. Filtering replaces folders, so getCount() and getView() always
 * reflect the latest filter result.
 */
public class FolderAdapter extends BaseAdapter implements Filterable {
    /**
     * Created on the first getFilter call and reused on every later call.
     */
    DataFilter dataFilter;
    /**
     * Full-list snapshot, taken once on the first filtering pass and kept as the search source.
     */
    ArrayList<FolderObject> ori;
    ArrayList<FolderObject> folders = new ArrayList<>();
    Activity context;
    /**
     * Static, so one playlist list is shared by every instance of this adapter and replaced on
     * each menu-button click.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<PlaylistObject>();
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();

    public FolderAdapter(Activity context, ArrayList<FolderObject> folders) {
        this.context = context;
        this.folders = folders;
        // The inflater is fetched once here; if the call throws, the exception is dropped and
        // inflator stays null.
        try {
            inflator = LayoutInflater.from(context);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {

        return folders.size();
    }

    @Override
    public Object getItem(int position) {

        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position in the current, possibly filtered, list, so it changes when the
        // filter result changes.
        return position;
    }

    /**
     * holder is overwritten on every getView call, so it only points at the row being bound during
     * that call.
     */
    ViewHolder holder;
    LayoutInflater inflator;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row reuses the holder stored in its tag and skips both inflation and the view
        // lookups.
        if (convertView == null) {

            convertView = inflator.inflate(R.layout.row_album, parent, false);
            holder = new ViewHolder();
            holder.textAlbumname = (TextView) convertView.findViewById(R.id.albumname);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.album_menu);
            holder.imageView = (SquareImageView) convertView.findViewById(R.id.album_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            long albumID = folders.get(position).getAlbumArt();
            String sAlbumArtUri = "content://media/external/audio/albumart/" + albumID;
            Log.e("album id", folders.get(position).getAlbumArt() + "   ");
            // The default art is shown while Picasso loads the image into the row.
            Picasso.with(context).load(sAlbumArtUri).placeholder(R.drawable.default_albumart).into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            holder.textAlbumname.setText(folders.get(position).getTitle());


            // The listener is replaced on every bind, so a recycled row acts on its current
            // position rather than the one it was first built for.
            holder.menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves the list empty when no playlist JSON is stored;
                    // otherwise the decoded list replaces it.
                    playlist.clear();
                    if (!Preference.getSongData(context).equalsIgnoreCase("")) {
                        playlist = gson.fromJson(Preference.getSongData(context), type);
                    }
                    final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
                    Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);

                    // Every menu entry uses item id 1, so the click handler tells entries apart
                    // only by their title text.
                    List<String> items = new ArrayList<String>();
                    if (playlist.size() > 0) {
                        for (int i = 0; i < playlist.size(); i++) {
                            items.add(playlist.get(i).getTitle());
                            popupMenu.getMenu().add(0, 1, 0, items.get(i));
                        }
                    }
                    items.add("Create Playlist");
                    Log.e("loistitems", String.valueOf(items));
                    popupMenu.getMenu().add(0, 1, 0, "Create Playlist");
                    popupMenu.show();
                    if (items.size() > 0) {
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                String itemname = item.toString();
                                // The create entry passes the folder's song list to Functions; any
                                // other title names a stored playlist.
                                if (itemname.equals("Create Playlist")) {
                                    Functions.CreatePlaylistForFolder(context, folders.get(position).getAllSong_data());
                                } else {
                                    final PlaylistObject playlistObject = new PlaylistObject();

                                    // The folder already carries its songs, so no lookup is needed
                                    // here.
                                    allSongObjects.addAll(folders.get(position).getAllSong_data());
                                    playlistObject.setTitle(itemname);
                                    // A title-only probe finds the stored playlist only if
                                    // PlaylistObject equality matches on the title.
                                    if (playlist.contains(playlistObject) && playlist.indexOf(playlistObject) != -1) {
                                        for (int i = 0; i < allSongObjects.size(); i++) {
                                            AllSongObject allSongObject = new AllSongObject();
                                            allSongObject = allSongObjects.get(i);
                                            // Each missing song is appended once and the count
                                            // raised by one. Example: "3" plus 2 missing songs
                                            // gives "5".
                                            if (!playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().contains(allSongObject)) {
                                                Log.d("TAG", "onMenuItemClick: " + playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs() + "     " + allSongObjects.size());
                                                int songCount = Integer.parseInt(playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs());
                                                songCount = songCount + 1;
                                                Log.d("TAG", "onMenuItemClick: " + songCount);
                                                playlist.get(playlist.indexOf(playlistObject)).setNoOfSongs(String.valueOf(songCount));
                                                playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().add(allSongObject);
                                                // The full list is re-serialized and saved after
                                                // each added song.
                                                Preference.setSongData(context, gson.toJson(playlist));
                                            }
                                        }


                                    }

                                }

                                return true;
                            }
                        });


                    }

                }
            });

        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {

        // Notifying on first creation redraws the list once; later calls return the same filter
        // without notifying.
        if (dataFilter == null) {
            dataFilter = new DataFilter();
            notifyDataSetChanged();
        }
        return dataFilter;
    }

    private class ViewHolder {
        TextView textAlbumname;
        ImageView menuImage;
        SquareImageView imageView;
    }

    /*****
     * Filter Class used for Filtering
     *****/
    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            final Locale locale = Locale.getDefault();
            // Lowercasing both sides with the default locale makes matching ignore case.
            constraint = constraint.toString().toLowerCase(locale);
            FilterResults result = new FilterResults();
            // Snapshot taken on the first filtering call. Every later search runs against this
            // copy, not against folders, which by then may already hold a filtered subset.
            if (ori == null) {
                ori = new ArrayList<FolderObject>(folders);
            }
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<FolderObject> filteredItems = new ArrayList<>();


                // Searches the snapshot rather than folders. Example: with folders "Music" and
                // "Downloads", the query "mus" keeps only "Music".
                for (int i = 0, l = ori.size(); i < l; i++) {
                    FolderObject nameList = ori.get(i);
                    String m = ori.get(i).getTitle();

                    if (m.toString().toLowerCase(locale).contains(constraint)) {
                        filteredItems.add(nameList);
                    }
                }

                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns the snapshot itself, which restores the full list.
                synchronized (this) {
                    result.values = ori;
                    result.count = ori.size();
                }
            }


            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            Log.e("published", "published");
            // NOTE: this function is *always* called from the UI thread.
            Log.i("publish result", "publish result");
            // Swaps the list that getCount, getItem and getView read.
            folders = (ArrayList<FolderObject>) results.values;

            // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged, so
            // the ListView treats the data as no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }
}
