/*
 * Mutable record for one item. Its text fields start empty instead of null and both lists start
 * empty, while mEditFontModel stays null until it is assigned.
 */
package com.pelvevex.model;

import java.util.ArrayList;

public class ItemModel {
    public int mId;
    public String mIdColor = "";
    public String mAlphabet = "";
    public String mDate = "";
    public String mTime = "";
    public String mTitle = "";
    public String mContent = "";
    public String mColor = "";
    public ArrayList<NoteListModel> mNoteList = new ArrayList<>();
    public EditFontModel mEditFontModel;
    public String mTextContent = "";
    public ArrayList<NoteContentModel> mAttachFiles = new ArrayList<>();

    public ItemModel() {
    }
}
