/*
 * Deletes notes, their note-list links and whole date groups from the shared database, removing
 * link rows together with the items or lists they refer to.
 */
package com.pelvevex.data;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.pelvevex.utils.Global;

import java.util.ArrayList;

public class RemoveData {
	/**
	 * Any failure, including one inside initDataBase, is reported only as an error toast.
	 */
	public static void deleteItem(Context context, String id){
		try {
			Global.initDataBase(context);
			Global.sDB.mLocalDatabase.delete("Item", "ID=?", new String[]{id});
			deleteNoteListItem(id);
		} catch (Exception e) {
			Toast.makeText(context, "error", Toast.LENGTH_LONG).show(); 	}
	}
	public static void deleteNoteListItem(String itemId){
		if(Global.sDB == null || Global.sDB.mLocalDatabase == null)
			return ;		
		Global.sDB.mLocalDatabase.delete("note_list_item", "item_id=?", new String[]{itemId});

	}
	/**
	 * Link rows are removed first, then the list row itself.
	 */
	public static void deleteNoteList(String name){
		Global.sDB.mLocalDatabase.delete("note_list_item", "note_list_id=?", new String[]{name});
		Global.sDB.mLocalDatabase.delete("note_list", "name=?", new String[]{name});
	}
	/**
	 * Deletes the first remove date groups in getGroups order, which puts the dates with the
	 * newest Time first. remove is capped at the group count, so asking for 10 with 4 dates
	 * deletes 4.
	 */
	public static void removeDates(final Context context, int remove){
		try {
			Global.initDataBase(context);
			{
				ArrayList<String> listDate = SelectData.getGroups();
				int size = listDate.size();
				if(remove > size) remove = size;
				for(int i = 0; i < remove; i++){
					// Links must go before the items, because the subquery finds item IDs by date
					// and returns nothing once those items are deleted.
					deleteNoteListItemByDate(listDate.get(i));
					Global.sDB.mLocalDatabase.delete("Item", "Date = ?", new String[]{listDate.get(i)});
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "error", Toast.LENGTH_LONG).show(); 	}
	}
	private static void deleteNoteListItemByDate(String date){
		String query = "delete from note_list_item"
				+ " Where item_id IN (Select it.ID from Item it where it.Date=?);";
		// The delete statement is run through rawQuery, and moving the cursor makes SQLite step
		// it.
		Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{date});
		if(cursor != null){
			try{
				cursor.moveToFirst();
				cursor.close();
			}catch(Exception e){}
		}
	}
}
