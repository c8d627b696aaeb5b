package com.go.Ringtone.deep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToDoDB_Custom extends SQLiteOpenHelper {
	
	public final static String FIELD_id = "_id";
	public final static String FIELD_RingUrl = "todo_text";
    public final static String FIELD_Id = "todo_text2";
  
	
	private final static int DATABASE_VERSION = 1;
	private final static String TABLE_NAME = "todo_table";
	private final static String DATABASE_NAME = "db_cus";
	
	public ToDoDB_Custom(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME
				+ " ("+
				FIELD_id+" INTEGER primary key autoincrement, "+
				FIELD_RingUrl+" text, "+
				FIELD_Id+" text)";
		db.execSQL(sql);
	}
              
	/**
	 * Any version change drops and recreates the table, so every stored row is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,FIELD_id +" asc");
		return cursor;
	}
	               
	/**
	 * text2 is a long put into a column declared text, so SQLite stores it as text. Returns the
	 * new rowid, or -1 if the insert fails.
	 */
	public long insert(String text,long text2) {	
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_RingUrl, text);
		cv.put(FIELD_Id, text2);
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	
	/**
	 * Deletes by primary key bound as a string argument; an id with no row deletes nothing.
	 */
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
