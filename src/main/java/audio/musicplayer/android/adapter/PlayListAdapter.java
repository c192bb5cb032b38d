package audio.musicplayer.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import audio.musicplayer.android.object.PlaylistObject;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

    public PlayListAdapter(Activity context, ArrayList<PlaylistObject> playlistObjects) {
    }

    public void addAll(ArrayList<PlaylistObject> playlistObjects) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
