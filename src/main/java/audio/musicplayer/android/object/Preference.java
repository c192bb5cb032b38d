/*
 * Static helpers that save and read strings and one boolean through Android SharedPreferences.
 * Song data and song path go to the app's default preferences under fixed keys. Every other pair
 * of methods writes and reads a caller-given key in one private file named ConnectPreferences, so
 * those pairs share a single key space and any getter can read what any setter there wrote. Each
 * setter ends with commit(), which writes synchronously before returning, so a later getter sees
 * the value. Each getter falls back to its own default when the key is absent.
 */
package audio.musicplayer.android.object;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    /**
     * Stores the whole JSON string under ALL_SONG. Until this has run once, getSongData returns
     * "", so callers must handle an empty result before parsing it.
     */
    public static void setSongData(Context context, String json) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() blocks until the disk write finishes, and its boolean success result is dropped
        // here.
        sp.edit().putString("ALL_SONG", json).commit();
    }

    public static String getSongData(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("ALL_SONG", "");

    }


    /**
     * Uses the same default preferences as ALL_SONG, but under the separate PATH key.
     */
    public static void setSongPath(Context context, String path) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("PATH", path).commit();
    }

    public static String getSongPath(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("PATH", "");
    }

    /**
     * Only the key string tells these ConnectPreferences values apart. savePath, saveInter_add,
     * saveFB_InterAdd, saveForm, saveUserProfile, saveNothanksDate and savewithoutkyc all run the
     * same put-and-commit steps on the same file.
     */
    public static void savePath(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPath(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "");

    }


    public static void saveInter_add(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getInter_add(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    public static void saveFB_InterAdd(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getFB_InterAdd(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    public static void savePurchased(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An unset key reads as false.
     */
    public static boolean getPurchased(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, false);

    }

    public static void saveForm(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The default is "0", not "". RatingDialog writes "1" or "0" under NOT_DISPLAYAGIN, so an
     * unset key reads the same as an explicit "0".
     */
    public static String getForm(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "0");
    }


    public static void saveUserProfile(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" for a field that was never saved; fillformdialog checks for "" to decide whether
     * to prefill that field.
     */
    public static String getUser_Profile(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    /**
     * RatingDialog writes two keys through this method: "DATE" holds a formatted timestamp, and
     * "ISNOTHANKS" holds "0" or "1".
     */
    public static void saveNothanksDate(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An unset key returns a fixed timestamp in the same dd/MMM/yyyy HH:mm:ss shape that the "not
     * now" button writes under "DATE", so callers can parse either one the same way.
     */
    public static String getNoThanksDate(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "01/may/2015 12:12:21");
    }


    public static void savewithoutkyc(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Like getForm, an unset key returns "0".
     */
    public static String getwithoutkyc(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("ConnectPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(key, "0");
    }

}
