/*
 * Lists function entries as rows with a title and an icon resource. Tapping a row hides the sticky
 * dialog and then sends a "FUNCTION" event. The event carries the row's title and the text fixed
 * when the adapter was built.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.FunctionModel;

import java.util.ArrayList;

public class FunctionAdapter extends BaseAdapter {

    private final Activity mContext;
    private final ArrayList<FunctionModel> mData;
    /**
     * The same text goes out in every row's event, unchanged, so the receiver can tell which
     * content the chosen function applies to.
     */
    private final String mText;


    public FunctionAdapter(Activity context, ArrayList<FunctionModel> data, String text) {
        this.mContext = context;
        this.mData = data;
        this.mText = text;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FunctionModel getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FunctionModel item = getItem(position);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.group_function, null);
        }
        TextView tvTittle = view.findViewById(R.id.tvTittle);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);

        tvTittle.setText(item.mTitle);
        imgIcon.setImageResource(item.mIcon);

        // The hide call comes before the event is sent, so the dialog is already dismissed when
        // the event goes out.
        view.setOnClickListener(v -> {
            StickyCustomDialog.hideDialog();
            // The event array holds three entries in this order: the tag, the item title, then
            // mText. Receivers index it by position.
            InterfaceUtils.sendEvent(new String[]{
                    "FUNCTION",
                    item.mTitle,
                    mText
            });
        });


        return view;
    }
}
