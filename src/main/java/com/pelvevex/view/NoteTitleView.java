/*
 * Binds a note's title line in a RecyclerView row, the same way as the body text holder. The
 * differences are that the title is drawn 1.2 times larger and in black. Each text change is
 * copied into the item and reported as an EDIT_NOTE/TEXT event with the bound position.
 */
package com.pelvevex.View;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.Global;

public class NoteTitleView extends RecyclerView.ViewHolder {
    private View mView;
    private EditText etContent;
    private final float mTextSize;
    private TextWatcher mWatcher;

    public NoteTitleView(View v) {
        super(v);
        mView = v;
        etContent = mView.findViewById(R.id.etContent);
        // Kept as the base size so repeated binds do not compound the zoom and the extra title
        // factor.
        mTextSize = etContent.getTextSize();
    }

    public void setItem(final NoteContentModel item, final int pos) {
        String fontSize = Utils.getStringPref(mView.getContext(), "FONT SIZE");
        float zoomValue = Global.getFontSize(fontSize, mView.getContext());
        // For example, a base of 40 with a zoom of 1.0 gives 48, and with a zoom of 1.5 gives 72.
        etContent.setTextSize(mTextSize * zoomValue * 1.2f);
        // Removing the old watcher first stops setText below from writing into the previously
        // bound item and sending an event for its position.
        etContent.removeTextChangedListener(mWatcher);
        etContent.setText(item.mContent);
        etContent.setTextColor(Color.BLACK);
        etContent.addTextChangedListener(mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The full text is copied on every keystroke, keeping the model in step with the
                // field.
                item.mContent = etContent.getText().toString();
                InterfaceUtils.sendEvent(new String[]{"EDIT_NOTE", "TEXT", pos + ""});
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Links are found again after each change, so added or removed addresses update at
                // once.
                Linkify.addLinks(editable, Linkify.ALL);
            }
        });
    }
}
