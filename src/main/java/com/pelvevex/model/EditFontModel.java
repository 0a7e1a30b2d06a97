/*
 * Loads one item's text style from preferences. Each field reads a key made of an EDIT_TYPE
 * constant's name followed by the item id, so different items keep separate styles.
 */
package com.pelvevex.model;

import android.content.Context;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Key;

public class EditFontModel {
    public boolean isB;
    public boolean isI;
    public int line;
    public String fcColor = "";
    public String fbcColor = "";
    public String fontSize = "";

    public EditFontModel(Context context, int id) {
        // For example, id 7 reads bold from the key "B7" and italic from "I7".
        isB = Utils.getBooleanPreferences(context, Key.EDIT_TYPE.B.name() + id);
        isI = Utils.getBooleanPreferences(context, Key.EDIT_TYPE.I.name() + id);
        line = Utils.getIntPreferences(context, Key.EDIT_TYPE.Line.name() + id);
        fcColor = Utils.getStringPref(context, Key.EDIT_TYPE.FontColor.name() + id);
        fbcColor = Utils.getStringPref(context, Key.EDIT_TYPE.FontBackgroundColor.name() + id);
        fontSize = Utils.getStringPref(context, Key.EDIT_TYPE.FontSize.name() + id);
    }
}
