/*
 * A RecyclerView row holder for an ad: each bind replaces the card's contents with the container
 * AdsUtils returns, then has AdsUtils refresh it.
 */
package com.pelvevex.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.ads.AdsUtils;
import com.pelvevex.stickernote.R;

public class AdsView extends RecyclerView.ViewHolder {
    private CardView fmMain;

    public AdsView(View itemView) {
        super(itemView);
        fmMain = itemView.findViewById(R.id.fmMain);
    }

    @SuppressLint("SetTextI18n")
    public void setItem(Activity activity) {
        FrameLayout adsContainer = AdsUtils.getView(activity);
        // Recycled holders keep their last container, so clearing first stops ads from piling up
        // in one card.
        fmMain.removeAllViews();
        fmMain.addView(adsContainer);
        AdsUtils.refreshAd(adsContainer);
    }
}
