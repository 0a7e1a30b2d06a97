package com.pelvevex.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.gsconrad.richcontentedittext.RichContentEditText;

import java.util.ArrayList;

public class RecyclerViewEditText extends RichContentEditText {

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
            int i = mListeners.indexOf(watcher);

            if (i >= 0) {
                mListeners.remove(i);
            }
        }

        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
            mListeners = null;
        }
    }
}
