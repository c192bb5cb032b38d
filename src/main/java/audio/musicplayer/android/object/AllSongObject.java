/*
 * Carries one song's media-store data, which Functions.getSongs fills from a cursor row through
 * the setters. Playlists built from these songs are stored as JSON through Gson. Being
 * Serializable, a song can also be written with Java serialization. Equality by path is what lets
 * the playlist code skip a song that is already present.
 */
package audio.musicplayer.android.object;

import java.io.Serializable;

/**
 * One song; isBanner 1 is a song row, 2 an ad row. Two songs are equal when their paths are
 * equal.
 */
public class AllSongObject implements Serializable {

    public int isBanner = 1;
    public String title;
    public String artist;
    public String album;
    public String path;
    /**
     * Only the full constructor sets this; there is no setter, and getSongs leaves it null.
     */
    public String no_of_song;
    /**
     * Holds the media store's duration in milliseconds; showDialogOptions casts it to int for
     * display.
     */
    public long duration;
    public long albumId;
    /**
     * getSongs stores the media row's _ID here, and SetAsRingtone parses it back with
     * Long.parseLong, so it must hold digits.
     */
    public String composer;
    /**
     * There is no setter; getSongs never fills this, so it stays null unless the full constructor
     * is used.
     */
    public String albumart;
    /**
     * A byte count kept as text, which showDialogOptions parses with Long.parseLong.
     */
    public String size;
    public boolean itemToggled;

    public AllSongObject() {
    }

    /**
     * Argument order is the one RecyclerViewAdapter's filter copies a song with.
     */
    public AllSongObject(String title, int isBanner, String artist, String album, String path, String no_of_song,
                         long duration, long albumId, String composer, String albumart, String size, boolean itemToggled) {
        this.title = title;
        this.isBanner = isBanner;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.no_of_song = no_of_song;
        this.duration = duration;
        this.albumId = albumId;
        this.composer = composer;
        this.albumart = albumart;
        this.size = size;
        this.itemToggled = itemToggled;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNo_of_song() {
        return no_of_song;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getAlbumart() {
        return albumart;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isItemToggled() {
        return itemToggled;
    }

    public void setItemToggled(boolean itemToggled) {
        this.itemToggled = itemToggled;
    }

    @Override
    public String toString() {
        return "AllSongObject{" +
                "title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", path='" + path + '\'' +
                ", isBanner=" + isBanner +
                '}';
    }

    /**
     * Two songs are equal when their paths are equal; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;
        if (o != null && o instanceof AllSongObject) {
            // A song whose path is null equals no song, not even itself.
            sameSame = this.getPath() != null && this.getPath().equals(((AllSongObject) o).getPath());
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        // Hashes the path alone to match equals, so two objects for the same file land in the same
        // hash bucket; a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
