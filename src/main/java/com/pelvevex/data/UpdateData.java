package com.pelvevex.data;

import android.content.ContentValues;
import android.content.Context;

import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Global;

public class UpdateData {

	public static void updateItem(final Context context, ItemModel itemModels){
		ContentValues values = new ContentValues();
		values.put("Alphabet", itemModels.mAlphabet);	
		itemModels.mContent = itemModels.mContent == null ? "" : itemModels.mContent;
		values.put("Content", itemModels.mContent.replace("[Attach file][Attach file]", "[Attach file]"));	
		values.put("Date", itemModels.mDate);	
		values.put("IDColor", itemModels.mIdColor);	
		values.put("Time", itemModels.mTime);	
		values.put("Title", itemModels.mTitle);
		Global.initDataBase(context);
		Global.sDB.mLocalDatabase.update("Item", values, "ID=" + itemModels.mId, null);
		Global.isUpdate = true;
	}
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
