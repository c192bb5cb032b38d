/*
 * A plain holder for one album's id, name and art text with an isBanner marker; every field is
 * public and is also reachable through getters and setters.
 */
package audio.musicplayer.android.object;

public class AlbumObject {

    /**
     * Defaults to 1 when built with the no-arg constructor.
     */
    public int isBanner = 1;
    /**
     * Kept as a String here, while AllSongObject holds its album id as a long.
     */
    public String album_id;
    public String album_name;
    public String album_art;

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_art() {
        return album_art;
    }

    public void setAlbum_art(String album_art) {
        this.album_art = album_art;
    }

    /**
     * Prints the name before the id, out of field order, and covers all four fields.
     */
    @Override
    public String toString() {
        return "AlbumObject{" +
                "album_name='" + album_name + '\'' +
                ", album_id='" + album_id + '\'' +
                ", album_art='" + album_art + '\'' +
                ", isBanner=" + isBanner +
                '}';
    }
}
