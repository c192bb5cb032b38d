/*
 * Launches MainActivity with a media store holding three songs and a local rating server, then
 * lays out the window and prints the song titles on the visible rows of the song list. It checks
 * that at least one title is shown and saves the drawn window as target/start.png.
 */
package audio.musicplayer.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import audio.musicplayer.android.activity.MainActivity;
import audio.musicplayer.android.object.Constant;
import ratingserver.RatingServer;

import static org.junit.Assert.assertTrue;

/**
 * The start: the host's part only (a media store with three songs, the rating server's stand-in), then the app's launcher, the
 * titles its songs screen lists, and a screenshot in target/start.png.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The rating server's stand-in on this machine, which the app's setting points at.
        RatingServer server = RatingServer.start();
        // This is assigned before MainActivity is built, so requests the app forms from
        // Constant.BASEURL go to the loopback server started above.
        Constant.BASEURL = server.url();
        Device.mediaStore();
        Device.song("Morning Light", "Anna Berg", "First Songs", 185000);
        Device.song("Blue River", "Tom Hale", "Rivers", 201000);
        Device.song("Evening Walk", "Anna Berg", "First Songs", 3725000);

        // setup() runs the create, start and resume steps, and visible() attaches the window so
        // the decor view gets a size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.allsonglist);
        // The song list's adapter may be set after setup returns, so the test waits on that
        // condition before reading rows.
        Device.until(() -> list.getAdapter() != null);
        View decor = activity.getWindow().getDecorView();
        // An explicit measure and layout at the decor's own size makes the RecyclerView lay out
        // its rows; without it getChildCount could be 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());

        int shown = 0;
        // Only attached children are visited, so rows laid out off screen are not counted, and a
        // child without R.id.txtsongname is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txtsongname);
            if (title != null) {
                System.out.println("song: " + title.getText());
                shown++;
            }
        }
        assertTrue(shown > 0);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics mode the draw renders real pixels into the ARGB_8888 bitmap that is
        // compressed below.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
