package com.go.Ringtone.deep;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class setRingActivity extends Activity implements View.OnClickListener {

	/**
	 * Source location from the "path" extra. When type is false it is an asset name, and its
	 * second slash-separated segment becomes the copy's file name, e.g. "ring/a.mp3" gives
	 * "a.mp3".
	 */
	String url;
	/**
	 * True when url is a file on storage and false when it names an asset; it defaults to false if
	 * the extra is absent.
	 */
	Boolean type;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Intent intent;

	/**
	 * Used only while selectTodo2Del runs. _id2 carries the matched row id into deleteTodo2 and is
	 * reset to 0 afterwards.
	 */
	private ToDoDB_Custom myToDoDB2;
	private int _id2;
	private Cursor myCursor2;
	Boolean exist2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_ring);
		url = getIntent().getStringExtra("path");
		type = getIntent().getBooleanExtra("type", false);
		findView();
	}

	/**
	 * button1 sets the default ringtone, button2 opens contacts, button3 sets the notification
	 * sound, button4 sets the alarm and button5 removes; all of them are routed to onClick.
	 */
	private void findView() {
		btn1 = (Button) findViewById(R.id.button1);
		btn2 = (Button) findViewById(R.id.button2);
		btn3 = (Button) findViewById(R.id.button3);
		btn4 = (Button) findViewById(R.id.button4);
		btn5 = (Button) findViewById(R.id.button5);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of Back, with repeat count 0, closes the screen with the exit
		// animation. The method returns false for every key, so no key is reported as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.hold2, R.anim.fade2);
		}
		return false;
	}

	// 寫入檔案到目錄
	public Boolean fromResToStorage(String path, String Res) {
		// Reads the whole asset into one buffer sized by available() and writes it to path,
		// overwriting any existing file. It returns false on a file or IO error.
		Boolean success = true;
		File file = new File(path);
		FileOutputStream fop;
		try {
			InputStream is = getAssets().open(Res);
			int len = is.available();
			byte[] data = new byte[len];
			is.read(data);
			is.close();
			fop = new FileOutputStream(file);
			fop.write(data);
			fop.close();
			System.out.println(data.length);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	// 取得存放路徑
	@SuppressWarnings("deprecation")
	public String getStoragePaths() {
		// Uses the external storage root when it is mounted, otherwise the app's cache directory,
		// and creates the MyRingtones subfolder if it is missing. The returned string ends in a
		// slash, so callers append a bare file name.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判斷sd卡是否存在

		File sdDir;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 獲取根目錄
		} else {
			sdDir = this.getCacheDir(); // 手機內部cache

		}
		File root = new File(sdDir.toString() + "/MyRingtones/");
		if (!root.exists()) {
			root.mkdirs();
		}
		return sdDir.toString() + "/MyRingtones/";

	}

    //複製檔案 路徑
    public void copyFile(String oldPath, String newPath) { 
        // Any error is only logged, so callers cannot tell whether the copy happened. onClick
        // calls this only when the target file is absent.
        try { 
            int bytesum = 0; 
            int byteread = 0; 
            File oldfile = new File(oldPath); 
            if (oldfile.exists()) { //文件存在時 
                InputStream inStream = new FileInputStream(oldPath); //讀入原文件 
                FileOutputStream fs = new FileOutputStream(newPath); 
                // Copies in 1444-byte chunks; bytesum counts the total but is not used. A missing
                // source leaves no target file.
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread; //字節數 文件大小 
                    fs.write(buffer, 0, byteread); 
                } 
                inStream.close(); 
                fs.close();
            } 
        } catch (Exception e) { 
        	Log.e("WP=====     ","err");
            e.printStackTrace(); 

        } 

    } 
	@Override
	public void onClick(View v) {
		String sUrl;
		switch (v.getId()) {
		case R.id.button1:
			// A storage file is copied only when the target is missing, but an asset is rewritten
			// to the target on every click.
			if (type) {
				sUrl = getStoragePaths()
						+ new File(url).getName();
				File file = new File(sUrl);
				if (!file.exists()) {
					copyFile(url, sUrl);
				}
			} else {
				sUrl = getStoragePaths()
						+ url.split("/")[1];
				fromResToStorage(sUrl, url);
			}
			// settingRing is called twice on purpose. If the media store has no row for sUrl, the
			// first call only inserts one; the second call then finds that row, sets the flag and
			// makes it the default.
			settingRing(sUrl, MediaStore.Audio.Media.IS_RINGTONE,
					RingtoneManager.TYPE_RINGTONE);
			settingRing(sUrl, MediaStore.Audio.Media.IS_RINGTONE,
					RingtoneManager.TYPE_RINGTONE);
			Toast.makeText(this, "Set to Default ... Done", Toast.LENGTH_LONG)
					.show();
			break;

		case R.id.button2:
			if (type) {
				sUrl = getStoragePaths()
						+ new File(url).getName();
				File file = new File(sUrl);
				if (!file.exists()) {
					copyFile(url, sUrl);
				}
			} else {
				sUrl = getStoragePaths()
						+ url.split("/")[1];
				fromResToStorage(sUrl, url);
			}
			intent = new Intent();
			intent.setClass(this, ContactsActivity.class);
			// ContactsActivity receives the copy's path under the "url" key.
			intent.putExtra("url", sUrl);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;

		case R.id.button3:
			if (type) {
				sUrl = getStoragePaths()
						+ new File(url).getName();
				File file = new File(sUrl);
				if (!file.exists()) {
					copyFile(url, sUrl);
				}
			} else {
				sUrl = getStoragePaths()
						+ url.split("/")[1];
				fromResToStorage(sUrl, url);
			}
			settingRing(sUrl, MediaStore.Audio.Media.IS_NOTIFICATION,
					RingtoneManager.TYPE_NOTIFICATION);
			settingRing(sUrl, MediaStore.Audio.Media.IS_NOTIFICATION,
					RingtoneManager.TYPE_NOTIFICATION);
			Toast.makeText(this, "Set to Notification ... Done",
					Toast.LENGTH_LONG).show();
			break;

		case R.id.button4:
			if (type) {
				sUrl = getStoragePaths()
						+ new File(url).getName();
				File file = new File(sUrl);
				if (!file.exists()) {
					copyFile(url, sUrl);
				}
			} else {
				sUrl = getStoragePaths()
						+ url.split("/")[1];
				fromResToStorage(sUrl, url);
			}
			settingRing(sUrl, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
			settingRing(sUrl, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM);
			Toast.makeText(this, "Set to Alarm ... Done", Toast.LENGTH_LONG)
					.show();
			break;
		// Builds the same target path as the other buttons but copies nothing.
		case R.id.button5:
			if (type) {
				sUrl = getStoragePaths()
						+ new File(url).getName();
			} else {
				sUrl = getStoragePaths()
						+ url.split("/")[1];
			}
			// The media row and the contact ringtones are cleared before the file itself is
			// deleted.
			UnSettingRing(sUrl);
			selectTodo2Del(sUrl);
			File file = new File(sUrl);
			if (file.exists()) {
				file.delete();
			}
			Toast.makeText(this, "Delete Ringtone from Library ... Done",
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * When a media row exists for path, clears its ringtone, notification, alarm and music flags
	 * and resets its title. When no row exists, it inserts one holding only the path instead.
	 */
	private void UnSettingRing(String path) {

		System.out.println("UnSettingRing:   " + path);

		ContentValues cv = new ContentValues();
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		// Column 0 is read as the media row _id.
		Cursor cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			String _id = cursor.getString(0); // 取出文件在media庫像的id
			cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
			cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			cv.put(MediaStore.Audio.Media.IS_ALARM, false);
			cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
			cv.put(MediaStore.MediaColumns.TITLE, getTitle(path));
			getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
			Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			// The default ringtone is cleared only when it is the row being removed.
			if (newUri.equals(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)))
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, null);
		} else {
			cv.put(MediaStore.MediaColumns.DATA, path);

			getContentResolver().insert(uri, cv);
		}
		cursor.close();
	}
	/**
	 * When a row exists, sets the MediaStoreType flag and the title, then points the system
	 * default of RingtoneType at the row's content URI, built from the base URI plus its id. When
	 * no row exists, it only inserts one and leaves the default unchanged.
	 */
	private void settingRing(String path, String MediaStoreType, int RingtoneType) {

		System.out.println("SettingRing:   " + path);

		ContentValues cv = new ContentValues();
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);

		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			String _id = cursor.getString(0); // 取出文件在media庫像的id
			cv.put(MediaStoreType, true);
			cv.put(MediaStore.MediaColumns.TITLE, getTitle(path));
			getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
			Uri newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneType, newUri);
		} else {
			cv.put(MediaStore.MediaColumns.DATA, path);

			getContentResolver().insert(uri, cv);
		}
		cursor.close();
	}
	private void selectTodo2Del(String path) {// 選取資料

		myToDoDB2 = new ToDoDB_Custom(this);
		myCursor2 = myToDoDB2.select();

		myCursor2.moveToFirst();
		while (!myCursor2.isAfterLast()) {
			String dbPath = myCursor2.getString(1);
			if (path.equals(dbPath)) {
				System.out.println("DB:   " + dbPath);
				_id2 = myCursor2.getInt(0);

				// Passing null writes a null CUSTOM_RINGTONE, which removes the contact's custom
				// ringtone.
				saveData(myCursor2.getLong(2), null);
				// A contact gone from the device since the lists were loaded has no entry to update.
				int index = TabHostActivity.mContactsId1.indexOf(myCursor2.getLong(2));
				if (index >= 0)
					TabHostActivity.mContactsRing1.set(index,getIdRing(myCursor2.getLong(2)));
				exist2 = true;
				deleteTodo2();
			}

			myCursor2.moveToNext();
		}

		myCursor2.close();
		myToDoDB2.close();
		_id2 = 0;

	}
	/** getRing */
	public Boolean getIdRing(long contactid) {

		// Returns true only when a contact with this id exists and its CUSTOM_RINGTONE is
		// non-null. A null cursor or a missing contact gives false.
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE },
				ContactsContract.Contacts._ID + "=" + contactid, null,
				ContactsContract.Contacts.DISPLAY_NAME + "");
		if (cursor != null) {

			cursor.moveToFirst();

		}
		String contactRing = null;
		if (cursor != null && cursor.getCount() > 0) {

			contactRing = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE));

		}
		if (cursor != null)
			cursor.close();
		return contactRing != null;
	}
	/** 刪除第二次資料 */
	private void deleteTodo2() {
		// Acts only after selectTodo2Del has set _id2. It deletes that row, requeries the shared
		// cursor and resets _id2 so the same row is not deleted twice.
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();
			if (!exist2) {
				exist2 = false;
			}
			_id2 = 0;
		}
	}
	// 儲存資料(寫入資料)
	private void saveData(Long mContactId, String mCustomRingtone) {
		// Updates the contacts row matched by _ID, putting the given value, which may be null,
		// into CUSTOM_RINGTONE.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mCustomRingtone);

		getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
				values, ContactsContract.Contacts._ID + " = " + mContactId,
				null);

	}
	String getTitle(String pathUrl) {
		// Takes the last path segment up to its first dot, e.g.
		// "/sdcard/MyRingtones/bell.ring.mp3" gives "bell.ring.mp3" and then "bell".
		int length = pathUrl.split("/").length;
		return pathUrl.split("/")[length - 1].split("\\.")[0];

	}

}
