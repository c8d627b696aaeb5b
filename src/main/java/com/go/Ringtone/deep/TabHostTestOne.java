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
import android.util.Xml;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TabHostTestOne extends Activity {
	private Cursor myCursor2;
    private ToDoDB_Fav myToDoDB2;
    MediaPlayer myMediaPlayer;
    ListView myListView;
    /**
     * Row id queued for deleteTodo2, with 0 meaning nothing is queued.
     */
    private int _id2;
    Boolean exist2;
    getFav fav;
    /**
     * Built once in onCreate; the adapter reads it by list position, so row position and list
     * index always match.
     */
    ArrayList<River> FileList;
    ArrayList<String>saveList;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host_view1);
        myListView = (ListView)findViewById(R.id.listView1);
        fav = getFav.getInstance(this);
        saveList = fav.getFavItem();
        myMediaPlayer = new MediaPlayer();
        myToDoDB2 = new ToDoDB_Fav(this);
		myCursor2 = myToDoDB2.select();
		// parse1 returns whatever items were completed before any parse or IO error, so a bad
		// asset gives a short or empty list rather than an exception.
		FileList = parse1("nameList.xml");
	    mySimpCurAdapter listAdapter = new mySimpCurAdapter();
		myListView.setAdapter(listAdapter);
    }
    
	//分享給朋友  
	private void share(){
		// A mailto URI with an empty address makes ACTION_SENDTO offer only email apps and leaves
		// the recipient for the user to fill in.
		Uri uri = Uri.fromParts("mailto","", null);    
	       Intent sendIntent = new Intent(Intent.ACTION_SENDTO,uri);    
	       sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out \"Top Moto Ringtones\"");    
	       Spanned text = Html.fromHtml("<p>please check out Top Popular 3D Piano Ringtones at: </p><a>https://market.android.com/details?id=com.go.Ringtone.Last02</a>");    
	       sendIntent.putExtra(Intent.EXTRA_TEXT, text);    
	       try {    
	    	// Without a matching email app, the chooser launch throws ActivityNotFoundException,
	    	// which becomes a toast instead of a crash.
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
	    // These ids, Menu.FIRST and Menu.FIRST + 1, are the values onOptionsItemSelected switches
	    // on.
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
	    // Returns true for every item id, including ones the switch does not handle.
	    return true;
	}
    /**
     * Walks the XML with a pull parser. Each item start tag begins a new River, and its title,
     * mp3, icon and log children fill fields. The closing item tag stores the River. Tags outside
     * an item are skipped because river is null there. Example:
     * <item><title>A</title><mp3>a.mp3</mp3></item> yields one River with title "A" and mp3
     * "raw/a.mp3".
     */
    private ArrayList<River> parse1(String xmlPath) {
        ArrayList<River> rivers = new ArrayList<River>();
        River river = null;
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            final String RIVER = "item";
			InputStream inputStream = getResources().getAssets().open(xmlPath);
			xmlParser.setInput(inputStream, "utf-8");
            int evtType=xmlParser.getEventType();
            while(evtType!=XmlPullParser.END_DOCUMENT){
                switch(evtType){
                    case XmlPullParser.START_TAG:
                        String tag = xmlParser.getName();
                        if(tag.equalsIgnoreCase(RIVER)){                        
                        	river=new River(); 

                        }else if(river!=null){
	                        // nextText consumes the element's text and leaves the parser on that
	                        // child's END_TAG, so the END_TAG case only ever matches the closing
	                        // item tag.
	                        String nextText = xmlParser.nextText();
	                        if(tag.equalsIgnoreCase("title")){ 
	                        	river.setTitle(nextText); 
	                        }else if(tag.equalsIgnoreCase("mp3")){
	                        	 
	                        	river.setMp3("raw/" + nextText);	                        	
	                        }else if(tag.equalsIgnoreCase("icon")){
	                        	river.setIcon("log/" + nextText); 
	                        }else if(tag.equalsIgnoreCase("log")){
	                        	river.setLog("log/" + nextText); 
	                        }
                        } 
                        break;
                    case XmlPullParser.END_TAG:
                        if(xmlParser.getName().equalsIgnoreCase(RIVER)&&river!=null){
                        	// Every entry from the asset gets onSdcard false, and river is reset so
                        	// stray child tags after the item are ignored.
                        	river.setOnSdcard(false);
                        	rivers.add(river);
                        	river = null;
                        } 
                        break;
                }
                evtType=xmlParser.next(); 
            }
            inputStream.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
 
        return rivers;
    }
    public String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4096-byte chunks until read returns -1, then decodes all the bytes at once with the
		// platform default charset.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString();
	}
	@Override
    protected void onResume() {
    	// Reloads saveList and redraws the visible rows so the save icons match the current
    	// favourites when the activity comes back to the front.
    	saveList = fav.getFavItem();
    	myListView.invalidateViews();
        super.onResume();
    }
	@Override
	protected void onDestroy() {
		myCursor2.close();
		myToDoDB2.close();
		myMediaPlayer.release();
		super.onDestroy();
	}
	/**
	 * Acts as a toggle. It scans every cursor row for a column 3 equal to mp3; on a match it
	 * queues that row's id and deletes it. Otherwise it inserts a new row with a false flag.
	 * Example: if "raw/a.mp3" is already stored with id 7, _id2 becomes 7 and row 7 is removed.
	 */
	private void addTodo2(String title, String mp3, String icon,String log) {
		
		myCursor2.moveToFirst();
		while (myCursor2.isAfterLast() == false) {
			if (mp3.equals(myCursor2.getString(3))){
				_id2 = myCursor2.getInt(0);
				exist2 = true;
				deleteTodo2();
				return;
			} else 
				myCursor2.moveToNext();
		}
		
		myToDoDB2.insert(title, false,mp3,icon,log);
		// Requery so the next scan by addTodo2 sees the row just inserted.
		myCursor2.requery();
		_id2 = 0;
		
	}
	/**
	 * Does nothing while _id2 is 0. After deleting it requeries the cursor and clears _id2 back to
	 * 0.
	 */
	private void deleteTodo2() {
		if (_id2 != 0) {
			myToDoDB2.delete(_id2);
			myCursor2.requery();

		    if(!exist2){
		    	exist2 = false;
		    }
			_id2 = 0;
		}
	}
	/**
	 * Adapter backed by FileList; the item id is simply the position.
	 */
	class mySimpCurAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    /**
	     * Order matters: getView reads index 0 as the icon, 1 as the name and 2 as the save image.
	     */
	    private int[] valueViewID = { R.id.icon, R.id.name ,  R.id.save};
        public mySimpCurAdapter() {
            mInflater = (LayoutInflater)getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        }
		@Override
		public int getCount() {
			
			return FileList.size();
			
		}
		@Override
		public Object getItem(int position) {
			
			return FileList.get(position);
			
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	    /**
	     * The position argument is ignored; this only asks the list to rebind.
	     */
	    public void removeItem(int position) {
	            notifyDataSetChanged();
	    }
	    
	    private class buttonViewHolder {
	        ImageView icon ,save, stouch;
	        TextView name;
	        LinearLayout l;
	    }
	    
	    /**
	     * Shared by all rows and overwritten on every getView. saveButtonListener only reads
	     * holder.save.getId(), which is the same for every row because all rows inflate item_list.
	     */
	    buttonViewHolder holder;
	    /**
	     * Loads an asset image by path; an IOException is printed and null is returned, leaving
	     * the icon without a background.
	     */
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
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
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
	    			
	        	String title = FileList.get(position).getTitle();
		    	String icon = FileList.get(position).getIcon();
		    	String path = FileList.get(position).getMp3();
		    	holder.icon.setBackgroundDrawable(getDrawable(icon));
		    	holder.name.setText(title);
	        	// The saved look is decided by the mp3 path, the same key addTodo2 matches in
	        	// column 3.
	        	if(saveList.contains(path))
	        	holder.save.setBackgroundResource(R.drawable.msave_pre);
	        	else
	        	holder.save.setBackgroundResource(R.drawable.msave);
		        // A new listener per bind captures the current position, so a recycled view never
		        // acts on the row it showed before.
		        holder.stouch.setOnClickListener(new saveButtonListener(position));
		        holder.save.setOnClickListener(new saveButtonListener(position));
		        holder.l.setOnClickListener(new android.view.View.OnClickListener() {
		        	public void onClick(View v) {
		        		  Intent intent = new Intent();
		        		  intent.setClass(getApplicationContext(), PlayActivity.class);
		        		  // The list travels as a Serializable extra, so every River in it must be
		        		  // serializable when the intent is sent.
		        		  intent.putExtra("list", FileList);
		        		  intent.putExtra("pos", position);    
		        		  // The launch goes through TabHostActivity.execAdsAction instead of
		        		  // startActivity.
		        		  TabHostActivity.execAdsAction(intent);
					
				}
		        });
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
		        	// Toggles the tapped entry in the table, then reloads saveList so the redraw
		        	// shows the new saved state.
		        	River river = FileList.get(position);
		        	addTodo2(river.getTitle(),river.getMp3(),river.getIcon(),river.getLog());
		        	saveList = fav.getFavItem();
		        	myListView.invalidateViews();
		        }
		    }
	}
}
