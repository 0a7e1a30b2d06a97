/*
 * An editable text field that records every text watcher added through it, so that all of them can
 * be detached in one call by clearTextChangedListeners. When its selection changes while it has
 * focus inside a RecyclerView row, it finds that row's layout position and sends a SELECT_TEXT
 * event through InterfaceUtils with the ordered selection bounds.
 */
package com.pelvevex.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gsconrad.richcontentedittext.RichContentEditText;
import com.pelvevex.libs.utils.InterfaceUtils;

import java.util.ArrayList;

public class RecyclerViewEditText extends RichContentEditText {

    /**
     * Mirrors the watchers passed to addTextChangedListener; stays null until the first add and is
     * reset to null after clearing.
     */
    private ArrayList<TextWatcher> mListeners = null;

    public RecyclerViewEditText(Context context) {
        super(context);
    }

    public RecyclerViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Tells the note page which row and text are selected (EditView's bold button); -1 for no selection
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        View row = this;
        // Climbs ancestors until reaching the RecyclerView's direct child, so the position found
        // is the row's even when this field is nested in a layout.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (hasFocus() && row.getParent() instanceof RecyclerView) {
            int pos = ((RecyclerView) row.getParent()).getChildLayoutPosition(row);
            boolean empty = selStart == selEnd;
            // Example: dragging from offset 7 back to 3 in row 2 sends "SELECT_TEXT", "2", "3",
            // "7".
            InterfaceUtils.sendEvent(new String[]{"SELECT_TEXT", pos + "",
                    empty ? "-1" : Math.min(selStart, selEnd) + "", empty ? "-1" : Math.max(selStart, selEnd) + ""});
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // Only the first matching entry is removed, so a watcher added twice stays listed
            // once.
            int i = mListeners.indexOf(watcher);

            if (i >= 0) {
                mListeners.remove(i);
            }
        }

        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            // Each watcher is removed through super, so the list is not changed while it is being
            // looped over.
            for (TextWatcher watcher : mListeners) {
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }
}
