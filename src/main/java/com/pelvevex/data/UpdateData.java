/*
 * Writes changes to existing notes in the shared database and sets Global.isUpdate after each
 * write.
 */
package com.pelvevex.data;

import android.content.ContentValues;
import android.content.Context;

import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Global;

public class UpdateData {

	/**
	 * Rewrites every editable column of the row with item.mId and collapses doubled attachment
	 * markers in content. A null content is replaced with an empty string on the model itself, not
	 * only in the stored value.
	 */
	public static void updateItem(final Context context, ItemModel item){
		ContentValues values = new ContentValues();
		values.put("Alphabet", item.mAlphabet);	
		item.mContent = item.mContent == null ? "" : item.mContent;
		values.put("Content", item.mContent.replace("[Attach file][Attach file]", "[Attach file]"));	
		values.put("Date", item.mDate);	
		values.put("IDColor", item.mIdColor);	
		values.put("Time", item.mTime);	
		values.put("Title", item.mTitle);
		Global.initDataBase(context);
		Global.sDB.mLocalDatabase.update("Item", values, "ID=" + item.mId, null);
		Global.isUpdate = true;
	}
	/**
	 * InsertData.insertItem calls this for duplicates. Every row with this exact title and content
	 * gets the new color, alphabet, date and time, while title and content stay unchanged.
	 */
	static void updateItemTime(String idColor, String alphabet, String date,String time, String title, String content){
		ContentValues values = new ContentValues();
		values.put("Alphabet", alphabet);	
		values.put("Date", date);	
		values.put("IDColor", idColor);	
		values.put("Time", time);	
		Global.sDB.mLocalDatabase.update("Item", values, "Title=? and Content=?", new String[]{title, content});
		Global.isUpdate = true;
	}
}
