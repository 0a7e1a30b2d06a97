/*
 * Helpers that list backup files, copy a content URI into a folder, and split a note's stored
 * content into text and attachment parts. A note keeps everything in one string, with attachment
 * paths wrapped in "[Attach file]" markers. getListFromText splits that string, and
 * convertItemList rebuilds each item's plain text and attachment list from those parts plus the
 * web links found by extractLinks. Link previews are cached in string preferences under "WEB" plus
 * the URL, in the form "image_*_title". getWebList reads that cache and addImage fills it in the
 * background, so a new link shows only its bare address until a later call.
 */
package com.pelvevex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;

import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.BackupFileModel;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import io.github.ponnamkarthik.richlinkpreview.ResponseListener;
import io.github.ponnamkarthik.richlinkpreview.RichPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class DataUtils {
    /**
     * Walks the folder recursively, makes a BackupFileModel for each regular file and returns them
     * newest first. A missing or unreadable folder gives an empty list, because listFiles then
     * returns null.
     */
    public static ArrayList<BackupFileModel> getBackupFiles(String path) {
        ArrayList<BackupFileModel> backupFiles = new ArrayList<>();

        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    backupFiles.addAll(getBackupFiles(f.getPath()));
                } else {
                    if (!f.exists()) {
                        continue;
                    }
                    BackupFileModel model = new BackupFileModel();
                    // mTime reads "<duration> - <date>", built from one timestamp. mSize is
                    // computed from whole kilobytes, so a 1500-byte file counts as 1 KB. mTimeNum
                    // keeps the raw milliseconds for sorting.
                    model.mName = f.getName().toUpperCase();
                    model.mPath = f.getPath();
                    model.mTime = Utils.toDuration(f.lastModified()) + " - " + Utils.convertMillisecondToDate(f.lastModified());
                    model.mSize = FileUtils.convertKBToGB(f.length() / 1024);
                    model.mTimeNum = f.lastModified();
                    backupFiles.add(model);
                }
            }
        }
        return sortItems(backupFiles);
    }

    /**
     * Sorts in place by mTimeNum, descending, with a bubble sort: each pass moves the oldest
     * remaining entry to the end. Example: times [1,3,2] become [3,2,1] after the first pass.
     * Equal times are never swapped, so their order is kept. Returns the same list object.
     */
    private static ArrayList<BackupFileModel> sortItems(ArrayList<BackupFileModel> items) {
        int i, j;
        int count = items.size();
        BackupFileModel swap;
        for (i = 0; i < count; i++) {
            for (j = 1; j < (count - i); j++) {
                if (items.get(j).mTimeNum > items.get(j - 1).mTimeNum) {
                    swap = items.get(j - 1);
                    items.set(j - 1, items.get(j));
                    items.set(j, swap);
                }
            }
        }
        return items;
    }

    /**
     * Copies the content behind fileUri into path, naming the file after the last segment of the
     * URI's path, and returns the new file's full path. Returns "" when the URI is null, the
     * stream can't be opened, or any step throws. A file of the same name is overwritten. mkdir
     * creates only the last level of the folder.
     */
    public static String writeToFileFromContentUri(Context context, String path, Uri fileUri) {
        File direct = new File(path);
        if (!direct.exists()) {
            direct.mkdir();
        }

        if (fileUri == null) {
            return "";
        }

        try {
            String fileName = new File(fileUri.getPath()).getName();
            InputStream in = context.getContentResolver().openInputStream(fileUri);
            if (in == null) {
                return "";
            }
            OutputStream outStream = null;
            // Files.newOutputStream needs API 26, so older devices use FileOutputStream; both
            // write the same bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outStream = Files.newOutputStream(Paths.get(path + "/" + fileName));
            } else {
                outStream = new FileOutputStream(path + "/" + fileName);
            }

            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            outStream.flush();
            outStream.close();
            in.close();
            return path + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null or empty content gives one empty part of type Key.ATTACH_FILE_LIST[0]. Otherwise a
     * doubled marker is collapsed before splitting, so two adjacent attachments leave no empty
     * piece between them. Example: "[Attach file]a[Attach file][Attach file]b[Attach file]" splits
     * into "", "a", "b", not "", "a", "", "b".
     */
    public static ArrayList<NoteContentModel> getListFromText(String content) {
        ArrayList<NoteContentModel> listContent = new ArrayList<>();
        if (content == null || content.equals("")) {
            NoteContentModel noteContentObject = new NoteContentModel();
            noteContentObject.mContent = "";
            noteContentObject.mType = Key.ATTACH_FILE_LIST[0];
            listContent.add(noteContentObject);
        } else {
            content = content.replace("[Attach file][Attach file]", "[Attach file]");
            String[] parts = content.split("\\[Attach file]");
            for (String tmp : parts) {
                // A piece counts as an attachment only when it is shorter than 500 characters and
                // names an existing file. Its type then comes from the path's MIME type; anything
                // else is treated as text.
                if (tmp.length() < 500 && new File(tmp).isFile()) {
                    NoteContentModel noteContentObject = new NoteContentModel();
                    noteContentObject.mContent = tmp;
                    noteContentObject.mType = ViewUtils.getMimeType(tmp);
                    listContent.add(noteContentObject);
                } else {
                    NoteContentModel noteContentObject = new NoteContentModel();
                    // "[EMPTY_TEXT_FLAG]" on its own stands for an empty text piece; inside longer
                    // text it is stripped out.
                    if (tmp.equals("[EMPTY_TEXT_FLAG]")) {
                        tmp = "";
                    }
                    noteContentObject.mContent = tmp.replace("[EMPTY_TEXT_FLAG]", "");
                    noteContentObject.mType = "text";

                    // A text piece that begins with the external storage root path is dropped
                    // rather than shown as text. An example is an attachment path whose file no
                    // longer exists, which fails the isFile check above.
                    if (!tmp.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        listContent.add(noteContentObject);
                    }
                }
            }
        }

        return listContent;
    }

    /**
     * Rebuilds each item's mTextContent and mAttachFiles from mContent, changing the items in
     * place and returning them in a new list in the same order. In mAttachFiles, web links come
     * first, followed by file attachments in content order.
     */
    public static ArrayList<ItemModel> convertItemList(Context context, ArrayList<ItemModel> listNote) {
        ArrayList<ItemModel> list = new ArrayList<>();
        for (ItemModel itemModel : listNote) {
            ArrayList<NoteContentModel> listContent = getListFromText(itemModel.mContent);
            itemModel.mTextContent = "";
            itemModel.mAttachFiles = new ArrayList<>();
            itemModel.mAttachFiles.addAll(getWebList(context, itemModel.mContent));
            for (NoteContentModel noteContentObject : listContent) {
                if (noteContentObject.mType.equals("text")) {
                    // A non-empty text part gets a newline in front; an empty part adds nothing.
                    // The trim below removes the leading newline. Example: parts "a", "", "b" give
                    // "\na\nb", which trims to "a\nb".
                    if (!noteContentObject.mContent.equals("")) {
                        itemModel.mTextContent = itemModel.mTextContent + "\n";
                    }
                    itemModel.mTextContent = itemModel.mTextContent + noteContentObject.mContent;
                } else {
                    itemModel.mAttachFiles.add(noteContentObject);
                }
            }
            itemModel.mTextContent = itemModel.mTextContent.trim();
            list.add(itemModel);
        }
        return list;
    }

    /**
     * Returns, in text order, each match of Android's WEB_URL pattern that starts with "http" or
     * "www", ignoring case. Bare domains such as "example.com" match the pattern but are skipped.
     * Any exception ends the scan with the links found so far.
     */
    public static List<String> extractLinks(String text) {
        List<String> links = new ArrayList<String>();
        try {
            Matcher m = Patterns.WEB_URL.matcher(text);
            while (m.find()) {
                String url = m.group();
                if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("www")) {
                    links.add(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return links;
    }

    public static ArrayList<NoteContentModel> getWebList(Context context, String content) {
        ArrayList<NoteContentModel> webList = new ArrayList<>();
        try {
            List<String> urls = extractLinks(content);
            for (String url : urls) {
                NoteContentModel noteContentModel = new NoteContentModel();
                noteContentModel.mType = "WEB";
                noteContentModel.mContent = url;
                if (!isLinkHasImg(context, url)) {
                    addImage(context, url);
                    noteContentModel.mName = url.toLowerCase()
                            .replace("http://", "")
                            .replace("https://", "")
                            .replace("www.", "");
                } else {
                    // The -1 limit keeps empty trailing fields, so a stored "img_*_" with an empty
                    // title still gives two entries and index 1 exists.
                    String[] webInfo = Utils.getStringPref(context, "WEB" + url).split("_\\*_", -1);
                    noteContentModel.mImagePath = webInfo[0];
                    noteContentModel.mName = webInfo[1];
                }
                webList.add(noteContentModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return webList;
    }

    /**
     * A link counts as cached as soon as its preference holds any non-empty string.
     */
    private static boolean isLinkHasImg(Context context, String url) {
        return !Utils.getStringPref(context, "WEB" + url).equals("");
    }

    private static void addImage(Context context, String url) {
        new RichPreview(new ResponseListener() {
            @Override
            public void onData(MetaData metaData) {
                try {
                    if (metaData == null || metaData.getUrl().equals("")) {
                        return;
                    }
                    String imgUrl = metaData.getImageurl();
                    String title = metaData.getTitle();
                    Utils.setStringPref(context, "WEB" + url, imgUrl + "_*_" + title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        }).getPreview(url.toLowerCase().startsWith("www.") ? "http://" + url : url);

    }


    /**
     * Removes every occurrence of the exact wrapped form "[Attach file]path[Attach file]" from the
     * text.
     */
    public static String removeAttachFileToText(String text, String path) {
        return text.replace("[Attach file]" + path + "[Attach file]", "");
    }
}
