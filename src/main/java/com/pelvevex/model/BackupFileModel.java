/*
 * Plain holder for one backup file's name, path, time text and size, plus the time as a long in
 * mTimeNum.
 */
package com.pelvevex.model;

public class BackupFileModel {
    public String mName;
    public String mPath;
    public String mTime;
    public String mSize;
    public long mTimeNum;

    public BackupFileModel() {
    }
}
