/*
 * Lists a note's attachments. Items whose mType is "WEB" bind to the WebView holder, which shows a
 * name and an optional image and opens a web page on tap. All other items bind to
 * NoteAttachFileView. That holder matches mType against the prefixes in Key.ATTACH_FILE_LIST
 * entries 1 to 4 to pick the thumbnail, which labels show and what a tap opens. isMainPage only
 * changes the layout of web items. swapData copies new items into the adapter's own list.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class NoteAttachFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<NoteContentModel> mData;
    private final boolean isMainPage;
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Uses -1 so it cannot clash with the default type 0 returned by super.getItemViewType for
     * every other item.
     */
    private final int TYPE_WEB = -1;

    public NoteAttachFileAdapter(Activity activity, ArrayList<NoteContentModel> data, boolean mainPage) {
        this.mData = data;
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.isMainPage = mainPage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_WEB) {
            // On the main page, web items use the same small attachment layout as files. Elsewhere
            // they get their own web layout.
            int layout = isMainPage ? R.layout.group_attach_small : R.layout.group_web_small;
            view = mInflater.inflate(layout, parent, false);
            return new WebView(view);
        } else {
            view = mInflater.inflate(R.layout.group_attach_small, parent, false);
            return new NoteAttachFileView(mActivity, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again here, so the cast matches the holder class
        // onCreateViewHolder made for this type.
        if (getItemViewType(position) == TYPE_WEB) {
            ((WebView) holder).setItem(mData.get(position));
        } else {
            ((NoteAttachFileView) holder).setItem(mData.get(position), mData);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // mType must be non-null, since equals is called on it.
        if (mData.get(position).mType.equals("WEB")) {
            return TYPE_WEB;
        }
        return super.getItemViewType(position);
    }


    /**
     * Holder for web-link items. mContent is what the web page is opened with.
     */
    private static class WebView extends RecyclerView.ViewHolder {
        private final ImageView imgIcon;
        private final TextView tvName;
        private final CardView cvMain;

        public WebView(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgFile);
            tvName = itemView.findViewById(R.id.tvName);
            cvMain = itemView.findViewById(R.id.cvMain);
        }

        public void setItem(NoteContentModel item) {

            // A null item or content returns early, so a recycled row keeps whatever it showed
            // before.
            if (item == null || item.mContent == null) return;

            tvName.setText(item.mName);

            cvMain.setOnClickListener(view -> ReplaceToPage.webViewPage(view.getContext(), item.mContent));

            // Without an image path the icon is hidden, so a recycled row does not show a stale
            // image.
            if (item.mImagePath != null) {
                imgIcon.setVisibility(View.VISIBLE);
                ViewUtils.loadImage(imgIcon, item.mImagePath, R.drawable.ic_file);
            } else {
                imgIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Holder for file attachments. Its display and tap action depend on which ATTACH_FILE_LIST
     * prefix mType starts with.
     */
    private static class NoteAttachFileView extends RecyclerView.ViewHolder {

        private final View mView;
        private final ImageView imgFile;
        private final TextView tvName;
        private final ImageView imgPlay;
        private final CardView cvMain;
        private final Activity mActivity;

        public NoteAttachFileView(Activity activity, View itemView) {
            super(itemView);
            this.mView = itemView;
            imgFile = itemView.findViewById(R.id.imgFile);
            tvName = itemView.findViewById(R.id.tvName);
            imgPlay = itemView.findViewById(R.id.imgPlay);
            cvMain = itemView.findViewById(R.id.cvMain);
            mActivity = activity;
        }

        /**
         * The full list is passed along so the image, video and music pages receive every
         * attachment as well as the tapped one.
         */
        public void setItem(NoteContentModel item, ArrayList<NoteContentModel> data) {

            if (item == null || item.mContent == null) return;

            // Prefix 1 hides both the play overlay and the name. Prefix 2 shows only the play
            // overlay. Any other type shows the name.
            if (item.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
                imgPlay.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
            } else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
                imgPlay.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
            } else {
                // The name is the last path segment of mContent. For example, "/a/b/doc.pdf" shows
                // as "doc.pdf".
                tvName.setText(new File(item.mContent).getName());
                tvName.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
            }

            cvMain.setOnClickListener(view -> {
                if (item.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
                    ReplaceToPage.imagePage(mActivity, item.mContent, data);
                } else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
                    ReplaceToPage.videoPage(mActivity, item.mContent, data);
                } else if (item.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
                    ReplaceToPage.musicPage(mActivity, item.mContent, data);
                } else {
                    OpenFileUtils.openWith(mActivity, item.mContent, item.mType.replace(Key.ATTACH_FILE_LIST[4], "*/*"));
                }
            });

            setImage(item);

        }

        private void setImage(NoteContentModel attachModel) {
            // Clearing first cancels any earlier Glide load on this recycled view, so it cannot
            // later overwrite the new thumbnail.
            Glide.with(mView.getContext()).clear(imgFile);
            if (attachModel.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
                // Images load from a file Uri and videos from a File. Music and other files get
                // fixed drawables instead of a loaded preview.
                Uri imgUri = Uri.fromFile(new File(attachModel.mContent));
                Glide.with(mView.getContext()).load(imgUri).into(imgFile);
            } else if (attachModel.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
                Glide.with(mView.getContext()).load(new File(attachModel.mContent)).into(imgFile);
            } else if (attachModel.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
                imgFile.setImageResource(R.drawable.ic_music);
            } else {
                imgFile.setImageResource(R.drawable.ic_file);
            }
        }

    }

    /**
     * The identity check matters. If data were mData itself, clear() would empty it before addAll
     * copied from it, leaving no items, so the same list only triggers a redraw.
     */
    public void swapData(ArrayList<NoteContentModel> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}
