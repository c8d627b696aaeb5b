/*
 * Checks the player screen that a row tap in any tab opens. The tap goes through execAdsAction, so
 * the started Intent is read from the launcher and the player is then built from it. Each test
 * starts from Host.device() and a fresh launcher, so the two music files, the two contacts and a
 * 30000 ms media duration are in place. Separate tests cover what the player shows, playing,
 * pausing, seeking and saving favourites, moving between tracks, and stopping on a call or on
 * back.
 */
package com.go.Ringtone.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	TabHostActivity launcher;
	/**
	 * Holds the last player opened by tap, so a test can drive its pause, stop and destroy.
	 */
	ActivityController<PlayActivity> controller;

	@Before
	public void device() throws Exception {
		Host.device();
		launcher = Host.launcher();
	}

	/** Taps row i of a tab and opens the player from the Intent that execAdsAction started. */
	PlayActivity tap(Activity tab, int i) {
		Host.row(tab, i).findViewById(R.id.bg).performClick();
		// Read from the launcher rather than the tab, because rows start the player through
		// execAdsAction, which calls startActivity on the running launcher.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing "pos" extra fail; the extra must equal the tapped row
		// index.
		assertEquals(i, intent.getIntExtra("pos", -1));
		controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		return controller.get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowTapInEachTabOpensThePlayerOnThatRow() throws Exception {
		PlayActivity asset = tap(Host.tab(launcher, "tab1"), 1);
		// The player gets the whole list of the tab it came from, here the 3 built-in entries,
		// which is what previous and next move through.
		assertEquals(3, asset.FileList.size());
		assertEquals("Ringtone", text(asset, R.id.textView1));
		assertEquals("Soft Chime", text(asset, R.id.textView2));
		// Soft Chime comes from raw/soft_chime.mp3, which is 25020 bytes (the length asserted for
		// its copy Zebra Song.mp3). That is about 24.4 KiB, shown as "24 KB".
		assertEquals("24 KB", text(asset, R.id.textView3));
		// The 30000 ms duration set in Host.device() is 30 seconds, giving "00:30".
		assertEquals("00:30", text(asset, R.id.textView4));
		assertTrue(((LinearLayout) asset.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
		// Idling the main looper lets layout finish before sizes are read; the title must have
		// height and end above the seek bar.
		shadowOf(Looper.getMainLooper()).idle();
		View title = asset.findViewById(R.id.textView2);
		assertTrue(title.getHeight() > 0 && title.getBottom() <= asset.findViewById(R.id.seekBar1).getTop());

		// The device tab is sorted by title, so row 0 is Apple Tune and row 1 is Zebra Song.
		PlayActivity device = tap(Host.tab(launcher, "tab2"), 1);
		assertEquals(2, device.FileList.size());
		assertTrue(device.FileList.get(0).getOnSdcard());
		assertEquals("Zebra Song", text(device, R.id.textView2));
		assertEquals("24 KB", text(device, R.id.textView3));
		assertEquals("00:30", text(device, R.id.textView4));

		// Saving from both players adds Soft Chime and then Zebra Song; the favourites tab lists
		// newest first, so its row 1 is the asset Soft Chime and row 0 is the device file.
		asset.findViewById(R.id.imageButton1).performClick();
		device.findViewById(R.id.imageButton1).performClick();
		PlayActivity favourite = tap(Host.tab(launcher, "tab3"), 1);
		assertEquals("Soft Chime", text(favourite, R.id.textView2));
		assertFalse(favourite.FileList.get(1).getOnSdcard());
		assertTrue(favourite.FileList.get(0).getOnSdcard());
	}

	@Test
	public void playPauseResumeSeekAndFavourite() throws Exception {
		PlayActivity player = tap(Host.tab(launcher, "tab1"), 0);
		View play = player.findViewById(R.id.button2);
		play.performClick();
		assertTrue(player.mediaPlayer.isPlaying());
		// While playing, the play button shows the pause256 drawable.
		assertEquals(R.drawable.pause256, TabsTest.background(play));
		play.performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		// The second click pauses and sets isPaused, and the third click resumes.
		assertTrue(player.isPaused);
		play.performClick();
		assertTrue(player.mediaPlayer.isPlaying());

		// Idling first lets the seek bar take the 30000 ms duration as its maximum.
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar1);
		assertEquals(30000, seekBar.getMax());
		// Passing fromUser true makes this act like a user drag to 12500 ms, which the player must
		// seek to.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 12500, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12500, player.mediaPlayer.getCurrentPosition());
		// 12500 ms is 12.5 seconds; the fraction is dropped, giving "00:12".
		assertEquals("00:12", text(player, R.id.textView4));
		// 125000 ms is 125 s, which is 2 minutes 5 seconds; 3600000 ms is 60 minutes and shows as
		// "60:00", not rolled into hours.
		assertEquals("02:05", player.timeToString(125000));
		assertEquals("60:00", player.timeToString(3600000));

		View save = player.findViewById(R.id.imageButton1);
		save.performClick();
		// Row 0 of the built-in tab is Morning Bell, so its asset path is stored; a second click
		// removes it and restores the msave drawable.
		assertEquals(Arrays.asList("raw/morning_bell.mp3"), TabsTest.favourites());
		assertEquals(R.drawable.msave_pre, TabsTest.background(save));
		save.performClick();
		assertEquals(new ArrayList<String>(), TabsTest.favourites());
		assertEquals(R.drawable.msave, TabsTest.background(save));

		// a track that cannot be loaded shows no time and does not start
		ShadowMediaPlayer.addException(DataSource.toDataSource(Environment.getExternalStorageDirectory()
				+ "/Music/Apple Tune.mp3"), new IOException("missing"));
		// The exception is set on Apple Tune's path, which is row 0 of the device tab, so that
		// track fails to load.
		PlayActivity missing = tap(Host.tab(launcher, "tab2"), 0);
		assertEquals("00:00", text(missing, R.id.textView4));
		missing.findViewById(R.id.button2).performClick();
		// Pressing play on a track that failed to load must not post the progress runnable r.
		assertFalse(missing.handler.hasCallbacks(missing.r));
	}

	@Test
	public void nextAndPreviousHideTheButtonAtEitherEnd() throws Exception {
		// With 2 device files, index 1 is the last one.
		PlayActivity player = tap(Host.tab(launcher, "tab2"), 0);
		View pre = player.findViewById(R.id.button1), next = player.findViewById(R.id.button3);
		next.performClick();
		assertEquals(1, player.pos);
		assertEquals("Zebra Song", text(player, R.id.textView2));
		assertTrue(player.mediaPlayer.isPlaying());
		// At the last index, next is hidden, and a further click leaves pos at 1.
		assertEquals(View.INVISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(1, player.pos);
		// Going back to index 0 hides previous and shows next again.
		pre.performClick();
		assertEquals(0, player.pos);
		assertEquals("Apple Tune", text(player, R.id.textView2));
		assertEquals(View.INVISIBLE, pre.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(View.VISIBLE, pre.getVisibility());
	}

	@Test
	public void aCallOrBackStopsPlayback() throws Exception {
		PlayActivity player = tap(Host.tab(launcher, "tab1"), 0);
		TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// Each pass restarts playback first, so both the ringing and the off-hook state are shown
		// to pause it.
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
			player.findViewById(R.id.button2).performClick();
			assertTrue(player.mediaPlayer.isPlaying());
			shadowOf(telephony).setCallState(state);
			assertFalse(player.mediaPlayer.isPlaying());
		}
		player.findViewById(R.id.button2).performClick();
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(player.mediaPlayer.isPlaying());
		assertTrue(player.isFinishing());
		// Even after full teardown, the progress runnable must not be left queued on the handler.
		controller.pause().stop().destroy();
		assertFalse(player.handler.hasCallbacks(player.r));
	}
}
