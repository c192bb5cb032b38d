/*
 * Groups the device's songs by parent directory into the shared PlayerConstants.FOLDERLIST, shows
 * that list in a searchable grid, and opens CollapsingToolbarActivity for a tapped folder.
 * onCreateView builds the list and the adapter. The search listeners in onCreateOptionsMenu then
 * filter through that same folderAdapter. The list sits in a static field, so other code sees
 * whatever this fragment built last.
 */
package audio.musicplayer.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import audio.musicplayer.android.R;
import audio.musicplayer.android.activity.CollapsingToolbarActivity;
import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.adapter.FolderAdapter;
import audio.musicplayer.android.object.AllSongObject;
import audio.musicplayer.android.object.FolderObject;
import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * The folders holding songs, each opening its songs in CollapsingToolbarActivity.
 */
public class FolderFragment extends Fragment {

    GridView gridView;
    FolderAdapter folderAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folderfragment, container, false);
        setHasOptionsMenu(true);
        MainActivity.isset = false;
        PlayerConstants.FRAGMENT = 5;
        // A fresh list is made each time the view is built, so coming back to this screen does not
        // add every song a second time to the folders from the last visit.
        PlayerConstants.FOLDERLIST = new ArrayList<>();
        for (AllSongObject song : Functions.getSongs(getActivity(), null, null)) {
            // The folder key is the song file's parent directory: for /sdcard/Music/a.mp3 it is
            // /sdcard/Music.
            String path = new File(song.getPath()).getParent();
            FolderObject folder = new FolderObject();
            folder.setPath(path);
            // The probe carries only the path, so the lookup finds the folder already made for
            // that directory; a negative index means this song is the directory's first.
            int index = PlayerConstants.FOLDERLIST.indexOf(folder);
            if (index < 0) {
                // Songs arrive sorted by title, so a folder takes its album id from its first song
                // by title; its display name is the last path segment, such as Music.
                folder = new FolderObject(path, 1, song.getAlbumId(), new ArrayList<AllSongObject>(), "0", null, new File(path).getName());
                PlayerConstants.FOLDERLIST.add(folder);
            } else {
                folder = PlayerConstants.FOLDERLIST.get(index);
            }
            folder.getAllSong_data().add(song);
            // The count string is rewritten after every add, so a folder with three songs ends up
            // reading "3".
            folder.setNoOfSongs(String.valueOf(folder.getAllSong_data().size()));
        }
        // The empty-state view appears only when no song file was found at all.
        view.findViewById(R.id.nofolder).setVisibility(PlayerConstants.FOLDERLIST.isEmpty() ? View.VISIBLE : View.GONE);
        gridView = (GridView) view.findViewById(R.id.foldergrid);
        folderAdapter = new FolderAdapter(getActivity(), PlayerConstants.FOLDERLIST);
        gridView.setAdapter(folderAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FolderObject folder = (FolderObject) folderAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CollapsingToolbarActivity.class);
                intent.putExtra("album", "folder");
                intent.putExtra("path", folder.getPath());
                intent.putExtra("albumid", folder.getTitle());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the items already in the menu so this fragment's search menu is not stacked under
        // them.
        menu.clear();
        inflater.inflate(R.menu.serch_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Both submitting and every keystroke filter the grid; returning true marks the query as
        // handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                folderAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                folderAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
