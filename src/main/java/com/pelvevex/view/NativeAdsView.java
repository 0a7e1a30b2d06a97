/*
 * Row holder that keeps its item view and, on each bind, passes it to the given AdsUtils'
 * refreshAds.
 */
package com.pelvevex.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.ads.AdsUtils;

public class NativeAdsView extends RecyclerView.ViewHolder {

    private View mView;

    public NativeAdsView(View itemView) {
        super(itemView);
        mView = itemView;
    }

    public void setItem(AdsUtils adsUtils) {
        adsUtils.refreshAds(mView);
    }
}
