/*
 * Fills a grid of search shortcuts from the static Key.search_list table, one cell per entry, each
 * showing a colored card, a label and an icon. Tapping a cell closes the dialog and reports the
 * tapped index as a HOME_SEARCH event.
 */
package com.pelvevex.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvevex.custom.ViewDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.utils.Key;

public class SearchHomePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public SearchHomePageAdapter() {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_icon, parent, false);
		return new SearchHomePage(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((SearchHomePage) holder).setItem(Key.search_list[position]);
	}


	@Override
	public int getItemCount() {
		// The count follows the static table; the adapter holds no data of its own.
		return Key.search_list.length;
	}

	public static class SearchHomePage extends RecyclerView.ViewHolder {
		private final CardView cvMain;
		private final TextView tvName;
		private final ImageView imgIcon;
		private final View mView;

		SearchHomePage(@NonNull View itemView) {
			super(itemView);
			tvName = itemView.findViewById(R.id.tvName);
			imgIcon = itemView.findViewById(R.id.imgIcon);
			cvMain = itemView.findViewById(R.id.cvMain);
			mView = itemView;
		}

		/**
		 * Entries are read as: [0] label, [1] drawable id as decimal text, [3] color string. A
		 * malformed color makes Color.parseColor throw IllegalArgumentException; [2] is not used
		 * here.
		 */
		public void setItem(String[] item) {
			cvMain.setCardBackgroundColor(Color.parseColor(item[3]));
			tvName.setText(item[0]);
			Glide.with(imgIcon.getContext())
					.load(Integer.valueOf(item[1]))
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
					.into(imgIcon);
			// The dialog is hidden before the event is sent, and the position is read at click
			// time.
			mView.setOnClickListener(v -> {
				ViewDialog.hideDialog();
				InterfaceUtils.sendEvent(new String[]{"HOME_SEARCH", getLayoutPosition() + ""});
			});
		}
	}

}
