/*
 * Binds one attachment row of a note's list, showing its 1-based number, the file name from the
 * stored path, and a thumbnail or icon chosen by type prefix. Tapping the card opens the file, and
 * the delete icon broadcasts an edit-note delete event with the row position. setItem installs the
 * click listeners, so it must run on every bind.
 */
package com.pelvevex.View;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.OpenFileUtils;

import java.io.File;

public class NoteAttachFileView extends RecyclerView.ViewHolder {
    private View mView;
    private ImageView imgFile, imgDelete;
    private TextView tvPos, tvName;
    private CardView cvMain;

    public NoteAttachFileView(View v) {
        super(v);
        mView = v;
        imgFile = mView.findViewById(R.id.imgFile);
        imgDelete = mView.findViewById(R.id.imgDelete);
        tvPos = mView.findViewById(R.id.tvPos);
        tvName = mView.findViewById(R.id.tvName);
        cvMain = mView.findViewById(R.id.cvMain);
    }

    public void setItem(final NoteContentModel item, final int pos) {
        if (item != null) {
            // Addition runs before string concatenation, so position 0 displays "1".
            tvPos.setText(pos + 1 + "");
            File f = new File(item.mContent);
            tvName.setText(f.getName());
            cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenFileUtils.openWith(view.getContext(), item.mContent, item.mType.replace(Key.ATTACH_FILE_LIST[4], "*/*"));
                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position sent is the one captured at this bind, as a decimal string.
                    InterfaceUtils.sendEvent(new String[]{"EDIT_NOTE", "DELETE", pos + ""});
                }
            });
            setImage(item);
        }
    }

    private void setImage(NoteContentModel attach) {
        // Prefixes are tested in order and the first match wins; a type matching none gets the
        // generic file icon.
        if (attach.mType.startsWith(Key.ATTACH_FILE_LIST[1])) {
            Uri mImageUri = Uri.fromFile(new File(attach.mContent));
            Glide.with(mView.getContext()).load(mImageUri).into(imgFile);
        } else if (attach.mType.startsWith(Key.ATTACH_FILE_LIST[2])) {
            Glide.with(mView.getContext()).load(new File(attach.mContent)).into(imgFile);
        } else if (attach.mType.startsWith(Key.ATTACH_FILE_LIST[3])) {
            imgFile.setImageResource(R.drawable.ic_music);
        } else {
            imgFile.setImageResource(R.drawable.ic_file);
        }
    }
}
