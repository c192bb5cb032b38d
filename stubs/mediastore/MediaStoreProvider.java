// The device's media store stand-in, for runs and tests: Robolectric has no media provider, so
// this ContentProvider, registered for the authority "media", keeps the audio rows a device's
// scanner would keep, in SQLite, and answers the app's queries on MediaStore.Audio.Media,
// .Albums and .Artists and its deletes by DATA. It is not part of the app.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                        + "_display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, artist TEXT, "
                        + "artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER, "
                        + "date_added INTEGER, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album AS album_key, "
                        + "MIN(artist) AS artist, NULL AS album_art, COUNT(*) AS numsongs "
                        + "FROM audio GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key, "
                        + "COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks "
                        + "FROM audio GROUP BY artist_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Media rows, albums and artists, by the last path segment of the URI. */
    private static String table(Uri uri) {
        String segment = uri.getLastPathSegment();
        if ("albums".equals(segment)) {
            return "albums";
        }
        if ("artists".equals(segment)) {
            return "artists";
        }
        if ("media".equals(segment)) {
            return "audio";
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Adds a song as the scanner would: the album and artist get ids shared by every song with the
     * same name, and the file's size and name are read from the file.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(MediaStore.Audio.Media.DATA));
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Audio.Media.ALBUM_ID, idOf(db, "album", row.getAsString(MediaStore.Audio.Media.ALBUM)));
        row.put(MediaStore.Audio.Media.ARTIST_ID, idOf(db, "artist", row.getAsString(MediaStore.Audio.Media.ARTIST)));
        long id = db.insertOrThrow("audio", null, row);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** The id already given to this album or artist name, or the next free one. */
    private static long idOf(SQLiteDatabase db, String column, String name) {
        Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ? UNION ALL "
                + "SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", new String[]{String.valueOf(name)});
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "audio".equals(table(uri)) ? "vnd.android.cursor.dir/audio" : null;
    }
}
