/*
 * Binds one NoteListModel to a recycled list row: its name with or without a count, an add or
 * delete icon, the card colour, and the click handlers. Clicks do not change data here; they send
 * string-array events through InterfaceUtils or open a confirmation dialog. The row's type code
 * and the two special names "All" and "Create a new note list" pick which text, icon and actions
 * appear.
 */
package com.pelvevex.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteListModel;

public class NoteListView extends RecyclerView.ViewHolder {

    private View mView;
    public TextView tvName;
    public ImageView imgDelete;
    public CardView cvMain;

    public NoteListView(View v) {
        super(v);
        mView = v;
        tvName = v.findViewById(R.id.tvName);
        imgDelete = mView.findViewById(R.id.imgDelete);
        cvMain = mView.findViewById(R.id.cvMain);
    }

    /**
     * Must run on every bind, since each view property and listener is set anew and nothing is
     * kept from the previous item.
     */
    public void setItem(final NoteListModel item, final int type, final int pos) {

        if (item.mName.equals("Create a new note list")) {
            this.tvName.setText(item.mName);
            this.imgDelete.setImageResource(R.drawable.ic_add);
        } else {

            // Types 3 and 4 and "All" show the bare name; otherwise a name "Work" with size 5
            // becomes "Work (5)".
            if (type == 3 || type == 4 || item.mName.equals("All"))
                this.tvName.setText(item.mName);
            else
                this.tvName.setText(item.mName + " (" + item.mSize + ")");

            this.imgDelete.setImageResource(R.drawable.ic_delete);
        }

        // A colour string that fails to parse is ignored, so the card keeps whatever colour it
        // already had.
        try {
            this.cvMain.setCardBackgroundColor(Color.parseColor(item.mColor));
        } catch (IllegalArgumentException ignored) {
        }

        // Visibility is set in both branches because a recycled holder may still be hidden from an
        // earlier item.
        if (type == 4 || item.mName.equals("All")) {
            this.imgDelete.setVisibility(View.GONE);
        } else {
            this.imgDelete.setVisibility(View.VISIBLE);
            this.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.mName.equals("Create a new note list")) {
                        // Type 3 removes by adapter position at once; other types first ask for
                        // confirmation, keyed by the list name.
                        if (type == 3) {
                            InterfaceUtils.sendEvent(new String[]{"REMOVE_CURRENT_NOTE_LIST", pos+""});
                        } else {
                            new StickyCustomDialog().alertConfirm(mView.getContext(), "Delete Note List", "REMOVE_NOTE_LIST", item.mName);
                        }
                    } else {
                        InterfaceUtils.sendEvent(new String[]{"ADD_NOTE_LIST", item.mName, item.mSize + "", item.mColor, type + ""});
                    }
                }
            });

            TouchEffectUtils.attach(imgDelete);
        }

        // A tap on the whole row sends the same event as the add icon, with size and type turned
        // into strings.
        this.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceUtils.sendEvent(new String[]{"ADD_NOTE_LIST", item.mName, item.mSize + "", item.mColor, type + ""});
            }
        });
    }
}
