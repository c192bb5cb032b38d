/*
 * Mutable holder for one folder row: its path, title, size and song-count strings, an album-art
 * number, the AllSongObject list inside it and an isBanner flag. Equality is by path alone, so
 * list lookups such as contains or indexOf find a folder by its path.
 */
package audio.musicplayer.android.object;

import java.util.ArrayList;

public class FolderObject {

    public int isBanner = 1;
    public String path;
    public long albumArt;
    public String title;
    public String size;
    /**
     * Package-private, so code outside the package reaches it only through the getter and setter.
     * Both the constructor and setAllSong_data store the given list by reference.
     */
    ArrayList<AllSongObject> allSong_data;
    public String noOfSongs;

    public FolderObject() {

    }

    /**
     * Parameters run path, isBanner, albumArt, song list, noOfSongs, size, title, which is not the
     * field order, so arguments must follow this order.
     */
    public FolderObject(String path, int isBanner, long albumArt, ArrayList<AllSongObject> allSong_data,
                        String noOfSongs, String size, String title) {
        super();
        this.path = path;
        this.isBanner = isBanner;
        this.albumArt = albumArt;
        this.allSong_data = allSong_data;
        this.noOfSongs = noOfSongs;
        this.size = size;
        this.title = title;

    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }


    public long getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(long albumArt) {
        this.albumArt = albumArt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getNoOfSongs() {
        return noOfSongs;
    }

    public void setNoOfSongs(String noOfSongs) {
        this.noOfSongs = noOfSongs;
    }

    @Override
    public String toString() {
        // The label reads PlaylistObject and leaves out path, albumArt and isBanner; the song list
        // prints through each element's own toString.
        return "PlaylistObject{" +
                "title='" + title + '\'' +
                ", noOfSongs='" + noOfSongs + '\'' +
                ", size='" + size + '\'' +
                ", allSong_data=" + allSong_data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null or another type. Two folders are equal when their paths match by
        // String.equals, whatever their titles or songs; this folder's path must be non-null, or
        // the call throws.
        boolean sameSame = false;
        if (o != null && o instanceof FolderObject) {
            sameSame = this.getPath().equals(((FolderObject) o).getPath());
        }
        return sameSame;
    }
}
