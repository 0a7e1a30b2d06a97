/*
 * Process-wide static state shared between screens: the open database, the loaded note items,
 * playback and undo/redo flags, a text-to-speech instance and staged path lists. initDataBase
 * opens the database only while sDB is null, and releaseData closes it and clears sDB so the next
 * init opens it again. Also maps font-size names to a text size and checks or requests a runtime
 * permission.
 */
package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.speech.tts.TextToSpeech;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvevex.data.DataBase;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class Global {

    /**
     * Null until initDataBase creates it, and null again after releaseData.
     */
    public static DataBase sDB = null;
    public static ArrayList<ItemModel> mItems;
    public static boolean isActivityOn = false;
    public static boolean isRefreshNoteList;
    public static String mNoteListName;
    public static boolean isUpdate = false;
    public static boolean isUndo;
    public static boolean isRedo;
    public static boolean isPlaying = false;
    public static Bitmap mMusicAva = null;
    public static TextToSpeech curTTS = null;
    /**
     * Read by LocalDataUtils.getListSameFolderFromIntent. There sTempDocPaths is set to null after
     * one use, while sTempPaths is left in place.
     */
    public static ArrayList<String> sTempPaths;
    public static ArrayList<String> sTempDocPaths;

    /**
     * Points Key.TEMP_PATH at the external cache folder when one exists. Only the call that
     * creates the database returns the open result. Later calls just reset the undo and redo flags
     * and return false, so false here does not by itself mean failure.
     */
    public static boolean initDataBase(Context context) {
        if (context != null && context.getExternalCacheDir() != null) {
            Key.TEMP_PATH = context.getExternalCacheDir().getPath();
        }
        if (sDB == null) {
            sDB = new DataBase();
            return sDB.openOrCreateLocalDatabase(context);
        }
        isRedo = isUndo = false;
        return false;
    }

    /**
     * Replaces the item list with an empty one, stops any speech and closes the local database.
     */
    public static void releaseData() {
        mItems = new ArrayList<>();
        if (curTTS != null) {
            try {
                curTTS.stop();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        if (sDB != null) {
            if (sDB.mLocalDatabase != null) {
                sDB.mLocalDatabase.close();
            }
            sDB = null;
        }
    }

    /**
     * Maps a size name to a scale factor and converts it through Utils.pxtosp; an unknown name
     * keeps the factor 1. For the custom size, the stored value is clamped to the range 0.2 to 10,
     * so a stored 12 becomes 10. A stored 0 falls back to 1.3, the same as large.
     */
    public static float getFontSize(String mFontSizeStr, Context context) {
        float textSize = 1;
        //small
        if (mFontSizeStr.equals(Key.FONT_SIZE_LIST[0])) {
            textSize = 0.8f;
        } else if (mFontSizeStr.equals(Key.FONT_SIZE_LIST[1])) {
            //medium
            textSize = 1.05f;
        } else if (mFontSizeStr.equals(Key.FONT_SIZE_LIST[2])) {
            //large
            textSize = 1.3f;
        } else if (mFontSizeStr.equals(Key.FONT_SIZE_LIST[3])) {
            //huge
            textSize = 1.75f;
        } else if (mFontSizeStr.equals(Key.FONT_SIZE_LIST[4])) {
            //custom
            float tmpSize = Utils.getFloatPreferences(context, "FONT_SIZE_CUSTOM");
            if (tmpSize != 0) {
                if (tmpSize > 10) {
                    tmpSize = 10;
                } else if (tmpSize < 0.2f) {
                    tmpSize = 0.2f;
                }
                textSize = tmpSize;
            } else {
                textSize = 1.3f;
            }
        }

        textSize = Utils.pxtosp(textSize, context);
        return textSize;
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * with requestCode and returns false, and the outcome arrives later through the activity's
     * onRequestPermissionsResult.
     */
    public static boolean isGrantedPermissions(Activity activity, String permission, int requestCode) {
        List<String> permissionsNeeded = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(permission);

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                    activity, permissionsNeeded.toArray(new String[0]),
                    requestCode
            );
            return false;
        }
        return true;
    }

}
