package com.go.Ringtone.deep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import device.ContactsProvider;
import device.MediaStoreProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of the start under Robolectric, shared by the tests: the device (the
 * stand-in providers, mounted storage, media info for MediaPlayer, two audio files in Music and
 * two contacts), the launcher, and each tab started from its TabSpec's Intent. Run alone, it
 * prints each tab's label and rows: mvn -q test -Dtest=Host
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	static final String[] TABS = { "tab1", "tab2", "tab3" };

	static void device() throws Exception {
		// getFav keeps its cursor in a static field, which outlives each test's database.
		Field instance = getFav.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		audio("Music/Zebra Song.mp3", "Zebra Song");
		audio("Music/Apple Tune.mp3", "Apple Tune");
		contact("Bob Brown", "0922 222 222");
		contact("Anna Adams", "0911 111 111");
	}

	/** Puts an audio file on external storage and into the media store. */
	static void audio(String path, String title) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("raw/soft_chime.mp3")) {
			Files.copy(in, file.toPath());
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getPath());
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	static void contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, values);
	}

	static TabHostActivity launcher() {
		return Robolectric.buildActivity(TabHostActivity.class).setup().get();
	}

	static TabHost.TabSpec spec(TabHostActivity launcher, String tag) {
		return shadowOf(launcher.getTabHost()).getSpecByTag(tag);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabHostActivity launcher, String tag) throws Exception {
		Intent intent = shadowOf(spec(launcher, tag)).getContentAsIntent();
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
	}

	/** Row i of a list, bound by its adapter as the list would bind it. */
	static View row(Activity activity, int i) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		return list.getAdapter().getView(i, null, list);
	}

	/** A drag on the list, as a user scrolls it right after its rows changed. */
	static void drag(Activity activity) {
		View list = activity.findViewById(R.id.listView1);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 80, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 150, 0));
	}

	static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView1)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((TextView) row(activity, i).findViewById(R.id.name)).getText().toString());
		return titles;
	}

	@Test
	public void start() throws Exception {
		device();
		TabHostActivity launcher = launcher();
		for (String tag : TABS)
			System.out.println(shadowOf(spec(launcher, tag)).getIndicatorLabel() + ": "
					+ titles(tab(launcher, tag)));
		System.out.println("Contacts: " + TabHostActivity.mContactsName1);
	}
}
