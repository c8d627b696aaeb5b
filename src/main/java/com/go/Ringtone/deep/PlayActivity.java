/*
 * Plays one track from a list of River entries passed in the intent and lets the user step through
 * them, seek, mark favourites and open the ringtone-setting screen. Each entry's onSdcard flag
 * decides whether its track is read from the app's assets or from a file path. A single
 * MediaPlayer is shared: setCurrentData prepares it to read the duration, play resets and prepares
 * it again before starting, and the Runnable r keeps the seek bar and time label in step every 100
 * ms. Calls that ring or go off-hook stop playback. onDestroy releases the player, the call
 * listener, the update loop and the favourites database.
 */
package com.go.Ringtone.deep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.go.Ringtone.Last02.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity implements View.OnTouchListener {

	Button pre, play, next;
	RelativeLayout appback;
	String AppBack;
	LinearLayout ads;
	SeekBar seekBar;
	TextView Theme, currentTitle, currentSize, currentTime;
	/**
	 * Main-thread handler created with the activity; it runs r and gg.
	 */
	Handler handler = new Handler();
	ArrayList<River> FileList;
	/**
	 * Index into FileList. It must stay within 0 to size-1, since setCurrentData() reads
	 * FileList.get(pos).
	 */
	int pos = 0;
	MediaPlayer mediaPlayer;
	String Title,DataSource;
	/**
	 * Set only when btn_play pauses; it makes the next btn_play resume rather than restart, and
	 * completion clears it.
	 */
	Boolean isPaused = false;
	Boolean onSdcard = false;
	/**
	 * Favourite row id found by addTodo2; 0 means no match.
	 */
	private int _id2;
	private Cursor myCursor2;
	private ToDoDB_Fav myToDoDB2;
	Boolean exist2;
	getFav fav;
	ArrayList<String> saveList;
	private AdView adView;
	MyPhoneCallListener listener;

	/**
	 * Adds a banner into the ads layout and loads one ad request.
	 */
	void addAdmob() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.ads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		// The favourites cursor stays open for the life of the screen; addTodo2 walks and
		// requeries it, and onDestroy closes it.
		this.myToDoDB2 = new ToDoDB_Fav(this);
		this.myCursor2 = this.myToDoDB2.select();
		fav = getFav.getInstance(PlayActivity.this);
		saveList = fav.getFavItem();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MyOnCompletionListener());
		findView();
		addAdmob();
		Intent it = getIntent();
		FileList = (ArrayList<River>) it.getSerializableExtra("list");
		// Without a pos extra, the second entry (index 1) is used.
		pos = it.getIntExtra("pos", 1);
		setCurrentData(pos);
		// Registered here and removed in onDestroy with LISTEN_NONE.
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new MyPhoneCallListener();
		telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		final Timer time = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(gg);
				time.cancel();
			}
		};
		// Fires gg once, on the UI thread through handler, 3 s after creation; the timer then ends.
		time.schedule(task, 3000);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Playback is stopped before finishing so the sound ends with the screen; false is
        // returned for every key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
        	stop();
        	this.finish();
        }
        return false;
    }

	@Override
	protected void onDestroy() {
		// Ends the update loop, the call listener, the player and the favourites cursor with the
		// screen.
		handler.removeCallbacks(r);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener,
				PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
		myCursor2.close();
		myToDoDB2.close();
		super.onDestroy();
	}

	public void findView() {
		pre = (Button) this.findViewById(R.id.button1);
		// Only swaps the button image while pressed; returning false lets the button's own click
		// handling still run.
		pre.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.pressed_backward256);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.backward256);
				}

				return false;
			}
		});
		play = (Button) this.findViewById(R.id.button2);
		play.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.pressed_pause256);
					break;
				case MotionEvent.ACTION_UP:
					// On release, the image follows whether the player is playing at that moment.
					if (mediaPlayer.isPlaying())
						v.setBackgroundResource(R.drawable.play256);
					else
						v.setBackgroundResource(R.drawable.pause256);
				}

				return false;
			}
		});
		next = (Button) this.findViewById(R.id.button3);
		next.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.pressed_forward256);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.forward256);
				}

				return false;
			}
		});

		appback = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new MyProcessBarListener());
		Theme = (TextView) this.findViewById(R.id.textView1);
		currentTitle = (TextView) this.findViewById(R.id.textView2);
		currentSize = (TextView) this.findViewById(R.id.textView3);
		currentTime = (TextView) this.findViewById(R.id.textView4);
		ads = (LinearLayout) this.findViewById(R.id.ads);
		ads.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		Theme.setText("Ringtone");
		// Touches on the background area go to onTouch, which opens the ringtone screen.
		appback.setOnTouchListener(this);

	}

	/**
	 * Decodes an asset image by file name; on an IOException it returns null, which is then passed
	 * to setBackgroundDrawable.
	 */
	public Drawable getDrawable(String log) {
		Drawable d = null;
		try {
			InputStream is = getAssets().open(log);
			d = new BitmapDrawable(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Loads the metadata and UI for entry pos. It also prepares mediaPlayer with that file to read
	 * its duration, which replaces whatever source was loaded before.
	 */
	public void setCurrentData(int pos) {
		River river = FileList.get(pos);
		DataSource = river.getMp3();
		AppBack = river.getLog();
		onSdcard = river.getOnSdcard();
		Title = river.getTitle();
		InputStream is = null;
		// Asset size comes from the stream's available() count and file size from File.length.
		// Both are shown in whole KB, so 2,560,000 bytes / 1024 = 2500 KB.
		long Size = 0;
		if (!onSdcard) {
			appback.setBackgroundDrawable(getDrawable(AppBack));
			try {
				is = getAssets().open(DataSource);
				Size = is.available();
				is.close();
			} catch (IOException e) {
			}
		} else {
			appback.setBackgroundResource(R.drawable.appback);
			Size = new File(DataSource).length();
		}
		currentTitle.setText(Title);
		currentSize.setText(Size / 1024 + " KB");
		currentTime.setText(timeToString((int) getTime(DataSource, onSdcard)));
		ImageButton saveButton = (ImageButton) this.findViewById(R.id.imageButton1);
		// Favourite state is read again each time so the save button matches the stored list.
		saveList = fav.getFavItem();
		if (!saveList.contains(DataSource)) {
			saveButton.setBackgroundResource(R.drawable.msave);
		} else {
			saveButton.setBackgroundResource(R.drawable.msave_pre);
		}
	}

	/**
	 * Toggles a favourite. If a row's column 3 equals mp3, that row's column 0 id is deleted and
	 * the method returns; otherwise one row is inserted. Two calls for the same track remove what
	 * the first call added.
	 */
	private void addTodo2(String title, Boolean Sdcard, String mp3, String path,
			String path2) {

		this.myCursor2.moveToFirst();
		while (!this.myCursor2.isAfterLast()) {
			if (mp3.equals(this.myCursor2.getString(3))) {
				this._id2 = this.myCursor2.getInt(0);
				this.exist2 = true;
				deleteTodo2();
				return;
			}
			this.myCursor2.moveToNext();
		}
		this.myToDoDB2.insert(title, Sdcard, mp3, path, path2);
		// Requeried so the next toggle sees the new row.
		this.myCursor2.requery();
		this._id2 = 0;
	}

	private void deleteTodo2() {
		if (_id2 != 0) {
			this.myToDoDB2.delete(_id2);
			this.myCursor2.requery();
			if (!this.exist2)
				this.exist2 = false;
			this._id2 = 0;
		}
	}

	/**
	 * After the toggle, the button image is set from fav: msave when the track is absent from the
	 * list, msave_pre when it is present.
	 */
	public void save(View view) {
		addTodo2(Title, onSdcard, DataSource, AppBack, AppBack);
		saveList = fav.getFavItem();
		if (!saveList.contains(DataSource)) {
			view.setBackgroundResource(R.drawable.msave);
		} else {
			view.setBackgroundResource(R.drawable.msave_pre);
		}
	}

	public void btn_next(View view) {
		stop();
		// At the last entry pos stays put, so the same track is loaded and played again. Reaching
		// the last index hides next and shows pre again.
		if (pos < FileList.size() - 1) {
			pos = pos + 1;
			if (pos == FileList.size() - 1)
				view.setVisibility(Button.INVISIBLE);
			pre.setVisibility(Button.VISIBLE);
		}
		setCurrentData(pos);
		play(DataSource, onSdcard);
	}

	public void btn_pre(View view) {
		stop();
		// Mirrors btn_next: at index 0 pos stays put, and reaching 0 hides pre and shows next.
		if (pos > 0) {
			pos = pos - 1;
			if (pos == 0)
				view.setVisibility(Button.INVISIBLE);
			next.setVisibility(Button.VISIBLE);
		}
		setCurrentData(pos);
		play(DataSource, onSdcard);
	}

	public void btn_play(View view) {

		// Three cases. A playing track pauses, and a paused one resumes from the same point.
		// Otherwise the current track is loaded and played from the start, as after completion or
		// a call stop.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPaused = true;
		} else {
			if (isPaused) {
				mediaPlayer.start();
				isPaused = false;
			} else {
				play(DataSource, onSdcard);
				isPaused = false;
			}
		}
	}

	private void play(String DataSource, Boolean Sdcard) {
		// Does nothing while already playing, so callers stop() first when they change track.
		if (!mediaPlayer.isPlaying()) {
			try {
				// reset returns the shared player to idle, which is needed because getTime may
				// have left it prepared with a source.
				mediaPlayer.reset();
				if (Sdcard) {
					mediaPlayer.setDataSource(DataSource);
				} else {
					AssetFileDescriptor fd = getAssets()
							.openFd(DataSource);
					mediaPlayer.setDataSource(fd.getFileDescriptor(),
							fd.getStartOffset(), fd.getLength());
					fd.close();
				}
				mediaPlayer.prepare();
			} catch (Exception e) {
				// A track that cannot be loaded is not started.
				e.printStackTrace();
				return;
			}
			mediaPlayer.start();
			play.setBackgroundResource(R.drawable.pause256);
			// Starts or restarts the seek bar loop.
			startBarUpdate();
		}
	}

	private long getTime(String DataSource, Boolean Sdcard) {
		long time = 0;
		// The duration is read only when nothing is playing, because reading it resets the player;
		// while playing, 0 is returned.
		if (!mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.reset();
				if (Sdcard) {
					mediaPlayer.setDataSource(DataSource);
				} else {
					AssetFileDescriptor fd = getAssets()
							.openFd(DataSource);
					mediaPlayer.setDataSource(fd.getFileDescriptor(),
							fd.getStartOffset(), fd.getLength());
					fd.close();
				}
				mediaPlayer.prepare();
			} catch (Exception e) {
				// A track that cannot be prepared has no duration; 0 is returned.
				e.printStackTrace();
				return time;
			}
			time = mediaPlayer.getDuration();
		}
		return time;
	}

	private void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	String timeToString(int start) {
		// Converts milliseconds to mm:ss and drops the remainder; 125,400 ms is 125 s, giving
		// "02:05".
		int minutes = (start / 1000) / 60;
		int seconds = (start / 1000) % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	int stringToTime(String start) {
		// Parses "mm:ss" into seconds, not milliseconds, so "02:05" gives 125.
		int minute = Integer.parseInt(start.split(":")[0]);
		int second = Integer.parseInt(start.split(":")[1]);
		return minute * 60 + second;
	}

	public void startBarUpdate() {
		// keep a single update loop running
		handler.removeCallbacks(r);
		handler.post(r);
	}

	/**
	 * Updates every 100 ms and reschedules itself until onDestroy removes it. startBarUpdate
	 * removes pending copies first, so only one loop runs.
	 */
	Runnable r = new Runnable() {
		public void run() {
			int Position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			currentTime.setText(timeToString(Position) + "/"
					+ timeToString(duration));
			// Max is set again on each tick because the track can change between ticks. Progress
			// is 0 whenever nothing plays, so the bar returns to the start during a pause.
			seekBar.setMax(duration);
			if (mediaPlayer.isPlaying())
				seekBar.setProgress(Position);
			else
				seekBar.setProgress(0);
			handler.postDelayed(r, 100);
		}
	};

	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clearing isPaused makes the next btn_play start the track again through play.
			play.setBackgroundResource(R.drawable.play256);
			seekBar.setProgress(0);
			isPaused = false;
		}
	}

	class MyProcessBarListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int pr, boolean fromUser) {
			// Only user drags seek. The setProgress calls from r also reach this listener, with
			// fromUser false, and must not move playback.
			if (fromUser) {
				mediaPlayer.seekTo(pr);
				currentTime.setText(timeToString(pr));
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	int ss = 1;

	Runnable gg = new Runnable() {
		@Override
		public void run() {
			if ((ss++ % 2 == 1)) {
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		// 鬆開
		case MotionEvent.ACTION_UP: {
			Intent it = new Intent();
			it.setClass(PlayActivity.this, setRingActivity.class);
			it.putExtra("path", DataSource);
			it.putExtra("type", onSdcard);
			startActivity(it);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		}
		return true;
	}

	/** 監開手機狀態  */
	class MyPhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and off-hook both stop playback; idle does nothing, so playback does not
			// resume after the call.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				stop();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				stop();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
