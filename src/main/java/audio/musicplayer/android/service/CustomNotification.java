package audio.musicplayer.android.service;

import android.content.Context;

import audio.musicplayer.android.object.AllSongObject;

public class CustomNotification {

    public CustomNotification(Context context) {
    }

    public void GenerateCustomNotification() {
    }

    public void playSong(String path, AllSongObject song) {
    }
}
