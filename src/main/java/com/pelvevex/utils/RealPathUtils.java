package com.pelvevex.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class RealPathUtils {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String MEDIA_AUTHORITY = "com.android.providers.media.documents";

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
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
        String path = null;
        if (context != null && isDocumentUri(context, uri)) {
            path = getPathFromDocumentUri(context, uri);
        } else if (context != null) {
            path = getDataColumn(context, uri, null, null);
        }
        if (isEmpty(path)) {
            path = getPathFromSegments(uri);
        }
        return path;
    }

    private static boolean isDocumentUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return true;
        }
        // The providers of the platform, even when the package manager does not list them.
        String authority = uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        return (EXTERNAL_STORAGE_AUTHORITY.equals(authority) || DOWNLOADS_AUTHORITY.equals(authority)
                || MEDIA_AUTHORITY.equals(authority))
                && segments.size() >= 2 && segments.contains("document");
    }

    private static String getPathFromDocumentUri(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if (EXTERNAL_STORAGE_AUTHORITY.equals(authority)) {
            String[] split = docId.split(":", 2);
            String relative = split.length > 1 ? split[1] : "";
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory().getAbsolutePath()
                        + (relative.isEmpty() ? "" : "/" + relative);
            }
            // A removable volume, for example "1A2B-3C4D:Music/song.mp3".
            return "/storage/" + split[0] + (relative.isEmpty() ? "" : "/" + relative);
        }
        if (DOWNLOADS_AUTHORITY.equals(authority)) {
            return getDownloadsPath(context, uri, docId);
        }
        if (MEDIA_AUTHORITY.equals(authority)) {
            String[] split = docId.split(":", 2);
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
                    contentUri = MediaStore.Files.getContentUri("external");
                    break;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDownloadsPath(Context context, Uri uri, String docId) {
        if (docId.startsWith("raw:")) {
            return docId.substring(4);
        }
        try {
            return getDataColumn(context, ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
        } catch (NumberFormatException e) {
            return getDataColumn(context, uri, null, null);
        }
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // FileProvider-style uris (content://authority/<root>/<relative path>): try the relative path on
    // external storage, the same guess the callers make when a path does not exist.
    private static String getPathFromSegments(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() < 2) {
            return null;
        }
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (int i = 1; i < segments.size(); i++) {
            builder.append("/").append(segments.get(i));
        }
        File file = new File(builder.toString());
        return file.exists() ? file.getAbsolutePath() : null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
