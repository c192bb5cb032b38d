/*
 * Pauses the shared SongService player when the phone starts ringing and restarts it when the
 * phone returns to idle. Only a ringing broadcast checks whether SongService is running, and the
 * answer is kept for the idle broadcast that follows, so resuming depends on a ringing broadcast
 * having come first.
 */
package audio.musicplayer.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import audio.musicplayer.android.object.Functions;
import audio.musicplayer.android.object.PlayerConstants;

public class IncommingCallReceiver extends BroadcastReceiver {
    Context context;
    /**
     * Static so the value found at ringing survives to the later idle broadcast, which may reach a
     * different receiver instance.
     */
    static boolean isServiceRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing state extra leaves state null; the NullPointerException from equals is
            // swallowed below, so such a broadcast does nothing.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Log.e("callerstate", state + "-------" + TelephonyManager.EXTRA_STATE_RINGING + "-----" + TelephonyManager.EXTRA_STATE_OFFHOOK + "--------" + TelephonyManager.EXTRA_STATE_IDLE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                isServiceRunning = Functions.isServiceRunning(SongService.class.getName(), context);

                if (isServiceRunning) {
                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();
                    }
                }
            }

            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            }

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (isServiceRunning) {
                    // The ringing pause leaves PlayerConstants.SONG_PAUSED unchanged, so a song
                    // the user had not paused is restarted here.
                    if (!PlayerConstants.SONG_PAUSED) {
                        SongService.mp.start();
                    }
                }
            }
        } catch (NullPointerException e) {
        }
    }

}
