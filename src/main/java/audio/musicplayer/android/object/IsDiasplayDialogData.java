/*
 * Gson maps a reply's msg and status_code JSON keys onto these fields.
 */
package audio.musicplayer.android.object;

import com.google.gson.annotations.SerializedName;

public class IsDiasplayDialogData {

    @SerializedName("msg")
    public String msg;
    @SerializedName("status_code")
    public int status_code;
}
