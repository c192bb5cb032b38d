/*
 * Mutable holder for one artist row, with its name, album id, art string and an isBanner flag,
 * plus getters, setters and a debug toString.
 */
package audio.musicplayer.android.object;

public class ArtistObject {

    /**
     * Defaults to 1; the no-argument constructor leaves it at 1, while the four-argument
     * constructor takes it from its second parameter, not in field order.
     */
    public int isBanner =1;
    public String artist_name;
    public String album_id;
    public String artst_art;

    public ArtistObject() {
    }

    public ArtistObject(String artist_name, int isBanner, String album_id, String artst_art) {
        this.artist_name = artist_name;
        this.album_id = album_id;
        this.isBanner = isBanner;
        this.artst_art = artst_art;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }


    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getArtst_art() {
        return artst_art;
    }

    public void setArtst_art(String artst_art) {
        this.artst_art = artst_art;
    }


    /**
     * Prints all four fields for logging, with string values quoted and null fields shown as null.
     */
    @Override
    public String toString() {
        return "ArtistObject{" +
                "artist_name='" + artist_name + '\'' +
                ", album_id='" + album_id + '\'' +
                ", artst_art='" + artst_art + '\'' +
                ", isBanner=" + isBanner +
                '}';
    }
}
