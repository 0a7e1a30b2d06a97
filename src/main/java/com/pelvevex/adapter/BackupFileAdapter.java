/*
 * Shows backup files in a list, one row per file, with name, path, time and size stacked on four
 * lines of a single text view. Each row has a share button, a delete button and a row click. The
 * row click sends a "RECOVERY" event with the file path. The delete button removes the file from
 * disk and the entry from the caller's list, then redraws the list.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.BackupFileModel;
import com.pelvevex.utils.OpenFileUtils;

import java.io.File;
import java.util.ArrayList;

public class BackupFileAdapter extends BaseAdapter {

    private final Activity mContext;
    private final ArrayList<BackupFileModel> mData;

    public BackupFileAdapter(Activity context, ArrayList<BackupFileModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BackupFileModel getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BackupFileModel item = getItem(position);
        // A recycled row is reused as is. A new row is inflated with no parent, so the root layout
        // params from the layout file are not applied.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.group_backup, null);
        }
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView imgShare = view.findViewById(R.id.imgShare);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);

        String s = item.mName + "\n" + item.mPath + "\n" + item.mTime + "\n" + item.mSize;

        tvTitle.setText(s);

        TouchEffectUtils.attach(imgShare);
        TouchEffectUtils.attach(imgIcon);

        imgShare.setOnClickListener(v -> OpenFileUtils.share(mContext, item.mPath, "*/*"));

        imgIcon.setOnClickListener(v -> {
            // The file is deleted before the entry is dropped. mData is the same list the caller
            // passed in, so the caller's list shrinks too.
            FileUtils.deleteFiles(new File(item.mPath));
            mData.remove(position);
            // Every row is rebound, so later rows pick up their new positions for their delete
            // handlers.
            notifyDataSetChanged();
        });

        // The event is a string array with a "RECOVERY" tag followed by the path. InterfaceUtils
        // listeners decide what recovery means.
        view.setOnClickListener(v -> InterfaceUtils.sendEvent(new String[]{
                "RECOVERY", item.mPath
        }));


        return view;
    }

}
