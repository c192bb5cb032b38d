/*
 * Gson mapping for a push notification payload, with @SerializedName tying each field to its JSON
 * key.
 */
package audio.musicplayer.android.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushNotificationData {

    @SerializedName("android")
    public List<String> android;
    @SerializedName("sound")
    public String sound;
    /**
     * badge is a primitive int, so a missing key leaves 0, not null.
     */
    @SerializedName("badge")
    public int badge;
    @SerializedName("alert")
    public String alert;
    @SerializedName("info")
    public InfoEntity info;

    public static class InfoEntity {

        @SerializedName("Noti_type")
        public String NotiType;
        @SerializedName("Noti_msg")
        public String NotiMsg;
    }
}
