/*
 * Builds explicit Intents that open the app's screens, adding NEW_TASK to each and CLEAR_TOP to
 * all but the full-screen page. The three media helpers first replace a static path list on Global
 * with the attachments whose mType starts with one Key.ATTACH_FILE_LIST entry. They then start
 * their screen only when Global.isGrantedPermissions passes for the permission that matches the
 * device's SDK level. DetailPage also parks its item list on Global.mItems, so this shared state
 * is set before startActivity runs.
 */
package com.pelvevex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.pelvevex.main.DetailActivity;
import com.pelvevex.main.FullScreenActivity;
import com.pelvevex.main.ImageActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.MusicActivity;
import com.pelvevex.main.SplashActivity;
import com.pelvevex.main.VideoActivity;
import com.pelvevex.main.WebviewActivity;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;

import java.util.ArrayList;

public class ReplaceToPage {

    /**
     * Images filter on index 1 and fill Global.sTempDocPaths. Video and music filter on indexes 2
     * and 3 and share Global.sTempPaths, so opening one replaces the list the other set.
     */
    public static void imagePage(Activity activity, String path, ArrayList<NoteContentModel> contentModels) {
        Intent intent = new Intent().setClass(activity, ImageActivity.class);
        Global.sTempDocPaths = new ArrayList<>();
        // With no list, path is the only entry. With a list, path is sent only as the PATH extra
        // and appears in the list only if a matching entry carries it.
        if (contentModels == null) {
            Global.sTempDocPaths.add(path);
        } else {
            for (NoteContentModel model : contentModels) {
                if (model.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
                    Global.sTempDocPaths.add(model.mContent);
                }
            }
        }
        intent.putExtra("PATH", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Android 13 and later check READ_MEDIA_IMAGES, and older releases check
            // READ_EXTERNAL_STORAGE. When the check fails nothing starts and no message is shown
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES, 544)) {
                activity.startActivity(intent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 544)) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Only failures thrown while checking or starting reach this toast; a denied
            // permission does not.
            e.printStackTrace();
            Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
        }
    }

    public static void videoPage(Activity activity, String path, ArrayList<NoteContentModel> contentModels) {
        Intent intent = new Intent().setClass(activity, VideoActivity.class);
        Global.sTempPaths = new ArrayList<>();
        if (contentModels != null) {
            for (NoteContentModel model : contentModels) {
                if (model.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
                    Global.sTempPaths.add(model.mContent);
                }
            }
        } else {
            Global.sTempPaths.add(path);
        }
        intent.putExtra("PATH", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_MEDIA_VIDEO, 544)) {
                activity.startActivity(intent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 544)) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Unlike imagePage, failures here are only logged, with no toast.
            e.printStackTrace();
        }
    }

    public static void musicPage(Activity activity, String path, ArrayList<NoteContentModel> contentModels) {
        Intent intent = new Intent().setClass(activity, MusicActivity.class);
        Global.sTempPaths = new ArrayList<>();
        // contentModels is iterated without a null check, so callers must pass a list, and path
        // alone is never added. With no try block, exceptions from the permission check or
        // startActivity reach the caller.
        for (NoteContentModel model : contentModels) {
            if (model.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
                Global.sTempPaths.add(model.mContent);
            }
        }
        intent.putExtra("PATH", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_MEDIA_AUDIO, 544)) {
            activity.startActivity(intent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Global.isGrantedPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 544)) {
            activity.startActivity(intent);
        }
    }


    /**
     * Finishes the calling activity after starting the main screen.
     */
    public static void MainPage(Activity activity) {
        Intent main = new Intent().setClass(activity, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(main);
        activity.finish();
    }

    /**
     * Passing -1 for both pos and id marks a new note: pos=-1, id=-1 gives IS_ADD_NOTE true, while
     * pos=-1, id=7 gives false. mItems is handed over through Global rather than as an extra.
     */
    public static void DetailPage(Context context, int pos, int id, ArrayList<ItemModel> mItems) {
        Intent detail = new Intent().setClass(context, DetailActivity.class);
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        detail.putExtra("ID", id);
        detail.putExtra("POSITION", pos);
        detail.putExtra("IS_ADD_NOTE", pos == -1 && id == -1);
        Global.mItems = mItems;
        context.startActivity(detail);
    }

    public static void FullScreenPage(Context context, String color, String content) {
        Intent fullScreen = new Intent().setClass(context, FullScreenActivity.class);
        fullScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreen.putExtra("Content", content);
        fullScreen.putExtra("Color", color);
        context.startActivity(fullScreen);
    }

    public static void webViewPage(Context context, String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent webView = new Intent().setClass(context, WebviewActivity.class);
        webView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        webView.putExtra("PATH", url);
        context.startActivity(webView);
    }

    /**
     * Unlike MainPage, the calling activity is not finished.
     */
    public static void SplashPage(Activity activity) {
        Intent splash = new Intent().setClass(activity, SplashActivity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(splash);
    }
}
