/*
 * Pages through a list of media items, one fragment per item, each showing the image found at that
 * item's mDir path. The pager calls getCount and getItem. getItem builds a fresh ImagePage and
 * passes it the path in its arguments Bundle under "PATH", which onCreateView reads back. Tapping
 * the image sends a one-element {"FULL_SCREEN"} String array through the shared InterfaceUtils
 * listener.
 */
package com.pelvevex.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.R;
import com.pelvevex.model.MediaModel;
import com.pelvevex.utils.ViewUtils;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference rather than copied, so later edits the caller makes to this list change
     * what getCount and getItem see.
     */
    private final ArrayList<MediaModel> mData;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<MediaModel> data) {
        // With this behaviour only the page on screen is resumed, and neighbouring pages go no
        // further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        ImagePage page = new ImagePage();
        Bundle args = new Bundle();
        // The path travels as a fragment argument, so the page can be rebuilt from saved state.
        // The key must match the "PATH" read in onCreateView.
        args.putString("PATH", mData.get(position).mDir);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    // One image of the pager; a tap asks ImageActivity to hide its bars.
    public static class ImagePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.group_image_page, container, false);
            ImageView imgMain = view.findViewById(R.id.imgMain);
            // requireArguments throws IllegalStateException when the page has no arguments, so
            // pages must be created through getItem.
            ViewUtils.loadImageWithoutCache(imgMain, requireArguments().getString("PATH"), false, R.drawable.ic_file);
            imgMain.setOnClickListener(v -> InterfaceUtils.sendEvent(new String[]{"FULL_SCREEN"}));
            return view;
        }
    }
}
