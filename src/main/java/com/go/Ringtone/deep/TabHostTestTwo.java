/*
 * Lists the device's audio files from the media store, leaving out any under a MyRingtones folder,
 * and lets the user mark each one as a favourite or open a player. onCreate queries the media
 * store into myCursor, and the list adapter reads counts and rows straight from that cursor. A
 * second cursor over the favourites table drives the toggle in addTodo2. saveList caches the
 * favourite paths from getFav and picks each row's save icon; it is reloaded on resume and after
 * every toggle, then invalidateViews redraws the rows.
 */
package com.go.Ringtone.deep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.go.Ringtone.Last02.R;
import com.go.Ringtone.Last02.TabHostActivity;

import java.io.IOException;
import java.util.ArrayList;

public class TabHostTestTwo extends Activity {

	/**
	 * Favourites database and cursor used only by addTodo2 and deleteTodo2; the cursor is
	 * requeried after each insert or delete so the next toggle scans current rows.
	 */
	private ToDoDB_Fav myToDoDB2;
	private Cursor myCursor2;
	/**
	 * Carries the row id found by addTodo2 into deleteTodo2; 0 means no row, a value autoincrement
	 * ids never take.
	 */
	private int _id2;
	Boolean exist2 ;
	getFav fav;
	/**
	 * Static, so it keeps its value across instances; it is true only when external storage is
	 * mounted, and the list, resume and menu work all check it.
	 */
	static Boolean storageMounted = false;
	 /**
	  * Mp3 paths of the current favourites from getFav; getView checks each row's path against
	  * this list.
	  */
	 ArrayList<String> saveList;
	Cursor myCursor;
	MediaPlayer myMediaPlayer;
	ListView myListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host_view2);
       String sdStatus = Environment.getExternalStorageState();
				storageMounted = sdStatus.equals(Environment.MEDIA_MOUNTED);
				
	myToDoDB2 = new ToDoDB_Fav(this);
	myCursor2 = myToDoDB2.select();	
	fav = getFav.getInstance(this);
	saveList = fav.getFavItem();
	myListView = (ListView) findViewById(R.id.listView1);
	myMediaPlayer = new MediaPlayer();
    // The selection drops any media whose file path contains a MyRingtones directory, and rows are
    // sorted by title key.
    String st = "_data not like '%/MyRingtones/%'";
    System.out.println(st);
    myCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, st, null, MediaStore.Audio.Media.TITLE_KEY);            
    startManagingCursor(myCursor); 
    if(storageMounted){
    // The adapter copies the from keys but never reads them; getView reads the to ids by index 0
    // to 2 as the icon, title and save views.
    String[] from=new String[]{"1", "title", "3"};
	int[] to=new int[]{R.id.icon, R.id.name, R.id.save};                                   
	mySimpCurAdapter listAdapter = new mySimpCurAdapter(this, R.layout.item_list, from, to);
    myListView.setAdapter(listAdapter);
    }
	}
	
    /**
     * Favourites may change while the activity is paused, so the path list is reloaded and the
     * visible rows are redrawn.
     */
    protected void onResume() {
		super.onResume();
        if(storageMounted){
       	 saveList = fav.getFavItem();
		myListView.invalidateViews();
        }
	}
	    
	protected void onDestroy() {
		myCursor.close();
		myCursor2.close();
		myToDoDB2.close();
		myMediaPlayer.release();
		// The process is ended only when the tab is finishing, not when it is recreated.
		if (isFinishing())
			System.exit(0);
		super.onDestroy();
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "refresh");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true only when storage is mounted; refresh asks the media scanner to scan the storage
	 * root, then requeries the list cursor, tells the list its rows changed and redraws.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
       if(storageMounted){
		b = true;
		switch (item.getItemId()) {
		case Menu.FIRST:
			MediaScannerConnection.scanFile(this,
					new String[] { Environment.getExternalStorageDirectory().toString() }, null, null);
			myCursor.requery();
			((mySimpCurAdapter) myListView.getAdapter()).notifyDataSetChanged();
			myListView.invalidateViews();
			break;
      }
		}
		return b;
	}  
	/**
	 * Reads the activity's myCursor directly, so requerying that cursor and invalidating views is
	 * how the list updates.
	 */
	class mySimpCurAdapter extends BaseAdapter {

        public mySimpCurAdapter(Context c, int resource, String[] from, int[] to) {
            this.mContext = c;
            mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            keyString = new String[from.length];
            valueViewID = new int[to.length];
            System.arraycopy(from, 0, keyString, 0, from.length);
            System.arraycopy(to, 0, valueViewID, 0, to.length);
        }
        
        public int getCount() {
            return myCursor.getCount();
        }

        /**
         * Returns whether the cursor could move to the position, not a row object, and leaves the
         * shared cursor on that row.
         */
        public Object getItem(int position) {
            return myCursor.moveToPosition(position);
        }

        public long getItemId(int position) {
            return position;
        }
              
         /**
          * Cursor.move is relative, so this shifts the shared cursor by position rows from where
          * it is, then notifies the list.
          */
         public void removeItem(int position) {                    
                myCursor.move(position);                                    
                notifyDataSetChanged();                   
         } 
         
     	/**
     	 * Decodes an asset image into a drawable; on IOException it prints the stack trace and
     	 * returns null.
     	 */
     	public Drawable getDrawable(String log) {
    		Drawable drawable = null;
    		try {
    			drawable = new BitmapDrawable(BitmapFactory
    					.decodeStream(getAssets().open(log)));
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

    		return drawable;

    	}

        /**
         * Reuses a recycled row and its tagged holder, or inflates item_list and caches the child
         * views. Listeners are rebuilt on every bind so they carry this position, because a
         * recycled view may have shown another row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                holder = (buttonViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_list, null);
                holder = new buttonViewHolder();
                holder.icon = (ImageView) convertView.findViewById(valueViewID[0]);
                holder.name = (TextView) convertView.findViewById(valueViewID[1]);
                holder.save = (ImageView) convertView.findViewById(valueViewID[2]);
                holder.stouch = (ImageView) convertView.findViewById(R.id.stouch);
                holder.l = (LinearLayout)convertView.findViewById(R.id.bg);
                convertView.setTag(holder);
            }
            String title,path;
            // All readers share one cursor, so it must be moved to this row before columns are
            // read; listeners and getItem also move it.
            myCursor.moveToPosition(position);
            if (myCursor != null) {
          	  title = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
          	  path  = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                holder.icon.setBackgroundResource(R.drawable.default_icon);
                holder.name.setText(title);
                // Rows whose path is in saveList get the msave_pre icon and all others get msave.
                if(!saveList.contains(path)){
                holder.save.setBackgroundResource(R.drawable.msave);
                }else{
                holder.save.setBackgroundResource(R.drawable.msave_pre);
                }
                holder.stouch.setOnClickListener(new saveButtonListener(position));
                holder.save.setOnClickListener(new saveButtonListener(position));
                // A row tap walks the cursor from the first row so the player receives every
                // listed track with its title and file path; position indexes that list because
                // both follow the same cursor order.
                holder.l.setOnClickListener(new View.OnClickListener() {		
    				@Override
    				public void onClick(View v) {
    					  Intent intent = new Intent();
    						intent.setClass(getApplicationContext(), PlayActivity.class);         
    						ArrayList<River> list=new ArrayList<River>();
    						myCursor.moveToFirst();	
    						 while (!myCursor.isAfterLast()) {	
    							 
    					          	River river = new River();	
 									river.setOnSdcard(true);
    					          	river.setTitle(myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
    					          	river.setMp3(myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));	    	
    					          	list.add(river); 
    					
    					            myCursor.moveToNext();	
    					                     
									
								}			
    						intent.putExtra("pos", position);
    						intent.putExtra("list",list);
    					TabHostActivity.execAdsAction(intent);
    						
    				} 
    			}); 
            }
            return convertView;
        }
        private String[] keyString;
        private int[] valueViewID;
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Holds the views of the last row bound, not a per-row value; saveButtonListener uses it
         * only for the save view's id, which is the same in every row.
         */
        private buttonViewHolder holder;
        private class buttonViewHolder {
            ImageView icon;
            TextView name;
            ImageView save;
            ImageView stouch; 		
            LinearLayout l;            
        }
        
  
           /**
            * Toggles the favourite for the stored position: reads that row's title and path, lets
            * addTodo2 insert or delete, then reloads saveList and redraws so the icon flips.
            */
           class saveButtonListener implements View.OnClickListener { 
             
              private int position; 
              saveButtonListener(int pos) { 
                   position = pos; 
              } 

              public void onClick(View v) { 
            	   int vid = v.getId(); 
                 // Only a click on the save view runs removeItem; a click on stouch skips it.
                 if (vid == holder.save.getId()) {  
                      removeItem(position);  
                 }                 

         		 myCursor.moveToFirst();	    		
         	     // removeItem may have moved the cursor, so it is put back on this listener's row
         	     // before reading.
         	     myCursor.moveToPosition(position);       
                 final String title = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                 final String url = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)); 
                 addTodo2(title,url,null,null);    
                 saveList = fav.getFavItem();
            	 myListView.invalidateViews();
               } 
        }
    } 

	
	 private void addTodo2(String title,String mp3,String icon,String log) {
			myCursor2.moveToFirst();
		        while (!myCursor2.isAfterLast() ) {
		        	if(mp3.equals(myCursor2.getString(3))){
		        		_id2 = myCursor2.getInt(0);
		        		exist2 = true;
		        		deleteTodo2();
		        		return ;
		        	}else{
		        		  myCursor2.moveToNext();
		        	}            
		        }		        
		        myToDoDB2.insert(title,true,mp3,icon,log);
			// Requery so the next toggle sees the new row.
			myCursor2.requery();
			_id2 = 0;			
	}
	
	/** 刪除新增事件 */
	 private void deleteTodo2(){
		// An id of 0 means no match was recorded, so nothing is deleted.
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();
			if(!(exist2))
			exist2=false;
			_id2 = 0;
		}
	}

	String getFirstMp3() {
		return "tilte";
	}	

	
}
