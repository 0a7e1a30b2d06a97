/*
 * Turns a Uri into a file system path string and never returns null. A null Uri gives "", a Uri
 * with no scheme keeps its text, and a file Uri gives its path. Content Uris are matched by
 * document provider authority: the primary external storage volume, downloads or media. Most
 * branches end in getDataColumn, which queries the _data column and returns null on any miss. A
 * content Uri that cannot be resolved falls back to its own string, and any other scheme, such as
 * http, gives "".
 */
package com.pelvevex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtils {

    /**
     * Authorities of the platform's external storage, downloads and media document providers,
     * compared exactly against uri.getAuthority().
     */
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // Stays null for schemes other than none, file or content, and after any exception. Both
        // cases end as "".
        String path = null;
        try {
            String scheme = uri.getScheme();
            if (scheme == null) {
                // A plain file system path given as a Uri: keep the text as it was written.
                path = uri.toString();
            } else if ("file".equalsIgnoreCase(scheme)) {
                path = uri.getPath();
            } else if ("content".equalsIgnoreCase(scheme)) {
                path = getPathFromContentUri(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path == null ? "" : path;
    }

    private static String getPathFromContentUri(Context context, Uri uri) {
        // Document Uris from the storage access framework go through authority matching. Other
        // content Uris are asked for _data directly.
        String path = DocumentsContract.isDocumentUri(context, uri) ? getPathFromDocumentUri(context, uri)
                : getDataColumn(context, uri, null, null);
        // Unresolved: the uri's text, whose segments the callers look for on external storage.
        return path == null || path.isEmpty() ? uri.toString() : path;
    }

    private static String getPathFromDocumentUri(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
            // Ids here look like "primary:DCIM/a.jpg". The limit of 2 keeps any further colons
            // inside the relative part.
            String[] split = docId.split(":", 2);
            String relative = split.length > 1 ? split[1] : "";
            // Only the primary volume maps to a path. Other volume ids fall past the downloads and
            // media checks to a _data query on the document Uri itself.
            if ("primary".equalsIgnoreCase(split[0])) {
                // "primary:DCIM" gives the storage root plus "/DCIM", while a bare "primary:"
                // gives the root with no trailing slash.
                return Environment.getExternalStorageDirectory().getAbsolutePath()
                        + (relative.isEmpty() ? "" : "/" + relative);
            }
        }
        if (DOWNLOADS_AUTHORITY.equals(authority)) {
            return getDownloadsPath(context, uri, docId);
        }
        if (MEDIA_AUTHORITY.equals(authority)) {
            String[] split = docId.split(":", 2);
            // Without the "type:id" form there is no id to look up in MediaStore, so the document
            // Uri is queried as it is.
            if (split.length < 2) {
                return getDataColumn(context, uri, null, null);
            }
            Uri contentUri;
            switch (split[0]) {
                case "image":
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "audio":
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                default:
                    // Types other than image, video or audio are searched in the general external
                    // files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                    break;
            }
            // The id after the colon becomes the _id selection argument, so "image:42" looks up
            // row 42 of the images table.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDownloadsPath(Context context, Uri uri, String docId) {
        // A "raw:" id already carries the path after its four-character prefix:
        // "raw:/storage/x.pdf" gives "/storage/x.pdf".
        if (docId.startsWith("raw:")) {
            return docId.substring(4);
        }
        try {
            return getDataColumn(context, ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
        } catch (NumberFormatException e) {
            // When Long.parseLong rejects the id, the original document Uri is queried instead.
            return getDataColumn(context, uri, null, null);
        }
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Some providers leave the _data column empty, giving "" here. That "", like null, is then
        // replaced by the Uri's text in getPathFromContentUri.
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider lacks the column, and that case also
                // ends in null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released both on return and after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null covers no row, no such column, and a failed query.
        return null;
    }
}
