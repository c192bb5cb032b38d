package welrirex;

import android.support.annotation.NonNull;

/**
 * Public visualizer contract: link a dBm data handler, follow host pause/resume, and release
 * resources when done.
 */
public interface WelriRex {

    <T> void linkTo(@NonNull DbmHandler<T> handler);

    void onPause();

    void onResume();

    void release();
}
