package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import audio.musicplayer.android.object.AlbumObject;

import java.util.ArrayList;

public class AlbumRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public AlbumRecyclerviewAdapter(Activity context, ArrayList<AlbumObject> allSongdata) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
