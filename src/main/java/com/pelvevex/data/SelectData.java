/*
 * Reads notes and note lists from the shared database into ItemModel and NoteListModel objects.
 * The row mappers getItem and getNoteList read columns by position, so every query must return
 * Item or note_list columns first, in table order; list queries must also put a size column third.
 * Items are searched a page at a time, with optional filtering by list. The exist checks support
 * InsertData's duplicate handling, and getGroups feeds RemoveData's date cleanup.
 */
package com.pelvevex.data;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.pelvevex.model.EditFontModel;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import java.util.ArrayList;

public class SelectData {

	/**
	 * Maps columns 0 to 6 in Item table order and parses the stored content through JsonData. It
	 * uses IDColor as an index into Key.COLOR_LIST for the display color, and loads the item's
	 * list links from the shared database. Any exception, such as a non-numeric IDColor or an
	 * out-of-range index, returns null, and callers skip that row.
	 */
	static ItemModel getItem(Cursor cursor){
		try{
			ItemModel item = new ItemModel();
			item.mId = cursor.getInt(0);
			item.mIdColor = cursor.getString(1);
			item.mAlphabet = cursor.getString(2);
			item.mDate = cursor.getString(3);
			item.mTime = cursor.getString(4);
			item.mTitle = cursor.getString(5);
			item.mContent = cursor.getString(6);
			item.mContent = JsonData.parseContent(item.mContent);
			item.mColor = Key.COLOR_LIST[Integer.parseInt(item.mIdColor)];
			item.mNoteList = getNoteListByItem(item.mId + "");
			return item;
		}catch(Exception e){ return null; }
	}
	/**
	 * Expects name, Color and a size count in columns 0 to 2; the list queries here add size as a
	 * computed third column.
	 */
	static NoteListModel getNoteList(Cursor cursor){
		try{
			NoteListModel noteList = new NoteListModel();
			noteList.mName = cursor.getString(0);
			noteList.mColor = cursor.getString(1);
			noteList.mSize = cursor.getInt(2);
			return noteList;
		}catch(Exception e){ return null; }
	}

