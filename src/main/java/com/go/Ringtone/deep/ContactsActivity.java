package com.go.Ringtone.deep;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.util.ArrayList;

public class ContactsActivity extends Activity {
	private int _id2;
	private Cursor myCursor2;
	private ToDoDB_Custom myToDoDB2;
	Boolean exist2;
	/**
	 * Parallel lists: each rebuild adds to all five at once, so they keep equal length and
	 * getCount can use the names list alone.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private ArrayList<Bitmap> mContactsPhoto = new ArrayList<Bitmap>();
	private ArrayList<Long> mContactsId = new ArrayList<Long>();
	private ArrayList<Boolean> mContactsRing = new ArrayList<Boolean>();
	/**
	 * Search text read by getPhoneContacts; null means no filter. It is static and is set only for
	 * the length of one rebuild in FlushView.
	 */
	static String field = null;
	EditText editText;
	ListView mListView = null;
	MyListAdapter myAdapter = null;
	MyHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		this.mListView = (ListView) findViewById(R.id.listView1);
		editText = (EditText) findViewById(R.id.editText1);
		// Each edit of the search box rebuilds and redraws the list, so the filter follows every
		// keystroke.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				FlushView();
			}
		});

		myAdapter = new MyListAdapter();
		getPhoneContacts();

		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row icon changes at once as feedback; the stored state is updated by the
				// calls below.
				ImageView imgView = (ImageView) view
						.findViewById(R.id.color_assign);
				imgView.setImageResource(R.drawable.mass_pre);
				String url = getIntent().getStringExtra("url");
				// The database record is written first, then the contacts provider, so the flag
				// read back by getIdRing below already reflects the new ringtone.
				addTodo2(url, mContactsId.get(position));
				handleRingtonePicked(Uri.parse(url), mContactsId.get(position));
				// Rows are positions in the filtered list, so the contact is found in the shared
				// lists by id; for example, filtered row 0 may be shared index 7.
				int index = TabHostActivity.mContactsId1
						.indexOf(mContactsId.get(position));
				TabHostActivity.mContactsRing1.set(index, getIdRing(mContactsId
						.get(position)));
				// Message what 0 reaches MyHandler, which ends the activity. mHandler is assigned
				// later in onCreate, but clicks only arrive after onCreate returns.
				Message m = mHandler.obtainMessage(0, 1, 1, "null");
				mHandler.sendMessage(m);
			}
		});
		mHandler = new MyHandler(Looper.myLooper());
		mHandler.removeMessages(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press of a key repeat closes the screen with its own animation. False is
	    // returned for every key, so the event is not reported as handled.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)
	            && event.getRepeatCount() == 0) {
	    	this.finish();
	    	overridePendingTransition(R.anim.push_up_out2, R.anim.push_up_in2);
	    }
	    return false;
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				// finish runs in finally, so the screen closes even if the 600 ms wait is
				// interrupted.
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				finish();
			}
		}
	}

	/**
	 * Reads CUSTOM_RINGTONE for the contact whose _id is l and returns true only for a non-null
	 * value; a null cursor or no matching row gives false.
	 */
	public Boolean getIdRing(long l) {
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, "_id=" + l, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		String strRing = null;
		if (cursor != null && cursor.getCount() > 0) {
			strRing = cursor.getString(cursor
					.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE));
		}
		if (cursor != null)
			cursor.close();
		return strRing != null;
	}

	/**
	 * Sets the search text only for the length of one rebuild, then tells the list that its rows
	 * changed and redraws them.
	 */
	public void FlushView() {
		field = editText.getText() + "";
		getPhoneContacts();
		field = null;
		myAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
	}

	/**
	 * Keeps one record per contact. Each row whose column 2 equals the contact id passes its
	 * column 0 id to deleteTodo2, and then one new row with title and id is inserted. For example,
	 * two older rows for contact 42 are both removed before the insert.
	 */
	private void addTodo2(String title, long mContactId) {
		myToDoDB2 = new ToDoDB_Custom(this);
		myCursor2 = myToDoDB2.select();
		this.myCursor2.moveToFirst();
		while (!this.myCursor2.isAfterLast()) {
			long lg = this.myCursor2.getLong(2);
			if (mContactId == lg) {
				this._id2 = this.myCursor2.getInt(0);
				this.exist2 = true;
				deleteTodo2();
			}
			this.myCursor2.moveToNext();
		}
		this.myToDoDB2.insert(title, mContactId);
		Toast.makeText(ContactsActivity.this, "Set to Contact ... Done",
				Toast.LENGTH_LONG).show();
		this.myCursor2.requery();
		this.myCursor2.close();
		// Reset so that a later deleteTodo2 call does nothing until a new match sets it.
		this._id2 = 0;
	}

	private void deleteTodo2() {
		// Deletes only when an id was found, and requeries so the loop in addTodo2 walks the
		// current table.
		if (_id2 != 0) {
			this.myToDoDB2.delete(_id2);
			this.myCursor2.requery();
			if (!this.exist2)
				this.exist2 = false;
			this._id2 = 0;
		}
	}

	private void handleRingtonePicked(Uri pickedUri, Long mContactId) {
		String mCustomRingtone = null;
		// A null URI or the default-ringtone URI stores null, which clears the contact's custom
		// ringtone instead of saving the default URI.
		if (pickedUri != null && !RingtoneManager.isDefault(pickedUri)) {
			mCustomRingtone = pickedUri.toString();
		} else {
			mCustomRingtone = null;
		}
		saveData(mContactId, mCustomRingtone);
	}

	/**
	 * The id is joined into the selection, so only the contact with that _id is updated.
	 */
	private void saveData(Long mContactId, String mCustomRingtone) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mCustomRingtone);
		getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
				values, "_id = " + mContactId, null);
	}

	/**
	 * Rebuilds the five lists from TabHostActivity's lists, which must each have an entry at every
	 * index of mContactsName1. With field set, it keeps names that contain field while ignoring
	 * case: "an" becomes "AN", and "Dana" is kept as "DANA". With field null, every entry is
	 * copied.
	 */
	private void getPhoneContacts() {
		mContactsName.clear();
		mContactsNumber.clear();
		mContactsPhoto.clear();
		mContactsId.clear();
		mContactsRing.clear();
		for (int i = 0; i < TabHostActivity.mContactsName1.size(); i++) {
			if (field != null) {
				field = field.toUpperCase();
				if (TabHostActivity.mContactsName1.get(i).toUpperCase()
						.contains(field)) {
					mContactsName.add(TabHostActivity.mContactsName1.get(i));
					mContactsNumber.add(TabHostActivity.mContactsNumber1.get(i));
					mContactsPhoto.add(TabHostActivity.mContactsPhoto1.get(i));
					mContactsId.add(TabHostActivity.mContactsId1.get(i));
					mContactsRing.add(TabHostActivity.mContactsRing1.get(i));
				}
			} else {
				mContactsName.add(TabHostActivity.mContactsName1.get(i));
				mContactsNumber.add(TabHostActivity.mContactsNumber1.get(i));
				mContactsPhoto.add(TabHostActivity.mContactsPhoto1.get(i));
				mContactsId.add(TabHostActivity.mContactsId1.get(i));
				mContactsRing.add(TabHostActivity.mContactsRing1.get(i));
			}
		}
	}

	/**
	 * Binds one contact per row from the parallel lists; getItem and getItemId return only the
	 * position.
	 */
	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public final int TYPE_ITEM_SC = 0x02;
		public final int TYPE_ITEM = 0x01;// 默認是這個
		private final int TYPE_MAX_COUNT = TYPE_ITEM_SC + 1;

		public MyListAdapter() {
			mInflater = (LayoutInflater) ContactsActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;

		}

		@Override
		public int getCount() {
			return mContactsName.size();

		}

		@Override
		public String getItem(int position) {
			return position + "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int type = getItemViewType(position);

			// Only a missing view is inflated. A recycled view is reused, and each field is set
			// again below, so nothing from its previous row remains.
			if (v == null) {
				switch (type) {
				case TYPE_ITEM:
					v = mInflater.inflate(R.layout.contact_list, null);

				}
			}
			ImageView imgView = (ImageView) v
					.findViewById(R.id.color_image);
			TextView text = (TextView) v.findViewById(R.id.color_title);
			TextView text2 = (TextView) v.findViewById(R.id.color_text);
			ImageView imgView2 = (ImageView) v
					.findViewById(R.id.color_assign);
			text.setText(mContactsName.get(position));
			text2.setText(mContactsNumber.get(position));
			imgView.setImageBitmap(mContactsPhoto.get(position));
			// The background shows the stored ring flag, while the click handler sets the image
			// resource, a separate layer of the same view.
			if (mContactsRing.get(position) == true) {
				imgView2.setBackgroundResource(R.drawable.mass_is);
			} else {
				imgView2.setBackgroundResource(R.drawable.mass);
			}

			return v;
		}
	}
}
