/*
 * Row holder for an image note entry: setItem treats the item's mContent as a local file path and
 * loads it into the main image with Glide. Tapping the card opens that path with an external image
 * viewer, and tapping delete broadcasts an edit-note delete event carrying the row position. Views
 * are looked up once in the constructor and reused across binds.
 */
package com.pelvevex.view;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.OpenFileUtils;

import java.io.File;

public class NoteImageView extends RecyclerView.ViewHolder {

    private ImageView imgMain;
    private ImageView imgDelete;
    private CardView cvMain;
    private View mView;

    public NoteImageView(View itemView) {
        super(itemView);
        mView = itemView;
        imgMain = itemView.findViewById(R.id.imgMain);
        imgDelete = mView.findViewById(R.id.imgDelete);
        cvMain = mView.findViewById(R.id.cvMain);
    }

    /**
     * pos is captured when the row is bound and is sent later, when delete is tapped.
     */
    public void setItem(final NoteContentModel item, final int pos) {
        Uri uri = Uri.fromFile(new File(item.mContent));
        Glide.with(mView.getContext()).load(uri).into(imgMain);
        cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview image
                OpenFileUtils.openWith(view.getContext(),item.mContent, "image/*");
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event array holds tag, action and position as a string, so receivers must
                // parse the third element back to an int.
                InterfaceUtils.sendEvent(new String[]{"EDIT_NOTE", "DELETE", pos + ""});
            }
        });
    }
}