	/**
	 * Returns up to 50 items starting at offset index whose title contains word, or whose content
	 * does once the empty-text and attachment markers are removed. order and type are concatenated
	 * into the ORDER BY clause, with Time desc breaking ties. For example, index 100 yields rows
	 * 101 to 150 of the sorted result. A noteListDisplay other than empty or All limits results to
	 * items linked to that list name.
	 */
	public static ArrayList<ItemModel> getItems(final Activity activity, String word, String order, String type, int index, String noteListDisplay){
		ArrayList<ItemModel> items = new ArrayList<>();

		String like = "%" + word + "%";
		// Markers are stripped inside SQL so that their text never matches a search word.
		String content = "replace(replace(Content, '[EMPTY_TEXT_FLAG]', ''), '[Attach file]', '')";
		String query = "SELECT * FROM Item where (" + content + " like ?) or (Title like ?) ORDER BY " + order + type+ ", Time desc limit " + index + ",50";
		String[] args = new String[]{like, like};
		if(!noteListDisplay.equals("") && !noteListDisplay.equals("All")){
			query = "SELECT it.* FROM Item it, note_list_item nli where "
					+ "((" + content + " like ?) or (it.Title like ?))" +
					" and nli.item_id=it.ID" +  
					" and nli.note_list_id=?" +
					" ORDER BY " + order + type + ", Time desc limit " + index + ",50";
			args = new String[]{like, like, noteListDisplay};
		}
		try{
			// This reader opens the handle on demand; the other readers here expect it to exist
			// already.
			if(Global.sDB == null || Global.sDB.mLocalDatabase == null)
				Global.initDataBase(activity.getApplicationContext());
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, args);
			ItemModel item = null;
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						item = getItem(cursor);
						if(item != null){
							// Each returned item gets its own EditFontModel, built from the
							// activity and the item ID.
							item.mEditFontModel = new EditFontModel(activity, item.mId);
							items.add(item);
						}
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(activity, "error please reopen", Toast.LENGTH_LONG).show(); 
			System.exit(0);
		}
		return items;
	}
	/**
	 * Returns lists whose name contains word, with size counting their item links. Because of the
	 * inner join, a list with no linked items is left out.
	 */
	public static ArrayList<NoteListModel> getNoteLists(String word){
		ArrayList<NoteListModel> noteLists = new ArrayList<>();
		String query = "SELECT nl.*,count(nli.ID) as size FROM note_list nl,note_list_item nli where (nl.name like ? and nl.name=nli.note_list_id) GROUP BY nl.name ORDER BY nl.name";

		NoteListModel noteList = null;
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{"%" + word + "%"});
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						noteList = getNoteList(cursor);
						if(noteList != null)
							noteLists.add(noteList);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return noteLists;
	}

	/**
	 * Same query as the public overload, but run against the shared handle; getItem uses it. size
	 * is fixed at 0 because only names and colors are needed.
	 */
	private static ArrayList<NoteListModel> getNoteListByItem(String id){
		ArrayList<NoteListModel> noteLists = new ArrayList<>();
		String query = "SELECT nl.*, 0 as size FROM note_list nl,note_list_item nli where (nli.item_id= ? and nl.name=nli.note_list_id) GROUP BY nl.name ORDER BY nl.name";

		NoteListModel noteList = null;
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{id});
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						noteList = getNoteList(cursor);
						if(noteList != null)
							noteLists.add(noteList);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return noteLists;
	}
	/**
	 * Takes an explicit database so that transferData can read links from the source database
	 * before the items are copied.
	 */
	public static ArrayList<NoteListModel> getNoteListByItem(SQLiteDatabase database,String id){
		ArrayList<NoteListModel> noteLists = new ArrayList<>();
		String query = "SELECT nl.*, 0 as size FROM note_list nl,note_list_item nli where (nli.item_id= ? and nl.name=nli.note_list_id) GROUP BY nl.name ORDER BY nl.name";

		NoteListModel noteList = null;
		try{
			Cursor cursor = database.rawQuery(query, new String[]{id});
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						noteList = getNoteList(cursor);
						if(noteList != null)
							noteLists.add(noteList);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return noteLists;
	}

	/**
	 * Fills the model straight from the columns, without JsonData parsing or list links; when no
	 * row has the ID, the empty ItemModel is returned unchanged.
	 */
	public static ItemModel GetItem(int id){
		ItemModel item = new ItemModel();
		String query = "SELECT * FROM Item WHERE ID = " + id;
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, null);
			if(cursor != null)
				cursor.moveToFirst();
			if(cursor.moveToFirst()){
				do{
					item.mId = cursor.getInt(0);
					item.mIdColor = cursor.getString(1);
					item.mAlphabet = cursor.getString(2);
					item.mDate = cursor.getString(3);
					item.mTime = cursor.getString(4);
					item.mTitle = cursor.getString(5);
					item.mContent = cursor.getString(6);
					item.mColor = Key.COLOR_LIST[Integer.parseInt(item.mIdColor)];
				}while(cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){ e.printStackTrace(); }
		return item;
	}
	/**
	 * Requires an exact match on both title and content; a query error counts as not existing.
	 */
	static boolean isItemExist(String title, String content){
		String query = "SELECT * FROM Item WHERE Title =? and Content=?";
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{title, content});
			if(cursor != null){
				if(cursor.moveToFirst()){
					cursor.close();
					return true;
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return false;
	}		
	static boolean isNoteListExist(String name){
		String query = "SELECT * FROM note_list WHERE name =?";
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{name});
			if(cursor != null){
				if(cursor.moveToFirst()){
					cursor.close();
					return true;
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return false;
	}
	static boolean isNoteListItemExist(String name, String itemid){
		String query = "SELECT * FROM note_list_item WHERE note_list_id =? and item_id=?";
		try{
			Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{name, itemid});
			if(cursor != null){
				if(cursor.moveToFirst()){
					cursor.close();
					return true;
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return false;
	}
	
	/**
	 * Returns the distinct Date strings, ordered by the largest Time in each group read as an
	 * integer, newest first.
	 */
	static ArrayList<String> getGroups(){
		ArrayList<String> listDate = new ArrayList<>();
		Cursor cursor = Global.sDB.mLocalDatabase.rawQuery("SELECT Date FROM Item GROUP BY Date ORDER BY max(CAST(Time AS integer)) desc " , null);
		try{
			if(cursor != null)
				cursor.moveToFirst();
			if(cursor.moveToFirst()){
				do{
					listDate.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}catch(Exception e){}
		return listDate;	
	}
	/**
	 * Returns the first match mapped through getItem, or a new ItemModel when nothing matches;
	 * transferData treats an mId of 0 as no match.
	 */
	public static ItemModel getItemByTimeAndContent(String time, String title, String content){
		ItemModel item = new ItemModel();
		String query = "SELECT * FROM Item" 
				+ " where Content=?" 
				+ " and Title= ?" 
				+ " and Time= ?";
		Cursor cursor = null;
		try{
			cursor = Global.sDB.mLocalDatabase.rawQuery(query, new String[]{content, title, time});
			if(cursor != null){
				if(cursor.moveToFirst()){
					item = getItem(cursor);
				}
				cursor.close();
			}
		}catch(Exception e){ e.printStackTrace(); }
		return item;	
	}


}
