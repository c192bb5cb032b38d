/*
 * Shared keys and settings for the whole app. It holds string keys used with Preference, intent
 * extras and other lookups, plus page indexes paired with their tags. A few non-final statics
 * (searchable, DeviceToken, DeviceId, BASEURL, name) act as process-wide state that any class can
 * read or overwrite.
 */
package audio.musicplayer.android.object;

public class Constant {

    public static final String SERVER_URL = "";

    /**
     * Non-final, so any class can flip it; it starts false on each process start.
     */
    public static boolean searchable = false;

    public static final String ALL_SONG = "ALL_SONG";
    public static final String BITMAP = "BITMAP";

    public static final String COUNT = "count";
    public static final String DATE = "DATE";
    public static final String DURATION = "duration";
    public static final String ID = "id";
    public static final String LAST_BUCKET = "last_bucket";
    public static final String LAST_PLAYED = "last_played";
    public static final String LAST_PLYED_VIDEO = "last_played_video";
    public static final String PATH = "PATH";
    public static final String PREF_EXTENTION = "PREF_EXTENTION";
    public static final String PREF_PATHS = "PREF_PATHS";
    public static final String SHOW_HIDDEN_FOLDER = "SHOW_HIDDEN_FOLDER";

    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final String SHARED_PREFS = "ConnectPreferences";

    /**
     * These values are the literal key strings written to storage, so changing a value, not just
     * the field name, leaves entries saved under the old string unreadable.
     */
    public static final String POSITON = "position";
    public static final String EXTENTION = "extention";
    public static final String PURCHASE_ITEM = "purchase_item";
    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    public static final String SECOND = "second";
    public static final String TOTAL_HOUR = "total_hour";
    public static final String TOTAL_MINUTE = "total_minute";
    public static final String TOTAL_SECOND = "total_second";

    public static final String IS_PURCHASED = "IS_PURCHASED";

    public static final String FIRTNAME ="FIRTNAME" ;
    public static final String LASTNAME ="LASTNAME" ;
    public static final String EMAIL ="EMAIL" ;
    public static final String PHONE ="PHONE" ;


    /**
     * onNewToken saves the token under this preference key, while DeviceToken holds the same value
     * in memory for the running process.
     */
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    /**
     * Empty until onNewToken or other code assigns it; it is not saved by itself.
     */
    public static String DeviceToken = "";

    public static String DeviceId = "";

    /**
     * The rating server's API base, the one setting for that server; mutable like DeviceToken so
     * runs and tests can point it at the stand-in.
     */
    public static String BASEURL ="http://ratings.example/rating/Api_rating/";
    public static String name = "";
    public static final String IS_RATE = "IS_RATE";


    public static final String INTER_ADD = "INTER_ADD";
    public static final String FBINTER_ADD ="FBINTER_ADD" ;

    /**
     * Each page index from 0 to 4 is paired with the tag string on the line after it, so an index
     * and its tag must change together.
     */
    public static final int COVER_PAGE = 0;
    public static final String COVER_PAGE_TAG = "siv";
    public static final int BAR_PAGE = 1;
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final int GD_PAGE = 2;
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final int SEA_PAGE = 3;
    public static final String SEA_PAGE_TAG = "vv_sea";
    public static final int PULSE_PAGE = 4;
    public static final String PULSE_PAGE_TAG = "vv_pulse";

    public static final String  ISNOTHANKS="ISNOTHANKS";
    public static final String ISDISPLAYFORM ="ISDISPLAYFORM";
    public static final String NOT_DISPLAYAGIN ="NOT_DISPLAYAGIN";

    public static final String SAVEWITHOUTRATING = "SAVEWITHOUTRATING";
}
