/*
 * Displays a RecyclerView of artist rows mixed with native-ad rows, where each item's getIsBanner
 * value (1 or 2) picks the row layout. Tapping an artist row collapses the artist search view and
 * opens CollapsingToolbarActivity with the artist's name and art. The row's menu button reads the
 * saved playlists as JSON from Preference, offers each playlist title plus a create entry, and
 * merges the artist's songs into the chosen playlist before saving the JSON back. getFilter
 * narrows mDisplayedValues by artist name against mOriginalValues, and the count, view type and
 * binding all read mDisplayedValues, so they follow the latest filter result.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.fragment.ArtistFragment;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.ArtistObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlaylistObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.SquareImageView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class ArtistRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    ArrayList<ArtistObject> artists = new ArrayList<>();
    ArrayList<ArtistObject> ori;
    /**
     * Both this and mOriginalValues start as the same list passed to the constructor; filtering
     * reassigns only mDisplayedValues, so mOriginalValues keeps the full list that every search
     * starts from.
     */
    private ArrayList<ArtistObject> mDisplayedValues;
    private ArrayList<ArtistObject> mOriginalValues;
    Activity context;
    /**
     * Gson target type for the playlist JSON returned by Preference.getSongData, decoded as a List
     * of PlaylistObject.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {
    }.getType();
    public static Gson gson = new Gson();
    public static LinearLayout adView;
    /**
     * Static, so one playlist list is shared by every instance of this adapter; each menu-button
     * click replaces it with a fresh decode of the stored JSON.
     */
    public static ArrayList<PlaylistObject> playlist = new ArrayList<PlaylistObject>();


    public ArtistRecyclerviewAdapter(Activity context, ArrayList<ArtistObject> artists) {
        this.context = context;
        this.artists = artists;
        mOriginalValues = artists;
        mDisplayedValues = artists;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 1 (artist row) and 2 (native ad container) are handled here; the value
        // comes from getItemViewType, which returns the item's banner flag.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: "+viewType);
        switch (viewType) {
            case 1:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.row_album, parent, false));
                break;
            case 2:
                viewHolder = new ViewHolderAdMob(inflater.inflate(R.layout.facebooknative, parent, false), context);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        final ArtistObject object = mDisplayedValues.get(position);
        Log.d("TAG", "onBindViewHolder: "+holder1.getItemViewType());
        // Only type 1 rows get bound; a type 2 ad row keeps its inflated layout unchanged.
        switch (holder1.getItemViewType()) {
            case 1:
                final ViewHolder holder = (ViewHolder) holder1;

                try {
                    // Every artist row shows the default art here; the artist's own art value
                    // travels only in the click intent.
                    holder.imageView.setImageResource(R.drawable.default_albumart);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception while setting the text or the listeners is dropped, which can
                // leave a row with its name but without working click handlers.
                try {
                    holder.textAlbumname.setText(mDisplayedValues.get(position).artist_name);
                    holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An expanded search view is collapsed before the new activity starts,
                            // so it is not left open behind it.
                            if (ArtistFragment.searchView != null)
                                if (!ArtistFragment.searchView.isIconified())
                                    ArtistFragment.searchView.onActionViewCollapsed();
                            ArtistFragment.counterdisplay(Preference.getInter_add(context, "INTER_ADD"));
                            // The extras reuse album-named keys: the artist name goes under
                            // "albumid", the art under "albumart", and "album" is set to "artist".
                            Intent intent = new Intent(context, CollapsingToolbarActivity.class);
                            // The listeners look up mDisplayedValues by the bound position at
                            // click time, not the object fetched during binding.
                            intent.putExtra("albumid",mDisplayedValues.get(position).getArtist_name());
                            intent.putExtra("albumart",mDisplayedValues.get(position).getArtst_art());
                            intent.putExtra("album","artist");
                            context.startActivity(intent);

                        }
                    });
                    holder.menuImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing first means the list stays empty when no playlist JSON is
                            // stored; otherwise the decoded list replaces it.
                            playlist.clear();
                            if (!Preference.getSongData(context).equalsIgnoreCase("")) {
                                playlist = gson.fromJson(Preference.getSongData(context), type);
                            }
                            final ArrayList<AllSongObject> allSongObjects = new ArrayList<>();
                            Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopupOverlay);
                            PopupMenu popupMenu = new PopupMenu(wrapper, v);

                            // items mirrors the menu titles in order; every menu entry uses item
                            // id 1, so the click handler can tell them apart only by their title
                            // text.
                            List<String> items = new ArrayList<String>();
                            if (playlist.size()>0){
                                for (int i = 0; i < playlist.size(); i++) {
                                    items.add(playlist.get(i).getTitle());
                                    popupMenu.getMenu().add(0, 1, 0, items.get(i));
                                }
                            }
                            items.add("Create Playlist");
                            Log.e("loistitems", String.valueOf(items));
                            popupMenu.getMenu().add(0, 1, 0, "Create Playlist");
                            popupMenu.show();
                            // items always holds at least the create entry at this point, so the
                            // listener is always attached.
                            if (items.size() > 0) {
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // The title is the key: the create entry hands the artist
                                        // name to Functions, and any other title names a stored
                                        // playlist.
                                        String itemname = item.toString();
                                        if (itemname.equals("Create Playlist")) {
                                            Functions.CreatePlaylistForArtist(context, mDisplayedValues.get(position).getArtist_name());
                                        } else {
                                            // A title-only PlaylistObject serves as a probe;
                                            // contains and indexOf find the stored playlist only
                                            // if PlaylistObject equality matches on this title.
                                            final PlaylistObject playlistObject = new PlaylistObject();
                                            // The artist's songs are fetched by artist name at
                                            // click time, not at bind time.
                                            allSongObjects.addAll(Functions.getArtistSong(context, mDisplayedValues.get(position).getArtist_name()));
                                            playlistObject.setTitle(itemname);
                                            if (playlist.contains(playlistObject) && playlist.indexOf(playlistObject) != -1) {
                                                for (int i = 0; i < allSongObjects.size(); i++) {
                                                    AllSongObject allSongObject = new AllSongObject();
                                                    allSongObject = allSongObjects.get(i);
                                                    // Each missing song is appended once and the count
                                                    // grows by one. Example: a playlist at "3" with two
                                                    // new artist songs becomes "5".
                                                    if (!playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().contains(allSongObject)) {
                                                        Log.d("TAG", "onMenuItemClick: " + playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs() + "     " + allSongObjects.size());
                                                        // The song count is stored as a string, so it is
                                                        // parsed, incremented and written back as text.
                                                        int songCount = Integer.parseInt(playlist.get(playlist.indexOf(playlistObject)).getNoOfSongs());
                                                        songCount = songCount + 1;
                                                        Log.d("TAG", "onMenuItemClick: " + songCount);
                                                        playlist.get(playlist.indexOf(playlistObject)).setNoOfSongs(String.valueOf(songCount));
                                                        playlist.get(playlist.indexOf(playlistObject)).getAllSong_data().add(allSongObject);
                                                        // The whole playlist list is re-serialized and saved
                                                        // after each added song, so the stored JSON already
                                                        // includes every song added so far.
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
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current filter result, which includes ad rows only when no search text is
        // set.
        return mDisplayedValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Banner flag 1 gives an artist row and 2 a native ad row in onCreateViewHolder.
        return mDisplayedValues.get(position).getIsBanner();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and works through the
        // adapter's two list fields.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                // Runs on the UI thread after performFiltering; swapping the list and then
                // notifying makes the RecyclerView redraw from the new result.
                mDisplayedValues = (ArrayList<ArtistObject>) results.values; // has
                // the
                // filtered
                // values
                Log.d("TAG", "publishResults: " + String.valueOf(mDisplayedValues));
                notifyDataSetChanged();  // notifies the data with new filtered values


            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread, so it only reads mOriginalValues and
                // builds a new list.
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<ArtistObject> filteredList = new ArrayList<ArtistObject>();

                // The constructor already sets mOriginalValues, so this snapshot is taken only if
                // that list was null.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<ArtistObject>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns filteredList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching ignores case. Example: the query "Bea" becomes "bea" and matches
                    // the artist "The Beatles".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {

                        // Only banner flag 1 rows are candidates, so ad rows drop out of any
                        // non-empty search and come back only when the query is cleared.
                        if (mOriginalValues.get(i).getIsBanner() == 1) {
                            String data = mOriginalValues.get(i).getArtist_name();
                            if (data.toLowerCase().contains(constraint.toString())) {
                                // The filtered list holds new ArtistObject copies built from the
                                // same four values, not the original objects.
                                filteredList.add(new ArtistObject(mOriginalValues.get(i).getArtist_name(), mOriginalValues.get(i).getIsBanner(), mOriginalValues.get(i).getAlbum_id(), mOriginalValues.get(i).getArtst_art()));
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }
        };
        return filter;

    }

    /**
     * Splits milliseconds into hours, minutes and seconds. Example: 3,725,000 ms gives 3725 s, so
     * h = 1, m = 62 % 60 = 2, s = 5, formatted as "1:02:05"; 125,000 ms gives h = 0 and "02:05".
     */
    public static String getDuration(final int milliseconds) {
        final int seconds = milliseconds / 1000;
        final int s = seconds % 60;
        final int m = (seconds / 60) % 60;
        final int h = seconds / 3600;

        final StringBuilder mFormatBuilder = new StringBuilder();
        final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mFormatBuilder.setLength(0);
        // Hours appear only when at least one full hour is present; otherwise minutes are
        // zero-padded to two digits.
        return h > 0 ? mFormatter.format("%d:%02d:%02d", h, m, s).toString() : mFormatter.format("%02d:%02d", m, s).toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textAlbumname;
        ImageView menuImage;
        SquareImageView imageView;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // For an AdView item all four view fields stay null.
            if (!(itemView instanceof AdView)) {
                textAlbumname = (TextView) itemView.findViewById(R.id.albumname);
                menuImage = (ImageView) itemView.findViewById(R.id.album_menu);
                imageView = (SquareImageView) itemView.findViewById(R.id.album_image);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.gridlayout);
            }
        }
    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        public ViewHolderAdMob(View proressLayout, Context context) {

            super(proressLayout);
            // Looks up the native ad container in the ad row layout; it stays null if the layout
            // lacks that id.
            linearLayout = (LinearLayout) proressLayout.findViewById(R.id.linearLayout_native);
        }
    }

}
