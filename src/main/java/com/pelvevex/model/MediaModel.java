/*
 * Plain holder for one media file: title, image id, path in mDir, time, size and a type code.
 */
package com.pelvevex.model;

public class MediaModel {
    public String mTitle;
    public int mImageId;
    public String mDir;
    public String mTime;
    public int mSize;
    public int mType;

    public MediaModel() {
    }
}
