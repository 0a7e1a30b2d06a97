/*
 * Opens the notes SQLite database and makes sure its Item, note_list and note_list_item tables
 * exist. When the MainData folder in external storage can be written, it uses a file under
 * Key.SDCARD_PATH; otherwise it uses the app-private database. On a first external open it either
 * seeds the file from the bundled asset or builds the schema, then imports rows from an older
 * StickerNote database through transferData. That import writes through InsertData, which uses
 * Global.sDB, so the copied rows land here only when Global.sDB is this instance with its handle
 * already set.
 */
package com.pelvevex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.format.Time;
import android.widget.Toast;

import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.Key;

import java.io.File;

public class DataBase {
	/**
	 * Stays null until openOrCreateLocalDatabase opens a database; the static insert, select,
	 * update and remove helpers reach it through Global.sDB.
	 */
	public SQLiteDatabase mLocalDatabase = null;
	/**
	 * Returns false only when opening the external file throws. The private-storage branch returns
	 * true once its open call returns, and it also repoints Key.SDCARD_PATH and Key.BACKUP_PATH to
	 * the app database folder.
	 */
	public boolean openOrCreateLocalDatabase(final Context context) {
		// mkdir creates only the last path segment, so the folder is still missing if its parent
		// is absent.
		File file = new File(Key.SDCARD_PATH);
		if (!file.exists()) {
			file.mkdir();
		}

		// canWrite is false for a folder that does not exist, so a missing MainData folder sends
		// control to the private-storage branch.
		boolean writeable = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MainData").canWrite();
		if (writeable ) {
			File dbFile = new File(Key.SDCARD_PATH + "/notes.db");
			if (!dbFile.exists()) {
				// A copied asset already holds the schema, so only the open is needed; when the
				// copy fails, an empty file is opened and the tables are built here instead.
				if(FileUtils.copyFromAssets(context, "notes.db", Key.SDCARD_PATH)) {
					mLocalDatabase = SQLiteDatabase.openOrCreateDatabase(Key.SDCARD_PATH + "/notes.db", null);
				}else{
					try {
						mLocalDatabase = SQLiteDatabase.openOrCreateDatabase(Key.SDCARD_PATH + "/notes.db", null);
						mLocalDatabase.execSQL("CREATE TABLE Item(ID integer PRIMARY KEY autoincrement,IDColor integer,Alphabet text,Date text,Time text,Title text,Content text);");
						addMoreTable();
					} catch (SQLiteCantOpenDatabaseException e) {
						Toast.makeText(context, "Can't open database", Toast.LENGTH_LONG).show();
						return false;
					}
				}

				// The import runs only when notes.db did not exist before this call, so an
				// existing external database is not imported into a second time.
				String PATH = context.getDatabasePath("StickerNote").getPath();
				transferData(context, true, PATH);
			}else{
				try {
					mLocalDatabase = SQLiteDatabase.openOrCreateDatabase(Key.SDCARD_PATH + "/notes.db", null);
					// An existing file may lack the list tables, so addMoreTable adds them when
					// its probe query fails.
					addMoreTable();
				} catch (SQLiteException e) {
					Toast.makeText(context, "Can't open database", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		} else {
			mLocalDatabase = context.openOrCreateDatabase("notes.db", Context.MODE_PRIVATE, null);
			// addMoreTable returns true only when note_list was missing, and that is taken to mean
			// a brand-new private database: the Item table is created and one welcome note
			// inserted. Time.month is 0-based, so month 2 is written as 3 in the year.month.day
			// Date string.
			if(addMoreTable()) {		
				mLocalDatabase.execSQL("CREATE TABLE Item(ID integer PRIMARY KEY autoincrement,IDColor integer,Alphabet text,Date text,Time text,Title text,Content text);");
				Time time = new Time();
				time.setToNow();
				InsertData.insertItem("3", "D", time.year + "." + (time.month + 1) + "." + time.monthDay, time.toMillis(false) + "", "Xnotes", "Simple and awesome notes");
			}
			// Both keys now point at the folder holding the private notes.db, with backups in its
			// Backup subfolder.
			Key.SDCARD_PATH = context.getDatabasePath("notes.db").getParent();
			Key.BACKUP_PATH = Key.SDCARD_PATH + "/Backup";
		}
		return true;
	}
	// Probes the note list table; creates the list tables when the probe fails.
	private boolean addMoreTable(){
		boolean allowCreate = true;
		try{
			// Any SQL error, such as a missing note_list table, skips the flag change and leaves
			// allowCreate true; the rows of the result are never read.
			Cursor cursor = mLocalDatabase.rawQuery("SELECT * FROM note_list WHERE Color =''", null);
			if(cursor != null){
				cursor.moveToFirst();
				cursor.close();
				allowCreate = false;
			}
		}catch(Exception e){e.printStackTrace();}
		if(allowCreate){
			// note_list keys lists by name, and note_list_item links a list name to an integer
			// item ID.
			mLocalDatabase.execSQL("CREATE TABLE note_list(name text PRIMARY KEY,Color varchar(10));");
			mLocalDatabase.execSQL("CREATE TABLE note_list_item(ID integer PRIMARY KEY autoincrement,note_list_id text,item_id integer);");
		}
		return allowCreate;
	}
	/**
	 * Copies every Item row of the source database into the current one through InsertData, then
	 * re-attaches the old list names to the newly assigned item IDs. When bDBHelper is true, it
	 * opens StickerNote through an SQLiteOpenHelper at version 2; otherwise it opens PATH
	 * directly. Any exception is caught and shown as an Error toast.
	 */
	public void transferData(final Context context, boolean bDBHelper, String PATH){
		try {
			File file = new File(PATH);
			if (file.exists()) {
				SQLiteDatabase sqlData = null ; 
				if(bDBHelper){
					DBHelper dbHelper = new DBHelper(context, "StickerNote", null, 2);
					sqlData = dbHelper.getWritableDatabase();
				}else{
					sqlData = SQLiteDatabase.openDatabase(PATH, null, SQLiteDatabase.OPEN_READWRITE);
				}
				Cursor cursor = sqlData.rawQuery("SELECT * FROM Item" ,  null);
				ItemModel item = null;
				if(cursor != null){
					if(cursor.moveToFirst()){
						do{
							item = SelectData.getItem(cursor);
							if(item != null){
								// Links are read from the source database with the old ID, before
								// insertItem assigns a new one.
								item.mNoteList = SelectData.getNoteListByItem(sqlData, item.mId +"");
								// insertItem skips rows whose title and content already exist and
								// only refreshes their color, alphabet, date and time.
								InsertData.insertItem(item.mIdColor +"", item.mAlphabet, item.mDate, item.mTime, item.mTitle, item.mContent);
								if(item.mNoteList.size() >0){
									// The new ID is looked up by time, title and content; an ID of
									// 0 means no row matched, and the links are then skipped.
									ItemModel tmpItem = SelectData.getItemByTimeAndContent(item.mTime, item.mTitle, item.mContent);
									if(tmpItem.mId != 0){
										for(NoteListModel note : item.mNoteList){
											InsertData.insertNoteList(tmpItem.mId + "", note.mName);
										}
									}
								}
							}
						}while(cursor.moveToNext());
					}
					cursor.close();
				}
				sqlData.close();
				Toast.makeText(context, "Recovered", Toast.LENGTH_SHORT).show();
			}else{
				// With no source file, the helper path inserts the same welcome note that a new
				// private database gets.
				if(bDBHelper){
					Time time = new Time();
					time.setToNow();
					InsertData.insertItem("3", "D", time.year + "." + (time.month + 1) + "." + time.monthDay, time.toMillis(false) + "", "Xnotes", "Simple and awesome notes");	
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the StickerNote database without creating or migrating any schema, since both
	 * callbacks are empty.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
