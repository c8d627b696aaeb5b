package com.go.Ringtone.deep;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TabHostTestThree extends Activity {
	private Cursor myCursor2;
    private ToDoDB_Fav myToDoDB2;
    MediaPlayer myMediaPlayer;
   ListView myListView;
	/**
	 * Row id queued for deleteTodo2; 0 means nothing is queued.
	 */
	private int _id2;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host_view3);
        myListView = (ListView)findViewById(R.id.listView1);  
        myMediaPlayer = new MediaPlayer();
        myToDoDB2 = new ToDoDB_Fav(this);
		myCursor2 = myToDoDB2.select();
        // The view ids are kept in the order icon, name, save, which getView reads as indexes 0 to
        // 2.
        mySimpCurAdapter listAdapter = new mySimpCurAdapter(this, myCursor2,
                    R.layout.item_list, 
                    new String[] {"title","icon","isOno"},
                    new int[] { R.id.icon, R.id.name ,  R.id.save});
		myListView.setAdapter(listAdapter);
	}
	//分享給朋友  
	private void share(){
		
		Uri uri = Uri.fromParts("mailto","", null);    
	       Intent sendIntent = new Intent(Intent.ACTION_SENDTO,uri);    
	       sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out \"Top Moto Ringtones\"");    
	       Spanned text = Html.fromHtml("<p>please check out Top Popular 3D Piano Ringtones at: </p><a>https://market.android.com/details?id=com.go.Ringtone.Last02</a>");    
	       sendIntent.putExtra(Intent.EXTRA_TEXT, text);    
	       try {  
	    	Intent chooser = Intent.createChooser(sendIntent, "Send email..");
	           startActivity(chooser);    
	       } catch (ActivityNotFoundException ex) {    
	           Toast.makeText(this, "There are no email clients installed.",Toast.LENGTH_SHORT).show();    
	       }
		
	}
	//查看更多
	private void more(){
		 Uri mUri = Uri.parse("market://search?q=pub:%22Sample%20Publisher%22");
	     Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
	     try {
	     startActivity(mIntent); 
	     } catch (ActivityNotFoundException ex) {
	         Toast.makeText(this, "There is no market app installed.",Toast.LENGTH_SHORT).show();
	     }
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Add the new menu item
	    menu.add(Menu.NONE, Menu.FIRST, 1, "more");
	    menu.add(Menu.NONE, Menu.FIRST + 1, 1, "share");
	    
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case Menu.FIRST:
	        more();
	        break;
	    case Menu.FIRST + 1: 	
	        share();
	        break;
	    }
	    return true;
	}
	@Override
    protected void onResume() {
    	// Requery and notify before the redraw so getCount, getView and the list see rows added or
    	// removed while the activity was paused.
    	myCursor2.requery();
    	((mySimpCurAdapter) myListView.getAdapter()).notifyDataSetChanged();
    	myListView.invalidateViews();
        super.onResume();
    }
    @Override
    protected void onDestroy() { 
    	myCursor2.close();
    	myToDoDB2.close();
    	myMediaPlayer.release();
    	// When the tab is finishing, System.exit(0) ends the whole process before super.onDestroy
    	// runs; a tab that is recreated keeps the process.
    	if (isFinishing())
    		System.exit(0);
        super.onDestroy();
     }
	class mySimpCurAdapter extends BaseAdapter {
	    private int[] valueViewID;
	    private String[] keyString;
		private Cursor myCursor;
	    private Context mContext;
	    private LayoutInflater mInflater;
        /**
         * Copies both arrays, so later changes to the caller's arrays do not reach the adapter.
         */
        public mySimpCurAdapter(Context c, Cursor myCursor, int resource, String[] from, 
                int[] to) {
            this.myCursor = myCursor;
            mContext = c;
            mInflater = (LayoutInflater)mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
            keyString = new String[from.length];
            valueViewID = new int[to.length];
            System.arraycopy(from, 0, keyString, 0, from.length);
            System.arraycopy(to, 0, valueViewID, 0, to.length);
		}
		@Override
		public int getCount() {
			
			// Follows the live cursor, so a requery in deleteTodo2 or onResume changes the row
			// count.
			return myCursor.getCount();
			
		}
		@Override
		public Object getItem(int position) {
			
			// Moves the shared cursor and returns the boolean result of the move, not row data.
			return myCursor.moveToPosition(position);
			
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    public void removeItem(int position) {
	            // Moves relative to the current cursor row; the click handler then repositions
	            // absolutely, so this move does not decide which row gets deleted.
	            myCursor.move(position);
	            notifyDataSetChanged();
	    }
	    
	    private class buttonViewHolder {
	        ImageView icon ,save, stouch;
	        TextView name;
	        LinearLayout l;
	    }
	    
	    buttonViewHolder holder;
	    public Drawable getDrawable(String log){
	    	Drawable drawable = null;
			try {
				InputStream is = getAssets().open(log);
				drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    	 return drawable;
	    }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				holder = (buttonViewHolder) convertView.getTag();
		        } else {
		            convertView = mInflater.inflate(R.layout.item_list,null);
		            holder = new buttonViewHolder();
		            holder.icon = (ImageView) convertView.findViewById(valueViewID[0]);
		            holder.name = (TextView) convertView.findViewById(valueViewID[1]);
		            holder.save = (ImageView) convertView.findViewById(valueViewID[2]);
		            holder.stouch = (ImageView) convertView.findViewById(R.id.stouch);
		            holder.l = (LinearLayout) convertView.findViewById(R.id.bg);
		            convertView.setTag(holder);
	        }
	    			
	        // Every bind repositions the cursor first, because the row click handler and the save
	        // listener leave it elsewhere.
	        myCursor.moveToPosition(position);
	        if(myCursor != null){
	        	String title = myCursor.getString(1);
	        	// Column 2 must hold an integer string, or parseInt throws. Example: "0" gives
	        	// onSdcard false and loads the asset at column 4; "1" shows default_icon.
	        	int type = Integer.parseInt(myCursor.getString(2));
	        	Boolean onSdcard = type != 0;
	        	if(onSdcard)
	        		holder.icon.setBackgroundResource(R.drawable.default_icon);
	        	else
	        		holder.icon.setBackgroundDrawable(getDrawable(myCursor.getString(4)));
	        	holder.name.setText(title);
		        // Every row here is a stored favourite, so the saved image is always shown.
		        holder.save.setBackgroundResource(R.drawable.msave_pre);
		        holder.stouch.setOnClickListener(new saveButtonListener(position));
		        holder.save.setOnClickListener(new saveButtonListener(position));
		        holder.l.setOnClickListener(new android.view.View.OnClickListener() {
		        	public void onClick(View v) {
		        		  Intent intent = new Intent();
		        		  intent.setClass(getApplicationContext(), PlayActivity.class);
		        		  ArrayList<River> list = new ArrayList<River>();
		        		  // Copies all rows in cursor order, so index i in the list is row i and
		        		  // "pos" selects the tapped one. Paths inserted by TabHostTestOne already
		        		  // carry their raw/ and log/ prefixes.
		        		  myCursor.moveToFirst();
		              		
		              		while (myCursor.isAfterLast() == false) {
		              			River river = new River();
		              			int type = Integer.parseInt(myCursor.getString(2));
		            	        	Boolean onSdcard = type != 0;
		            	        	river.setOnSdcard(onSdcard);
		            	        	river.setTitle(myCursor.getString(1));
		            	        	river.setMp3(myCursor.getString(3));
		            	        	river.setLog(myCursor.getString(4));
		              			list.add(river);
		              			myCursor.moveToNext();
		              		}
		        		  intent.putExtra("pos", position);	  
		        		  intent.putExtra("list", list);
		        		  TabHostActivity.execAdsAction(intent); 
					
		        	}
		        });
	        }
	        
		    return convertView;
			}
		   
		  
		   class saveButtonListener implements View.OnClickListener
		    {
		        private int position;
		 
		        saveButtonListener(int pos) {
		            position = pos;
		        }
		 
		        public void onClick(View v) {
		        	int vid = v.getId();
		            if (vid == (holder.save.getId())) {
		                removeItem(position);
		            }
		        	// Reads the id of the tapped row from column 0, deletes it, and tells the list
		        	// of the requeried, shorter cursor before the redraw.
		        	myCursor.moveToFirst();
		        	myCursor.moveToPosition(position);
		        	_id2 = myCursor.getInt(0);
		        	deleteTodo2();
		        	notifyDataSetChanged();
		        	myListView.invalidateViews();
		        }
		    }
	}
	/**
	 * Only acts on a nonzero id; it clears _id2 afterwards so a repeated call deletes nothing.
	 */
	private void deleteTodo2() {
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();
		    _id2 = 0;
		}
	}
}
