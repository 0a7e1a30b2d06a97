/*
 * Resolves file paths from intents, builds MediaModel entries from files, and queries MediaStore
 * for media and recently added files. getPathFromIntent finds the file to open.
 * getListSameFolderFromIntent builds the browse list, either from its siblings of the same media
 * type or from a list staged in Global, and getCurItem finds the file's index in that list.
 * getMedia reads MediaStore in pages of up to 200 rows through getMediaPath and hides files
 * flagged by a "DELETE" plus path boolean preference. Media types are integer codes: 2 audio, 3
 * video, 4 image, 123 anything else.
 */
package com.pelvevex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.MediaModel;
import com.pelvevex.model.NoteContentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalDataUtils {

    /**
     * A "PATH" extra is returned as given, without an existence check. Otherwise the intent's data
     * URI, or failing that its EXTRA_STREAM extra, is resolved to a path. The method returns ""
     * when nothing leads to an existing file.
     */
    public static String getPathFromIntent(Intent mIntent, Context context) {
        String mCurFilePath = mIntent.getStringExtra("PATH");
        if (mCurFilePath == null) {
            if (mIntent.getData() != null) {
                mCurFilePath = RealPathUtils.getPathFromUri(context, mIntent.getData());
            } else if (mIntent.getExtras() != null && mIntent.getExtras().get(Intent.EXTRA_STREAM) != null) {
                mCurFilePath = RealPathUtils.getPathFromUri(context, Uri.parse(String.valueOf(mIntent.getExtras().get(Intent.EXTRA_STREAM))));
            }
            if (mCurFilePath == null) {
                mCurFilePath = "";
            }
            // A path that doesn't exist is read as a URI and rebuilt under the external storage
            // root without its first segment. Example: "/raw/Download/a.pdf" has segments [raw,
            // Download, a.pdf] and becomes "<root>/Download/a.pdf". A path with one segment is
            // left unchanged.
            if (!new File(mCurFilePath).exists()) {
                List<String> segments = Uri.parse(mCurFilePath).getPathSegments();
                if (segments.size() > 1) {
                    mCurFilePath = "" + Environment.getExternalStorageDirectory();
                    for (int i = 1; i < segments.size(); i++) {
                        mCurFilePath = mCurFilePath + "/" + segments.get(i);
                    }
                }
            }
            if (!new File(mCurFilePath).exists()) {
                return "";
            }
        }
        return mCurFilePath;
    }

    /**
     * A non-empty staged list in Global takes priority: sTempPaths for audio, sTempDocPaths
     * otherwise. Without one, the list holds the files in the current file's folder whose detected
     * type equals the current file's type, in listFiles order. Paths that give no MediaModel are
     * skipped.
     */
    public static ArrayList<MediaModel> getListSameFolderFromIntent(String mCurFilePath, boolean isAudio) {
        ArrayList<String> listPaths = null;
        if (isAudio && Global.sTempPaths != null && Global.sTempPaths.size() > 0) {
            listPaths = new ArrayList<>(Global.sTempPaths);
        } else if (!isAudio && Global.sTempDocPaths != null && Global.sTempDocPaths.size() > 0) {
            listPaths = new ArrayList<>(Global.sTempDocPaths);
            Global.sTempDocPaths = null;
        }
        MediaModel item = getItemFromFile(mCurFilePath, -1);
        if (item != null) {
            if (new File(item.mDir).getParent() != null) {
                if (listPaths == null) {
                    listPaths = new ArrayList<>();
                    File f = new File(Objects.requireNonNull(new File(item.mDir).getParent()));
                    if (f.exists()) {
                        File[] matchingFiles = f.listFiles();
                        if (matchingFiles != null) {
                            for (File file : matchingFiles) {
                                MediaModel tmpItem = getItemFromFile(file.getPath(), -1);
                                if (tmpItem != null && tmpItem.mType == item.mType) {
                                    listPaths.add(file.getPath());
                                }
                            }
                        }
                    }
                    // When listing the folder found nothing, for example because it can't be read,
                    // the list holds just the current file.
                    if (listPaths.size() == 0) {
                        listPaths.add(item.mDir);
                    }
                }
            }
        }
        ArrayList<MediaModel> listMedia = new ArrayList<>();
        if (listPaths != null) {
            for (int i = 0; i < listPaths.size(); i++) {
                MediaModel tmpItem = getItemFromFile(listPaths.get(i), -1);
                if (tmpItem != null) {
                    listMedia.add(tmpItem);
                }
            }
        }
        return listMedia;
    }

    /**
     * Returns the index of the entry whose path equals mCurPath exactly, or 0 when there is none.
     * An unknown path therefore selects the first entry, and callers with an empty list get 0 as
     * well.
     */
    public static int getCurItem(ArrayList<MediaModel> listMedia, String mCurPath) {
        for (int i = 0; i < listMedia.size(); i++) {
            if (listMedia.get(i).mDir.equals(mCurPath)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the model from file metadata without checking that the file exists; a missing file
     * reports a last-modified time and length of 0. A type other than -1 is used as given, and -1
     * means detect it from the MIME type. Returns null only when an exception is thrown.
     */
    public static MediaModel getItemFromFile(String path, int type) {
        try {
            File itemFile = new File(path);
            MediaModel aMedia = new MediaModel();
            aMedia.mTitle = itemFile.getName();
            aMedia.mImageId = (int) itemFile.lastModified();
            try {
                aMedia.mDir = itemFile.getPath();
            } catch (Exception e) {
                aMedia.mDir = "";
            }
            aMedia.mTime = Utils.convertMillisecondToDate(itemFile.lastModified());
            aMedia.mSize = (int) itemFile.length();
            if (type != -1) {
                aMedia.mType = type;
            } else {
                // Example: "video/mp4" gives 3, "audio/mpeg" gives 2, "image/png" gives 4 and
                // "application/pdf" gives 123.
                String mimeType = Utils.getMimeType(aMedia.mDir);
                // 3 = video, 2 = audio, 4 = image, 123 = other document
                if (mimeType.startsWith("video")) {
                    aMedia.mType = 3;
                } else if (mimeType.startsWith("audio")) {
                    aMedia.mType = 2;
                } else if (mimeType.startsWith("image")) {
                    aMedia.mType = 4;
                } else {
                    aMedia.mType = 123;
                }
            }
            return aMedia;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads one page starting at offset loadMore and wraps each path with the given type instead
     * of detecting it. Paths flagged "DELETE" plus path are skipped, so a page can hold fewer than
     * 200 entries even when more exist. An exception ends the page with whatever was collected.
     */
    public static ArrayList<MediaModel> getMedia(Context context, int type, int loadMore) {
        ArrayList<MediaModel> mediaList = new ArrayList<>();
        try {
            final ArrayList<String> listPath = new ArrayList<>(getMediaPath(context, type, loadMore));
            for (int i = 0; i < listPath.size(); i++) {
                MediaModel curItem = getItemFromFile(listPath.get(i), type);
                if (curItem != null) {
                    if (Utils.getBooleanPreferences(context, "DELETE" + curItem.mDir)) {
                        continue;
                    }
                    mediaList.add(curItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    /**
     * Keeps items whose lowercased title contains query. The query itself is not lowercased, so a
     * case-insensitive search needs a lowercase query.
     */
    public static ArrayList<MediaModel> searchMedia(ArrayList<MediaModel> listMedia, String query) {
        ArrayList<MediaModel> newListMedia = new ArrayList<>();
        for (MediaModel item : listMedia) {
            if (item.mTitle != null && item.mTitle.toLowerCase().contains(query)) {
                newListMedia.add(item);
            }
        }
        return newListMedia;
    }

    /**
     * Type 2 queries audio sorted by display name, type 4 queries images, and any other value
     * queries video; images and video are sorted by modification date, newest first.
     */
    private static ArrayList<String> getMediaPath(Context context, int type, int loadMore) {
        ArrayList<String> listPaths = new ArrayList<String>();
        Cursor cursor;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        if (type == 2) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            order = MediaStore.Audio.Media.DISPLAY_NAME;
        } else if (type == 4) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // From API 29 the offset, limit and sort order go in as query-argument bundle keys. Older
        // versions append "LIMIT 200 OFFSET n" to the sort order string instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Bundle bundle = new Bundle();
            bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, loadMore);
            bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, 200);
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, order);
            cursor = contentResolver.query(uri, null, bundle, null);
        } else {
            cursor = contentResolver.query(uri, null, null, null, order + " LIMIT 200 OFFSET " + loadMore);
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    String songPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Rows with no DATA path, and files under the storage's Android/media folder,
                    // are skipped. A path missing on disk is resolved once through RealPathUtils
                    // and kept only if the result exists.
                    if (songPath != null && !songPath.startsWith(Environment.getExternalStorageDirectory().getPath() + "/Android/media")) {
                        if (!new File(songPath).exists()) {
                            songPath = RealPathUtils.getPathFromUri(context, Uri.parse(songPath));
                        }
                        if (new File(songPath).exists()) {
                            listPaths.add(songPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listPaths;
    }

    /**
     * On API 29 and later, reads the 100 most recently added MediaStore files and keeps regular
     * files detected as video, audio or image. Earlier versions get an empty list, and an
     * exception stops the scan with what was gathered.
     */
    public static ArrayList<MediaModel> getRecentFileList(Context context) {
        ArrayList<MediaModel> mediaList = new ArrayList<MediaModel>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri queryUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
                String[] projection = new String[]{
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DATE_ADDED
                };
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 100);

                Cursor cursor = context.getContentResolver().query(queryUri, projection, queryArgs, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            File file = new File(path);
                            MediaModel media = LocalDataUtils.getItemFromFile(path, -1);
                            if (media != null &&
                                    file.getParent() != null &&
                                    !file.isDirectory() && media.mType != 123) {
                                mediaList.add(media);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaList;
    }

    /**
     * Wraps the path of each note part whose mType equals type. Only the image attachment type,
     * Key.ATTACH_FILE_LIST[3], sets mType to 4; other types leave mType unset here.
     */
    public static ArrayList<MediaModel> convertFileToMediaList(ArrayList<NoteContentModel> listContent, String type) {
        ArrayList<MediaModel> mediaList = new ArrayList<>();
        for (NoteContentModel noteContentObject : listContent) {
            if (noteContentObject.mType.equals(type)) {
                MediaModel media = new MediaModel();
                if (type.equals(Key.ATTACH_FILE_LIST[3])) {
                    media.mType = 4;
                }
                media.mDir = noteContentObject.mContent;
                mediaList.add(media);
            }
        }
        return mediaList;
    }


}
