/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), which
 * Robolectric lacks. One SQLite table holds each contact with its name, custom ringtone, phone
 * number (data1) and photo (data15); the phones and photo URIs read the same rows.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " display_name TEXT, custom_ringtone TEXT, data1 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW phones AS SELECT _id AS contact_id, display_name, data1"
				+ " FROM contacts WHERE data1 IS NOT NULL");
		return true;
	}

	/**
	 * contacts, contacts/ID/photo and data/phones; other URIs are not the app's.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		if ("data".equals(path.get(0)))
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		if (path.size() == 3 && "photo".equals(path.get(2)))
			return db.query("contacts", projection, "_id=?", new String[] { path.get(1) }, null,
					null, null);
		return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("contacts", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("contacts", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
