/*
 * Builds a three-tab screen where each tab runs as its own activity started from an Intent, then
 * fills static lists from the device's contacts. Because the lists are static, they outlive the
 * activity and are rebuilt from scratch on every onCreate. The static running field keeps the
 * latest launcher so other code can start activities through execAdsAction, which needs some
 * onCreate to have run first.
 */
package com.go.Ringtone.Last02;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.TabHost;

import com.go.Ringtone.deep.TabHostTestOne;
import com.go.Ringtone.deep.TabHostTestThree;
import com.go.Ringtone.deep.TabHostTestTwo;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The launcher: three tabs (built-in ringtones, device audio, favourites), and the phone's
 * contacts in five parallel lists that ContactsActivity and setRingActivity read and update.
 */
public class TabHostActivity extends TabActivity {
	/**
	 * Ordered by display name, as the query asks; entry i of all five lists describes the same
	 * contact, so any add or remove must touch all five together.
	 */
	public static ArrayList<String> mContactsName1 = new ArrayList<String>();
	public static ArrayList<String> mContactsNumber1 = new ArrayList<String>();
	/**
	 * Holds the contact's own photo, or the default_icon bitmap when it has none.
	 */
	public static ArrayList<Bitmap> mContactsPhoto1 = new ArrayList<Bitmap>();
	public static ArrayList<Long> mContactsId1 = new ArrayList<Long>();
	/**
	 * True when the contact's CUSTOM_RINGTONE column was non-null at load time.
	 */
	public static ArrayList<Boolean> mContactsRing1 = new ArrayList<Boolean>();
	/**
	 * Null until the first onCreate, so execAdsAction called before then throws a
	 * NullPointerException.
	 */
	private static TabHostActivity running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the tabs are added, so the reference is in place once any tab's activity
		// is running.
		running = this;
		TabHost tabHost = getTabHost();
		// The tags tab1 to tab3 are the keys a TabSpec is looked up by; the indicator strings are
		// the visible labels.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Ringtones")
				.setContent(new Intent(this, TabHostTestOne.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("My Music")
				.setContent(new Intent(this, TabHostTestTwo.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("Favorites")
				.setContent(new Intent(this, TabHostTestThree.class)));
		getPhoneContacts();
	}

	/** The tabs open the player through here. */
	public static void execAdsAction(Intent intent) {
		running.startActivity(intent);
	}

	private void getPhoneContacts() {
		// Without these clears a second launch would append every contact again, turning 3
		// contacts into 6.
		mContactsName1.clear();
		mContactsNumber1.clear();
		mContactsPhoto1.clear();
		mContactsId1.clear();
		mContactsRing1.clear();
		ContentResolver resolver = getContentResolver();
		// The projection order fixes the column indexes used below: 0 is _ID, 1 is DISPLAY_NAME
		// and 2 is CUSTOM_RINGTONE.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
				ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME);
		// A null cursor leaves all five lists empty.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			// Stays empty when the contact has no phone row.
			String number = "";
			// Runs one extra query per contact, matched on that contact's id.
			Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { Long.toString(id) }, null);
			if (phones != null) {
				// When a contact has several numbers, only the first row returned is kept.
				if (phones.moveToFirst())
					number = phones.getString(0);
				phones.close();
			}
			// Null when the contact has no photo, which selects the default_icon resource below.
			InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
			mContactsName1.add(cursor.getString(1));
			mContactsNumber1.add(number);
			mContactsPhoto1.add(photo != null ? BitmapFactory.decodeStream(photo)
					: BitmapFactory.decodeResource(getResources(), R.drawable.default_icon));
			mContactsId1.add(id);
			// Only whether a ringtone is set is kept, not its value.
			mContactsRing1.add(cursor.getString(2) != null);
		}
		cursor.close();
	}
}
