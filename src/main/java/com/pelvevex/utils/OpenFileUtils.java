package com.pelvevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class OpenFileUtils {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser. Any exception while
     * building the URI or starting the chooser falls back to openAll with the same intent.
     */
    public static void openWith(Context context, String path, String mimeType) {
        File pdfFile = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri newUri;
            // Below API 23 a file URI is used; from API 23 on, a FileProvider content URI is used
            // together with a read grant.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                newUri = Uri.fromFile(pdfFile);
            } else {
                newUri = FileProvider.getUriForFile(context, "com.pelvevex.stickernote.provider", pdfFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(newUri, mimeType);
            context.startActivity(Intent.createChooser(intent, "Open with..."));
        } catch (Exception e) {
            openAll(context, intent, pdfFile);
        }
    }

    private static void openAll(Context context, Intent intent, File pdfFile) {
        try {
            Uri newUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                newUri = Uri.fromFile(pdfFile);
            } else {
                newUri = FileProvider.getUriForFile(context, "com.pelvevex.stickernote.provider", pdfFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(newUri, "*/*");
            context.startActivity(Intent.createChooser(intent, "Open with..."));
        } catch (Exception e) {
            Toast.makeText(context, "No applications can open ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the file as EXTRA_STREAM through an ACTION_SEND chooser. The file-URI cut-off here
     * includes API 23 itself, unlike openWith. On failure the stack trace is printed and an
     * "error" toast is shown.
     */
    public static void share(Activity activity, String path, String mimeType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(mimeType);
        try {
            // Up to API 23 the extra is a plain file URI; above it, a FileProvider content URI
            // with a read grant.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                activity.startActivity(Intent.createChooser(intent, "Share with..."));
            } else {
                Uri uri = FileProvider.getUriForFile(activity,
                        "com.pelvevex.stickernote.provider",
                        new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(intent, "Share with..."));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "error", Toast.LENGTH_LONG).show();
        }
    }

}
