package com.go.Ringtone.deep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB_Fav extends SQLiteOpenHelper {
	
	public final static String FIELD_id = "_id";
	public final static String FIELD_TITLE = "title";
    /**
     * The isApp flag is stored in a text column named isOno.
     */
    public final static String FIELD_ISApp = "isOno";
    public final static String FIELD_MP3 = "mp3";
    public final static String FIELD_ICON = "icon";
    public final static String FIELD_LOG = "log";

  
	
	private final static int DATABASE_VERSION = 1;
	private final static String TABLE_NAME = "todo_table";
	private final static String DATABASE_NAME = "db_fav";
	
	public ToDoDB_Fav(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME
				+ " ("+
				FIELD_id+" INTEGER primary key autoincrement, "+
				FIELD_TITLE+" text, "+
				FIELD_ISApp+" text, "+
				FIELD_MP3+" text, "+
				FIELD_ICON+" text, "+
				FIELD_LOG+" text)";
		
		db.execSQL(sql);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades drop and recreate the table, which discards all favourites.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		// Descending id order puts the newest favourite first, and getFav's path list follows that
		// order.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,FIELD_id +" desc");
		return cursor; 
	}
	
	public long insert(String title,Boolean isApp,String mp3,String icon,String log) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TITLE, title);
		cv.put(FIELD_ISApp, isApp);
		cv.put(FIELD_MP3, mp3);
		// Null icon and log values are stored as SQL NULL.
		cv.put(FIELD_ICON, icon);
		cv.put(FIELD_LOG, log);

		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = FIELD_id + " = ?";
		String[] whereValue = {Integer.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
	}
	
	public synchronized void close() {
		super.close();
	}

}
