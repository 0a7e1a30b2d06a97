/*
 * Plain holder for one list entry: name, colour and size. The strings start null.
 */
package com.pelvevex.model;

public class NoteListModel {
    public String mName;
    public String mColor;
    public int mSize;

    public NoteListModel() {
    }
}
