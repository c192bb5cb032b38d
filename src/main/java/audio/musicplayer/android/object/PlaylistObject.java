/*
 * Holds one playlist's title, song count, size and songs, and bases equality and hashing on the
 * title alone. List lookups such as contains, indexOf or remove therefore match any playlist with
 * the same title, whatever its songs.
 */
package audio.musicplayer.android.object;

import java.util.ArrayList;

/**
 * One saved playlist; Gson keeps the list of them under Preference.setSongData. Two playlists are
 * equal when their titles are equal.
 */
public class PlaylistObject {

    public String title;
    /**
     * Held as text; PlayListAdapter shows it followed by " songs".
     */
    public String noOfSongs;
    public String size;
    /**
     * Package-private and reached through its accessors; toString prints the whole list.
     */
    ArrayList<AllSongObject> allSong_data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(String noOfSongs) {
        this.noOfSongs = noOfSongs;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ArrayList<AllSongObject> getAllSong_data() {
        return allSong_data;
    }

    public void setAllSong_data(ArrayList<AllSongObject> allSong_data) {
        this.allSong_data = allSong_data;
    }

    @Override
    public String toString() {
        return "PlaylistObject{" +
                "title='" + title + '\'' +
                ", noOfSongs='" + noOfSongs + '\'' +
                ", size='" + size + '\'' +
                ", allSong_data=" + allSong_data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;
        if (o != null && o instanceof PlaylistObject) {
            // A null title makes the object unequal to everything, itself included.
            sameSame = this.getTitle() != null && this.getTitle().equals(((PlaylistObject) o).getTitle());
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        // Hashes the title only, matching equals, with 0 for a null title.
        return title == null ? 0 : title.hashCode();
    }
}
