package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.object.PlaylistObject;

import java.util.ArrayList;

/**
 * ListView adapter for the saved playlists: each row shows the title and the number of songs.
 */
public class PlayListAdapter extends BaseAdapter {
    Activity context;
    ArrayList<PlaylistObject> playlistObjects;

    /**
     * Keeps the caller's list, so addAll also changes the list PlaylistFragment's taps read.
     */
    public PlayListAdapter(Activity context, ArrayList<PlaylistObject> playlistObjects) {
        this.context = context;
        this.playlistObjects = playlistObjects;
    }

    /**
     * Replaces the rows with the given playlists, as the delete handlers saved them.
     */
    public void addAll(ArrayList<PlaylistObject> playlistObjects) {
        this.playlistObjects.clear();
        this.playlistObjects.addAll(playlistObjects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlistObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return playlistObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_playlist, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.playlistname)).setText(playlistObjects.get(position).getTitle());
        ((TextView) convertView.findViewById(R.id.playlistsongs)).setText(playlistObjects.get(position).getNoOfSongs() + " songs");
        return convertView;
    }
}
