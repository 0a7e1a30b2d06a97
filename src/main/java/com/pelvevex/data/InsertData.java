/*
 * Adds notes and note-list links through the shared Global.sDB handle. Each write checks for an
 * existing match first, so repeated calls update or skip instead of adding duplicate rows.
 */
package com.pelvevex.data;

import android.content.ContentValues;

import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import java.util.Random;

public class InsertData{
	/**
	 * Returns the new row's ID as a string. It returns "0" when there is no database, or when a
	 * row with the same title and content exists; in that case the existing row's color, alphabet,
	 * date and time are overwritten. Doubled attachment markers are collapsed before both the
	 * duplicate check and the insert.
	 */
	public static String insertItem(String id_color, String alphabet, String date, String time, String title, String content){
		if(Global.sDB == null || Global.sDB.mLocalDatabase == null)
			return "0";
		content = content == null ? "" : content;
		content = content.replace("[Attach file][Attach file]", "[Attach file]");
		if(!SelectData.isItemExist(title, content)){
			ContentValues values = new ContentValues();
			values.put("IDColor", id_color);
			values.put("Date", date);
			values.put("Alphabet", alphabet);
			values.put("Time", time);
			values.put("Title", title);

			values.put("Content", content);
			Global.sDB.mLocalDatabase.insert("Item", null, values);
			Global.isUpdate = true;

			// The ID is read back by time, title and content rather than taken from the insert
			// result.
			ItemModel item = SelectData.getItemByTimeAndContent(time, title, content);
			return item.mId + "";
		}else{
			UpdateData.updateItemTime(id_color,alphabet, date, time, title, content);
		}
		return "0";
	}
	/**
	 * Creates the list if needed before adding the item link, and adds the link only once.
	 */
	public static void insertNoteList(String itemId, String noteListName){
		if(Global.sDB == null)
			return ;
		insertNoteList(noteListName);
		if(!SelectData.isNoteListItemExist(noteListName, itemId)){
			ContentValues values = new ContentValues();
			values.put("item_id", itemId);
			values.put("note_list_id", noteListName);
			Global.sDB.mLocalDatabase.insert("note_list_item", null, values);
		}
	}
	private static void insertNoteList(String name){
		if(!SelectData.isNoteListExist(name)){
			ContentValues values = new ContentValues();
			values.put("name", name);
			// A new list gets a random color from Key.COLOR_BAR; an existing list keeps its color.
			values.put("Color", Key.COLOR_BAR[new Random().nextInt(Key.COLOR_BAR.length)]);
			Global.sDB.mLocalDatabase.insert("note_list", null, values);
		}
	}


}
