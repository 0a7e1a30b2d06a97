/*
 * Static helpers for files and images: copying an asset through the shared copy loop, a recursive
 * delete, a size formatter for kilobyte counts, and turning a Drawable into a Bitmap.
 */
package com.pelvevex.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    public static boolean copyFromAssets(Context context, String assetName, String destDir) {
        // Made first because FileOutputStream will not create missing parent folders; any failure
        // ends in the catch below, which returns false.
        new File(destDir).mkdirs();
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, new File(destDir, assetName));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams in 8 KB chunks until read returns -1 and writes only the bytes read. An existing
     * file is overwritten, and the caller closes the input.
     */
    public static void copy(InputStream in, File output) throws IOException {
        try (OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static String convertKBToGB(long kb) {
        // Takes kilobytes: 500 gives "500 KB", 1536 gives "1.50 MB", and 2,621,440 gives "2.50
        // GB". Locale.US keeps the decimal point a dot.
        if (kb < 1024) {
            return kb + " KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024.0);
    }

    /**
     * Children are deleted first because File.delete removes only empty directories. Returns false
     * for null or a missing file; otherwise it reports only whether this file itself was deleted.
     */
    public static boolean deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child);
                }
            }
        }
        return file.delete();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Drawables without a size report -1, so they get a 1×1 bitmap, since createBitmap rejects
        // zero or negative sizes.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
