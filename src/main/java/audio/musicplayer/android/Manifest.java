/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package audio.musicplayer.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "audio.musicplayer.android.permission.C2D_MESSAGE";
    }
}
