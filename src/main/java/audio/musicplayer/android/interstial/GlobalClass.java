/*
 * Application subclass holding one process-wide static counter that starts at zero.
 */
package audio.musicplayer.android.interstial;

import android.app.Application;

public class GlobalClass extends Application {

    public static int counter = 0;
}
