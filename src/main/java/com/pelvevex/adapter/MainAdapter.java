/*
 * Feeds the main screen's item list, mixing normal rows with native ad slots. swapData marks ad
 * slots by inserting placeholder items with id -21232 into the incoming list, converts the list
 * with DataUtils, and redraws. View type comes from that placeholder id. Each ad position gets an
 * AdsUtils that is created once and cached in mAds. The adapter also supplies fast-scroll section
 * titles from each item's mAlphabet.
 */
package com.pelvevex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.pelvevex.ads.AdsUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.DataUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.view.MainView;
import com.pelvevex.view.NativeAdsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    private final Activity mContext;
    private final HashMap<Integer, AdsUtils> mAds;
    /**
     * Read from the "IsList" preference. It sets both the ad spacing and the ad layout.
     */
    private boolean isList;
    private ArrayList<ItemModel> mData;
    private final LayoutInflater mInflater;
    private float fontSize;
    private final int TYPE_NORMAL = 0;

    public MainAdapter(Activity context) {
        this.mContext = context;
        this.isList = Utils.getBooleanPreferences(mContext.getApplicationContext(), "IsList");
        this.mData = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
        fontSize = Global.getFontSize(Utils.getStringPref(context, "FONT SIZE"), context);
        mAds = new HashMap<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void swapData(ArrayList<ItemModel> data) {
        this.isList = Utils.getBooleanPreferences(mContext, "IsList");
        addAds(data);
        this.mData = DataUtils.convertItemList(mContext, data);
        notifyDataSetChanged();
        fontSize = Global.getFontSize(Utils.getStringPref(mInflater.getContext(), "FONT SIZE"), mInflater.getContext());
    }

    /**
     * The id is compared as text against mId turned into a string. Only the first match is
     * removed, and nothing happens if none matches.
     */
    public void deleteItem(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (id.equals(mData.get(i).mId + "")) {
                mData.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    private void addAds(ArrayList<ItemModel> data) {
        // Placeholders from an earlier swap are removed first, so repeated swaps do not stack ads.
        // The i-- re-checks the element that shifts into the removed slot.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).mId == -21232) {
                data.remove(i--);
            }
        }
        ItemModel itemModel = new ItemModel();
        itemModel.mId = -21232;

        // The first placeholder goes at index 1, or at the end for a list of zero or one items.
        // For example, an empty list becomes [ad] and a single item becomes [item, ad].
        if (data.size() <= 1) {
            data.add(itemModel);
        } else {
            data.add(1, itemModel);
        }

        // data.size() is re-read as inserts grow the list, and the same placeholder instance is
        // reused. For example, with 31 entries in list mode, inserts happen at 11 and 22 and the
        // loop stops at 33, leaving ads at 1, 11 and 22.
        int adInterval = isList ? 11 : 16;
        for (int i = adInterval; i < data.size(); i++) {
            if (i % adInterval == 0) {
                data.add(i, itemModel);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_main, parent, false);
            return new MainView(mContext, view);
        } else {
            // The ad layout is chosen when the holder is created, from the current isList.
            int adLayout = isList ? R.layout.ad_unified1 : R.layout.ad_native_grid_list;
            view = LayoutInflater.from(parent.getContext()).inflate(adLayout, parent, false);
            return new NativeAdsView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            MainView mainView = (MainView) holder;
            mainView.setItem(mData, mData.get(position), fontSize);
        } else {
            // Ads are cached by adapter position and the map is never cleared. A position keeps
            // its AdsUtils across swapData and deleteItem, even if a different slot now sits
            // there.
            if (!mAds.containsKey(position)) {
                mAds.put(position, new AdsUtils("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 30000L));
            }
            NativeAdsView adsView = (NativeAdsView) holder;
            adsView.setItem(Objects.requireNonNull(mAds.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the placeholder id gives type 1. Every other id is a normal row.
        if (mData.get(position).mId == -21232) {
            return 1;
        }
        return TYPE_NORMAL;
    }

    @Override
    public String getSectionTitle(int position) {
        try {
            // An empty alphabet maps to "#". A null alphabet or an out-of-range position throws,
            // and the catch also returns "#".
            String s = mData.get(position).mAlphabet.length() > 0 ? mData.get(position).mAlphabet : "#";
            return s.toUpperCase();
        } catch (Exception e) {
            return "#";
        }
    }

}
