/*
 * Bolds or un-bolds the selected text of one row when the B view is tapped, editing the row's
 * stored content that holds literal <b> and </b> tags. The caller records the selection with
 * changeSelect and clears it with resetSelect; a tap does nothing while any of the three values is
 * -1. The shown selection offsets are first mapped to stored offsets with storedIndex, then the
 * adapter is updated and a CHANGE_ROW_TEXT event carries the new text.
 */
package com.pelvevex.view;

import android.view.View;
import android.widget.TextView;

import com.pelvevex.adapter.NoteFileAdapter;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.utils.Key;

public class EditView implements View.OnClickListener {
    private TextView tvB;
    public NoteFileAdapter mAdapter;
    /**
     * Row index in the adapter list and start and end offsets in the row's shown, tag-free text;
     * -1 in any of them means no selection.
     */
    public int textPos, startText, endText;

    public EditView(View view, NoteFileAdapter mAdapter) {
        tvB = view.findViewById(R.id.tvB);
        tvB.setOnClickListener(this);
        this.mAdapter = mAdapter;
        resetSelect();
    }

    public void resetSelect() {
        textPos = -1;
        startText = -1;
        endText = -1;
    }

    public void changeSelect(int textPos, int startText, int endText) {
        this.textPos = textPos;
        this.startText = startText;
        this.endText = endText;
    }

    @Override
    public void onClick(View v) {
        if (textPos != -1 && startText != -1 && endText != -1) {
            if (tvB == v) {
                changeEditType(Key.EDIT_TYPE.B);
            }
        }
    }

    private void changeEditType(Key.EDIT_TYPE mType) {
        String mContent = mAdapter.getList().get(textPos).mContent;
        if (mType == Key.EDIT_TYPE.B) {
            // The start skips tags sitting at the boundary and the end stops before them, so for
            // "a<b>bc</b>d" with shown range 1..3 the center is "bc", left is "a<b>" and right is
            // "</b>d".
            int start = storedIndex(mContent, startText, true);
            int end = storedIndex(mContent, endText, false);
            String left = mContent.substring(0, start);
            String center = mContent.substring(start, end);
            String right = mContent.substring(end);
            String replaceString;
            int open = left.lastIndexOf("<b>");
            int close = right.indexOf("</b>");
            // The range counts as bold only when the nearest tag to its left is an opening one and
            // a closing tag follows; with no tags both lastIndexOf calls give -1 and it wraps. The
            // example above strips both tags and gives "abcd".
            if (open > left.lastIndexOf("</b>") && close != -1) {
                left = left.substring(0, open) + left.substring(open + 3);
                right = right.substring(0, close) + right.substring(close + 4);
                replaceString = left + center + right;
            } else {
                replaceString = left + "<b>" + center + "</b>" + right;
            }
            mAdapter.updateContent(replaceString, textPos);
            InterfaceUtils.sendEvent(new String[]{"CHANGE_ROW_TEXT", textPos + "", 0 + "", replaceString, 0 + ""});
        }
    }

    // The row shows its text without the <b> tags that it stores: the stored index of a shown one
    private static int storedIndex(String content, int shown, boolean skipTags) {
        int i = 0;
        while (i < content.length()) {
            int tag = content.startsWith("<b>", i) ? 3 : content.startsWith("</b>", i) ? 4 : 0;
            // An end position stops on a tag, while a start position keeps moving past it to the
            // next visible character; an index past the shown text ends at the content's length.
            if (shown == 0 && (tag == 0 || !skipTags)) {
                break;
            }
            i += tag == 0 ? 1 : tag;
            shown -= tag == 0 ? 1 : 0;
        }
        return i;
    }
}
