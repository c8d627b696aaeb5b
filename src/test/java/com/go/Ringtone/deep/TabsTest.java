/*
 * Checks the launcher and the three tabs. This covers contact loading into the shared static
 * lists, the built-in asset list, and the device audio list with its refresh menu and its
 * no-storage case. It also covers favourites toggled from either list and shown in the favourites
 * tab, and the More and Share menus. Each test begins from Host.device(). background() and
 * favourites() turn view and database state into values the assertions can compare.
 */
package com.go.Ringtone.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@Before
	public void device() throws Exception {
		Host.device();
	}

	static int background(View view) {
		// getCreatedFromResId returns the drawable resource the background was built from, so
		// results compare directly with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The favourites table's mp3 column, newest first. */
	static List<String> favourites() {
		ToDoDB_Fav db = new ToDoDB_Fav(RuntimeEnvironment.getApplication());
		Cursor c = db.select();
		// The array is sized to the row count and filled by cursor position, so it keeps
		// select()'s order; column 3 holds the mp3 path.
		String[] mp3 = new String[c.getCount()];
		while (c.moveToNext())
			mp3[c.getPosition()] = c.getString(3);
		db.close();
		return Arrays.asList(mp3);
	}

	@Test
	public void startShowsThreeTabsAndLoadsTheContacts() throws Exception {
		// The bytes of an icon asset serve as Cara's photo; she also gets a CUSTOM_RINGTONE and no
		// phone number.
		byte[] photo;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("log/soft_chime.png")) {
			photo = in.readAllBytes();
		}
		ContentValues cara = new ContentValues();
		cara.put(ContactsContract.Contacts.DISPLAY_NAME, "Cara Cole");
		cara.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "/sdcard/MyRingtones/a.mp3");
		cara.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, cara);

		TabHostActivity launcher = Host.launcher();
		Class<?>[] tabs = { TabHostTestOne.class, TabHostTestTwo.class, TabHostTestThree.class };
		for (int i = 0; i < 3; i++)
			assertEquals(tabs[i].getName(), shadowOf(Host.spec(launcher, Host.TABS[i]))
					.getContentAsIntent().getComponent().getClassName());
		// The order is by name, although the contacts were inserted as Bob, Anna, Cara; the ids
		// follow insertion order, Bob 1, Anna 2, Cara 3, which gives [2, 1, 3].
		assertEquals(Arrays.asList("Anna Adams", "Bob Brown", "Cara Cole"), TabHostActivity.mContactsName1);
		// Cara has no phone row, so her number is the empty string.
		assertEquals(Arrays.asList("0911 111 111", "0922 222 222", ""), TabHostActivity.mContactsNumber1);
		assertEquals(Arrays.asList(2L, 1L, 3L), TabHostActivity.mContactsId1);
		// Only Cara has a CUSTOM_RINGTONE value.
		assertEquals(Arrays.asList(false, false, true), TabHostActivity.mContactsRing1);
		// a contact's own photo, else the placeholder
		assertEquals(48, TabHostActivity.mContactsPhoto1.get(2).getWidth());
		// Anna has no photo, so she gets the default_icon bitmap, 64 wide, against Cara's own
		// photo at 48.
		assertEquals(64, TabHostActivity.mContactsPhoto1.get(0).getWidth());

		// A second launch must not grow the static lists, because the loader clears them before
		// reloading.
		Host.launcher();
		assertEquals(3, TabHostActivity.mContactsName1.size());
		assertEquals(3, TabHostActivity.mContactsPhoto1.size());
	}

	@Test
	public void builtInTabListsEveryAssetWithItsIcon() throws Exception {
		TabHostTestOne one = Host.tab(Host.launcher(), "tab1");
		assertEquals(Arrays.asList("Morning Bell", "Soft Chime", "Night Piano"), Host.titles(one));
		River river = one.FileList.get(2);
		// A built-in entry's audio sits under raw/ and its icon and log paths under log/, with
		// onSdcard false.
		assertEquals("raw/night_piano.mp3", river.getMp3());
		assertEquals("log/night_piano.png", river.getIcon());
		assertEquals("log/night_piano.png", river.getLog());
		assertFalse(river.getOnSdcard());
		BitmapDrawable icon = (BitmapDrawable) Host.row(one, 2).findViewById(R.id.icon).getBackground();
		// The row icon is the bitmap decoded from the entry's log asset.
		assertEquals(48, icon.getBitmap().getWidth());
	}

	@Test
	public void deviceTabListsAudioByTitleWithoutMyRingtonesAndRefreshes() throws Exception {
		// A file under MyRingtones is in the media store but must be left out of the device tab,
		// which lists the rest sorted by title.
		Host.audio("MyRingtones/Copied.mp3", "Copied");
		TabHostTestTwo two = Host.tab(Host.launcher(), "tab2");
		assertEquals(Arrays.asList("Apple Tune", "Zebra Song"), Host.titles(two));
		// Device rows have no icon of their own and use default_icon.
		assertEquals(R.drawable.default_icon, background(Host.row(two, 0).findViewById(R.id.icon)));

		Host.audio("Music/Mango.mp3", "Mango");
		// Mango, added after the tab loaded, stays hidden until the Menu.FIRST refresh runs. The
		// refresh also asks the media scanner to scan the storage root.
		assertEquals(2, Host.titles(two).size());
		assertTrue(shadowOf(two).clickMenuItem(Menu.FIRST));
		Host.drag(two);
		assertEquals(Arrays.asList("Apple Tune", "Mango", "Zebra Song"), Host.titles(two));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Environment.getExternalStorageDirectory().toString()));
		// a rotation recreates the tab
		assertEquals(3, Host.titles(Robolectric.buildActivity(TabHostTestTwo.class, two.getIntent()).setup().recreate().get()).size());
	}

	@Test
	public void deviceTabShowsNoListWithoutStorage() throws Exception {
		// With storage removed, the list has no adapter and the refresh menu item is not handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		TabHostTestTwo two = Host.tab(Host.launcher(), "tab2");
		assertNull(((ListView) two.findViewById(R.id.listView1)).getAdapter());
		assertFalse(shadowOf(two).clickMenuItem(Menu.FIRST));
	}

	@Test
	public void saveIconTogglesTheFavouriteInBothLists() throws Exception {
		TabHostActivity launcher = Host.launcher();
		TabHostTestOne one = Host.tab(launcher, "tab1");
		TabHostTestTwo two = Host.tab(launcher, "tab2");
		String apple = Environment.getExternalStorageDirectory() + "/Music/Apple Tune.mp3";

		// Saving row 1 (Soft Chime) changes only that row's icon to msave_pre; row 0 keeps msave.
		Host.row(one, 1).findViewById(R.id.save).performClick();
		assertEquals(Arrays.asList("raw/soft_chime.mp3"), favourites());
		assertEquals(R.drawable.msave_pre, background(Host.row(one, 1).findViewById(R.id.save)));
		assertEquals(R.drawable.msave, background(Host.row(one, 0).findViewById(R.id.save)));
		// The stouch area toggles the favourite like the save icon does; newest first puts Apple
		// Tune before Soft Chime.
		Host.row(two, 0).findViewById(R.id.stouch).performClick();
		assertEquals(Arrays.asList(apple, "raw/soft_chime.mp3"), favourites());
		assertEquals(R.drawable.msave_pre, background(Host.row(two, 0).findViewById(R.id.save)));

		// A second toggle from either control removes the favourite, and both lists go back to
		// msave.
		Host.row(one, 1).findViewById(R.id.stouch).performClick();
		Host.row(two, 0).findViewById(R.id.save).performClick();
		assertEquals(Arrays.asList(), favourites());
		assertEquals(R.drawable.msave, background(Host.row(one, 1).findViewById(R.id.save)));
		assertEquals(R.drawable.msave, background(Host.row(two, 0).findViewById(R.id.save)));
	}

	@Test
	public void favouritesTabListsRemovesAndRequeriesOnResume() throws Exception {
		TabHostActivity launcher = Host.launcher();
		TabHostTestOne one = Host.tab(launcher, "tab1");
		// Morning Bell is saved first and Zebra Song second, so newest first lists Zebra Song
		// ahead.
		Host.row(one, 0).findViewById(R.id.save).performClick();
		Host.row(Host.tab(launcher, "tab2"), 1).findViewById(R.id.save).performClick();
		Intent intent = shadowOf(Host.spec(launcher, "tab3")).getContentAsIntent();
		ActivityController<TabHostTestThree> three =
				Robolectric.buildActivity(TabHostTestThree.class, intent).setup();

		assertEquals(Arrays.asList("Zebra Song", "Morning Bell"), Host.titles(three.get()));
		// Device entries show default_icon and asset entries show a decoded bitmap, while every
		// favourites row shows msave_pre.
		assertEquals(R.drawable.default_icon, background(Host.row(three.get(), 0).findViewById(R.id.icon)));
		assertTrue(Host.row(three.get(), 1).findViewById(R.id.icon).getBackground() instanceof BitmapDrawable);
		assertEquals(R.drawable.msave_pre, background(Host.row(three.get(), 1).findViewById(R.id.save)));

		// Toggling save inside the favourites tab removes that row once the list is dragged.
		Host.row(three.get(), 0).findViewById(R.id.save).performClick();
		Host.drag(three.get());
		assertEquals(Arrays.asList("Morning Bell"), Host.titles(three.get()));

		// A favourite added while the tab is paused must show up after resume, which requeries;
		// the newest, Night Piano, is listed first and stays so after recreation.
		three.pause();
		Host.row(one, 2).findViewById(R.id.save).performClick();
		three.resume();
		Host.drag(three.get());
		assertEquals(Arrays.asList("Night Piano", "Morning Bell"), Host.titles(three.recreate().get()));
	}

	@Test
	public void moreAndShareMenus() throws Exception {
		TabHostActivity launcher = Host.launcher();
		// Only tab1 and tab3 are checked here, since Menu.FIRST on tab2 is refresh.
		for (String tag : new String[] { "tab1", "tab3" }) {
			Activity tab = Host.tab(launcher, tag);
			shadowOf(tab).clickMenuItem(Menu.FIRST);
			Intent more = shadowOf(tab).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, more.getAction());
			assertEquals("market://search?q=pub:%22Sample%20Publisher%22", more.getDataString());

			// Menu.FIRST+1 wraps a mailto SENDTO Intent in a chooser.
			shadowOf(tab).clickMenuItem(Menu.FIRST + 1);
			Intent chooser = shadowOf(tab).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SENDTO, email.getAction());
			assertEquals("mailto", email.getData().getScheme());

			// checkActivities(true) makes startActivity fail when nothing resolves, so each menu
			// shows its toast instead. It is reset to false so the next iteration can start
			// Intents again.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			shadowOf(tab).clickMenuItem(Menu.FIRST);
			assertEquals("There is no market app installed.", ShadowToast.getTextOfLatestToast());
			shadowOf(tab).clickMenuItem(Menu.FIRST + 1);
			assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}
}
