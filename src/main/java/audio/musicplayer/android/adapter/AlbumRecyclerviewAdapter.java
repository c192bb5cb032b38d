/*
 * Binds AlbumObject entries to row_album grid cells, each showing the album name and its art
 * loaded by Picasso from a file path, with a default image. A tap closes AlbumFragment's open
 * search, calls its counterdisplay with the stored INTER_ADD preference, and opens
 * CollapsingToolbarActivity for that album. Both lists start as the caller's list; the filter
 * builds a new list from mOriginalValues, and publishResults swaps it in as mDisplayedValues,
 * which binding and the item count read. An empty query restores the full list.
 */
package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.fragment.AlbumFragment;
import audio.musicplayer.android.object.AlbumObject;
import audio.musicplayer.android.object.Preference;
import audio.musicplayer.android.object.SquareImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the album grid of row_album cells. Filtering by album name replaces
 * mDisplayedValues, as in the artist grid.
 */
public class AlbumRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Activity context;
    /**
     * The full album list that every search runs against; filtering never changes it.
     */
    private ArrayList<AlbumObject> mOriginalValues;
    /**
     * What the grid shows and what positions index; either the full list or the last filter
     * result.
     */
    private ArrayList<AlbumObject> mDisplayedValues;

    public AlbumRecyclerviewAdapter(Activity context, ArrayList<AlbumObject> albums) {
        this.context = context;
        mOriginalValues = albums;
        // Both fields point to the caller's list itself, so until the first filter the grid shows
        // that same list.
        mDisplayedValues = albums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        // The position indexes the filtered list, so a tap while searching opens the album that is
        // shown, not the one at that index in the full list.
        final AlbumObject object = mDisplayedValues.get(position);
        holder.textAlbumname.setText(object.getAlbum_name());
        // album_art is a file path, or null when the album has no art.
        if (object.getAlbum_art() != null) {
            // The placeholder shows until the file is loaded and stays if loading fails.
            Picasso.with(context).load("file://" + object.getAlbum_art()).placeholder(R.drawable.default_albumart).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_albumart);
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlbumFragment.searchView != null && !AlbumFragment.searchView.isIconified()) {
                    AlbumFragment.searchView.onActionViewCollapsed();
                }
                AlbumFragment.counterdisplay(Preference.getInter_add(context, "INTER_ADD"));
                // The album name is both the title and the key CollapsingToolbarActivity queries by.
                Intent intent = new Intent(context, CollapsingToolbarActivity.class);
                intent.putExtra("albumid", object.getAlbum_name());
                intent.putExtra("albumart", object.getAlbum_art());
                intent.putExtra("album", "album");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query, as when the search box is cleared, gives back the full
                // list, so every album shows again.
                if (constraint == null || constraint.length() == 0) {
                    results.values = mOriginalValues;
                    results.count = mOriginalValues.size();
                    return results;
                }
                // Matching ignores case on both sides: the query "rock" keeps an album named
                // "Classic Rock".
                String query = constraint.toString().toLowerCase();
                ArrayList<AlbumObject> filtered = new ArrayList<>();
                // Each query starts again from the full list, so typing one letter more or
                // deleting one both work.
                for (AlbumObject album : mOriginalValues) {
                    if (album.getAlbum_name().toLowerCase().contains(query)) {
                        filtered.add(album);
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The Filter runs performFiltering off the main thread and this on it, so the
                // shown list only changes here before the grid is redrawn.
                mDisplayedValues = (ArrayList<AlbumObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textAlbumname;
        SquareImageView imageView;
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textAlbumname = (TextView) itemView.findViewById(R.id.albumname);
            imageView = (SquareImageView) itemView.findViewById(R.id.album_image);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.gridlayout);
            // No album menu exists, so its icon is hidden.
            itemView.findViewById(R.id.album_menu).setVisibility(View.GONE);
        }
    }
}
