/*
 * Stand-in for the device's media store provider (authority "media"), which Robolectric lacks.
 * It keeps the audio of the external and the internal volume in SQLite, one table each, with
 * the columns that the app reads and writes; title_key follows title as the media store's does.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String volume : new String[] { "external", "internal" })
			db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " _data TEXT, title TEXT, title_key TEXT, is_ringtone INTEGER DEFAULT 0,"
					+ " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
					+ " is_music INTEGER DEFAULT 0)");
		return true;
	}

	/** content://media/VOLUME/audio/media[/ID]: the table is the volume's. */
	private static String table(Uri uri) {
		return "internal".equals(uri.getPathSegments().get(0)) ? "internal" : "external";
	}

	private static void keyTitle(ContentValues values) {
		if (values.containsKey(MediaStore.Audio.Media.TITLE))
			values.put(MediaStore.Audio.Media.TITLE_KEY,
					MediaStore.Audio.keyFor(values.getAsString(MediaStore.Audio.Media.TITLE)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		keyTitle(values);
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		values = new ContentValues(values);
		keyTitle(values);
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
