package com.go.Ringtone.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingTest {
	TabHostActivity launcher;
	ContentResolver resolver;
	/**
	 * The external-storage folder the set screen copies into; expected copy paths are this prefix
	 * plus a file name.
	 */
	String library;

	@Before
	public void device() throws Exception {
		Host.device();
		launcher = Host.launcher();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		library = Environment.getExternalStorageDirectory() + "/MyRingtones/";
	}

	/** From a row tap in a tab, the player, and a touch on its background: the set screen. */
	setRingActivity open(String tab, int row) throws Exception {
		Host.row(Host.tab(launcher, tab), row).findViewById(R.id.bg).performClick();
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// An ACTION_UP on the player's background layout is what starts the set screen, so that
		// Intent is read from the player.
		player.findViewById(R.id.relativeLayout1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return Robolectric.buildActivity(setRingActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
	}

	/** The media row of a file: its _id and the flag column asked for, or null. */
	long[] media(String path, String flag) {
		// getContentUriForPath chooses the media table from the path, and the row is matched on
		// _data equal to that path.
		Cursor c = resolver.query(MediaStore.Audio.Media.getContentUriForPath(path), new String[] { "_id", flag },
				"_data=?", new String[] { path }, null);
		try {
			// Returns null when no row matches; the flag is read as a long, so 1 means set and 0
			// means cleared.
			return c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1) } : null;
		} finally {
			c.close();
		}
	}

	String customRingtone(long contact) {
		// Reads the full contact row; CUSTOM_RINGTONE comes back null once it is cleared.
		Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, "_id=" + contact, null, null);
		c.moveToFirst();
		String ring = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE));
		c.close();
		return ring;
	}

	int customRows() {
		ToDoDB_Custom db = new ToDoDB_Custom(RuntimeEnvironment.getApplication());
		Cursor c = db.select();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void setsDefaultRingtoneNotificationAndAlarmForAssetAndDeviceFiles() throws Exception {
		// The three arrays are parallel: button1 sets the ringtone, button3 the notification and
		// button4 the alarm, each with its matching flag column and default type.
		int[] buttons = { R.id.button1, R.id.button3, R.id.button4 };
		String[] flags = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION,
				MediaStore.Audio.Media.IS_ALARM };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		// Each entry holds the tab, the row, the copy's file name and its expected byte length.
		// Row 2 of the built-in tab is Night Piano, and row 1 of the device tab is Zebra Song.
		Object[][] files = { { "tab1", 2, "night_piano.mp3", 33360L }, { "tab2", 1, "Zebra Song.mp3", 25020L } };
		for (Object[] file : files) {
			for (int i = 0; i < 3; i++) {
				// Each button gets a fresh set screen, so every write is checked on its own.
				setRingActivity set = open((String) file[0], (Integer) file[1]);
				set.findViewById(buttons[i]).performClick();
				String copy = library + file[2];
				assertEquals(file[3], new File(copy).length());
				long[] row = media(copy, flags[i]);
				assertEquals(1, row[1]);
				// The default must point at the copy's media row, which is its _id appended to its
				// content URI, not at the original file.
				assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(copy), row[0]),
						RingtoneManager.getActualDefaultRingtoneUri(set, types[i]));
			}
		}
	}

	@Test
	public void assignsToAContactFromTheFilteredList() throws Exception {
		setRingActivity set = open("tab1", 0);
		// button2 first copies the file, then starts the contacts screen with the copy's path in
		// the "url" extra.
		set.findViewById(R.id.button2).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		assertEquals(library + "morning_bell.mp3", intent.getStringExtra("url"));
		assertEquals(16680, new File(library + "morning_bell.mp3").length());
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.listView1);
		EditText search = (EditText) contacts.findViewById(R.id.editText1);
		// Both contacts from Host.device() are listed before any filter is applied.
		assertEquals(2, list.getAdapter().getCount());
		// The filter ignores case and matches inside the name, so "bRO" leaves only Bob Brown; the
		// drag comes before the count is read.
		search.setText("bRO");
		Host.drag(contacts);
		assertEquals(1, list.getAdapter().getCount());
		search.setText("");
		assertEquals(2, list.getAdapter().getCount());
		search.setText("adams");

		// "adams" leaves only Anna at position 0. She is also index 0 of mContactsId1, because the
		// lists are sorted by name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		long anna = TabHostActivity.mContactsId1.get(0);
		assertEquals(library + "morning_bell.mp3", customRingtone(anna));
		assertEquals(Arrays.asList(true, false), TabHostActivity.mContactsRing1);
		assertEquals(1, customRows());
		// The contacts screen finishes once the main looper runs its pending work.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(contacts.isFinishing());

		// a second ringtone for the same contact replaces its row
		set = open("tab1", 1);
		// Row 1 is Soft Chime; Anna is again at position 0 of the unfiltered list.
		set.findViewById(R.id.button2).performClick();
		contacts = Robolectric.buildActivity(ContactsActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		list = (ListView) contacts.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(library + "soft_chime.mp3", customRingtone(anna));
		// Still one row: a second assignment for the same contact replaces the first instead of
		// adding a row.
		assertEquals(1, customRows());

		// The first Intent is reused only to check that back finishes both the contacts screen and
		// the set screen.
		contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		contacts.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(contacts.isFinishing());
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
	}

	@Test
	public void deleteClearsFlagsAndContactsAndRemovesTheFile() throws Exception {
		setRingActivity set = open("tab2", 0);
		// The ringtone default is set first, so the delete below must also clear it.
		set.findViewById(R.id.button1).performClick();
		set.findViewById(R.id.button2).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		// Anna is removed from the device after the lists were loaded
		resolver.delete(ContactsContract.Contacts.CONTENT_URI, "_id=" + TabHostActivity.mContactsId1.get(0), null);
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) Robolectric.buildActivity(ContactsActivity.class, intent).setup().get()
					.findViewById(R.id.listView1);
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		String copy = library + "Apple Tune.mp3";
		long bob = TabHostActivity.mContactsId1.get(1);
		assertEquals(copy, customRingtone(bob));
		assertEquals(2, customRows());

		// button5 deletes the copy and must undo everything tied to it. That means the flag, the
		// default URI, Bob's ringtone, both custom rows and the shared flags, while the original
		// in Music is left in place.
		set.findViewById(R.id.button5).performClick();
		assertEquals(0, media(copy, MediaStore.Audio.Media.IS_RINGTONE)[1]);
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(set, RingtoneManager.TYPE_RINGTONE));
		assertNull(customRingtone(bob));
		assertEquals(0, customRows());
		assertEquals(Arrays.asList(false, false), TabHostActivity.mContactsRing1);
		assertFalse(new File(copy).exists());
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/Music/Apple Tune.mp3").exists());
	}
}
