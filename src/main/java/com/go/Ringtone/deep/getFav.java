/*
 * Process-wide singleton that keeps the favourites helper and a cursor over it in static fields.
 * getInstance creates them on the first call with the given context and only requeries the cursor
 * on later calls. getFavItem rebuilds and returns the list of favourite mp3 paths.
 */
package com.go.Ringtone.deep;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class getFav {
	   private static getFav instance;
	   /**
	    * Every getFavItem call returns this same list object and clears it first, so a caller
	    * holding it sees it change.
	    */
	   static ArrayList<String> listitem;
	   private static ToDoDB_Fav myToDoDB;
	   private static Cursor myCursor;
	   
	   static getFav getInstance(Context context){
	   if (instance == null) {
		   instance = new getFav();
		   myToDoDB = new ToDoDB_Fav(context);
		   myCursor = myToDoDB.select();
		   listitem = new ArrayList<String>(); 
	       
      }else{
      myCursor.requery();	
      }
	      return instance;
	   }
	   
	   /**
	    * Closes the shared cursor and database helper and returns the existing instance, which
	    * stays set.
	    */
	   static getFav close (Context context){	
		myCursor.close();
		myToDoDB.close();
		   return instance;
	}
	 public ArrayList<String> getFavItem(){
		listitem.clear();
		// Requery first so that rows added or deleted through another helper instance are
		// included.
		myCursor.requery();
		myCursor.moveToFirst();
		while (!myCursor.isAfterLast()) {
			// column 3 holds the mp3 path
		    listitem.add(myCursor.getString(3));
			myCursor.moveToNext();			
		}
		
		return listitem;
		
	 }


       
}
