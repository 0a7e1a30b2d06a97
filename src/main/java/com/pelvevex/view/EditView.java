package com.pelvevex.view;

import android.view.View;
import android.widget.TextView;

import com.pelvevex.adapter.NoteFileAdapter;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.Key;

public class EditView implements View.OnClickListener {
    private TextView tvB;
    public NoteFileAdapter mAdapter;
    public int textPos, startText, endText;

    public EditView(View view, NoteFileAdapter mAdapter) {
        tvB = (TextView) view.findViewById(R.id.tvB);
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
        String mContent = ((NoteContentModel) mAdapter.getList().get(textPos)).mContent;
        if (mType == Key.EDIT_TYPE.B) {
            String left = mContent.substring(0, startText);
            String center = mContent.substring(startText, endText);
            String right = mContent.substring(endText);
            String replaceString;
            if (left.contains("<b>") && right.contains("</b>")) {
                left = left.replace("<b>", "");
                right = right.replace("</b>", "");
                replaceString = left + center + right;
            } else {
                replaceString = left + "<b>" + center + "</b>" + right;
            }
            mAdapter.updateContent(replaceString, textPos);
            InterfaceUtils.sendEvent(new String[]{"CHANGE_ROW_TEXT", textPos + "", 0 + "", replaceString, 0 + ""});
        }
    }
}
