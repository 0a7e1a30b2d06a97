/*
 * Binds one note card in a recycled list: title, a text preview capped at 500 characters, the
 * note's age and date, card color, and two horizontal child lists for attachments and grouped
 * notes. The base text sizes are read once in the constructor and scaled on every setItem, so
 * repeated binds of a recycled holder do not compound the scale. Tapping the card opens the detail
 * page with the whole list, a long press opens the add-note dialog with the note's text, and the
 * remove icon asks for confirmation of deletion by the note's id.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.adapter.GroupNoteAdapter;
import com.pelvevex.adapter.NoteAttachFileAdapter;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.ViewUtils;

import java.util.ArrayList;

public class MainView extends RecyclerView.ViewHolder {
    private final RecyclerView rvNoteList, rvAttachFile;
    private final TextView tvGMTime, tvDetail, tvGMTitle;
    private final ImageView imgGMremove;
    private final CardView rlGM;
    private final Activity mActivity;
    private final float titleSize;
    private final float detailSize;
    private final View mView;

    public MainView(Activity mActivity, View view) {
        super(view);
        mView = view;
        rlGM = view.findViewById(R.id.rlGM);
        tvGMTitle = view.findViewById(R.id.tvGMTitle);
        tvGMTime = view.findViewById(R.id.tvGMTime);
        imgGMremove = view.findViewById(R.id.imgGMremove);
        tvDetail = view.findViewById(R.id.tvDetail);
        rvAttachFile = view.findViewById(R.id.rvAttachFile);
        rvNoteList = view.findViewById(R.id.rvNoteList);
        // The sizes are taken before any scaling so that each bind multiplies the layout's sizes
        // rather than the last bound ones.
        titleSize = tvGMTitle.getTextSize();
        detailSize = tvDetail.getTextSize();
        this.mActivity = mActivity;
    }

    public void setItem(ArrayList<ItemModel> list, ItemModel item, float scale) {
        tvGMTitle.setTextSize(titleSize * scale);
        tvDetail.setTextSize(detailSize * scale);
        tvGMTitle.setText(item.mTitle);

        ViewUtils.changeFont(tvDetail, item.mEditFontModel);

        // An empty title hides the title view; an explicit VISIBLE is needed because a recycled
        // holder may still carry GONE from an earlier row.
        if (item.mTitle.equals("")) {
            tvGMTitle.setVisibility(View.GONE);
        } else {
            tvGMTitle.setVisibility(View.VISIBLE);
        }
        String content = item.mTextContent;
        // Only the first 500 characters are shown in the card; shorter text is left as is.
        if (content.length() > 500) {
            content = content.substring(0, 500);
        }
        tvDetail.setText(content);
        // mTime must hold a whole number in milliseconds; any other text makes Long.parseLong
        // throw NumberFormatException.
        long time = Long.parseLong(item.mTime);
        String timeString = Utils.toDuration(time) + " - " + Utils.convertMillisecondToDate(time);
        tvGMTime.setText(timeString);
        // mColor must be a format Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        rlGM.setCardBackgroundColor(Color.parseColor(item.mColor));

        // Listeners are set again on each bind so they capture the item now shown rather than a
        // row the holder showed earlier.
        imgGMremove.setOnClickListener(view -> {
            showDialog(item.mId + "");
        });
        TouchEffectUtils.attach(imgGMremove);

        mView.setOnClickListener(v -> {
            // getLayoutPosition is read when the tap happens, so it reflects the card's position
            // at that moment, not at bind time.
            ReplaceToPage.DetailPage(mView.getContext(), getLayoutPosition(), item.mId, list);
        });

        // Returning true consumes the long press, so the ordinary click listener does not also
        // fire; the dialog gets the title and content joined by a newline.
        mView.setOnLongClickListener(v -> {
            StickyCustomDialog.showAddNoteFunction(mActivity, true, item.mTitle + "\n" + item.mContent);
            return true;
        });

        initListAttach(item.mAttachFiles);
        initNoteList(item.mNoteList);
    }

    /**
     * A new layout manager and adapter are built on every bind; an empty list hides the child view
     * so a recycled card does not keep the previous row's list.
     */
    private void initNoteList(ArrayList<NoteListModel> noteList) {
        if (noteList.size() > 0) {
            rvNoteList.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mView.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvNoteList.setLayoutManager(mLayoutManager);
            GroupNoteAdapter adapter = new GroupNoteAdapter(noteList, 4);
            rvNoteList.setAdapter(adapter);
        } else {
            rvNoteList.setVisibility(View.GONE);
        }
    }

    /**
     * Works like initNoteList, but for attachment files.
     */
    private void initListAttach(ArrayList<NoteContentModel> attachFiles) {
        if (attachFiles.size() > 0) {
            rvAttachFile.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mView.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvAttachFile.setLayoutManager(mLayoutManager);
            NoteAttachFileAdapter adapter = new NoteAttachFileAdapter(mActivity, attachFiles, true);
            rvAttachFile.setAdapter(adapter);
        } else {
            rvAttachFile.setVisibility(View.GONE);
        }
    }

    private void showDialog(String mKey) {
        // Shows a confirmation dialog titled "Delete Note" with a REMOVE action for the note key
        // passed in.
        new StickyCustomDialog().alertConfirm(mView.getContext(), "Delete Note", "REMOVE", mKey);
    }
}
