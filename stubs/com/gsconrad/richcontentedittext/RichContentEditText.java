/*
 * Replacement for com.gsconrad.richcontentedittext.RichContentEditText (not served by any registry
 * here): an AppCompatEditText that tells keyboards it takes images, video, audio and other files, and
 * hands the content a keyboard commits to its OnRichContentListener.
 */
package com.gsconrad.richcontentedittext;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

public class RichContentEditText extends AppCompatEditText {
    private static final String[] CONTENT_MIME_TYPES = {"image/*", "video/*", "audio/*", "*/*"};

    private OnRichContentListener mListener;

    public RichContentEditText(Context context) {
        super(context);
    }

    public RichContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichContentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRichContentListener(OnRichContentListener listener) {
        mListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        if (ic == null) {
            return null;
        }
        EditorInfoCompat.setContentMimeTypes(editorInfo, CONTENT_MIME_TYPES);
        return InputConnectionCompat.createWrapper(ic, editorInfo, (inputContentInfo, flags, opts) -> {
            if (mListener == null) {
                return false;
            }
            if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.requestPermission();
                } catch (Exception e) {
                    return false;
                }
            }
            mListener.onRichContent(inputContentInfo.getContentUri(), inputContentInfo.getDescription());
            return true;
        });
    }

    public interface OnRichContentListener {
        void onRichContent(Uri contentUri, ClipDescription description);
    }
}
