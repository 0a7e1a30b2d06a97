/*
 * Holds one piece of an item's content: its text, type, name and image path, all null until
 * assigned.
 */
package com.pelvevex.model;

public class NoteContentModel {
    public String mContent;
    public String mType;
    public String mName;
    public String mImagePath;

    public NoteContentModel() {
    }
}
