package audio.musicplayer.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.IBinder;

import java.util.Random;

public class SongService extends Service {
    public static MediaPlayer mp;
    public static boolean shuffle = false;
    public static Random rand = new Random();
    public static boolean currentVersionSupportLockScreenControls = false;
    public static RemoteControlClient remoteControlClient;
    public static boolean isclose = false;

    public static void setShuffle() {
    }

    public static void setRepeat() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
