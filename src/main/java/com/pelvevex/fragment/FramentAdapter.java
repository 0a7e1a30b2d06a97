/*
 * Serves a growing list of DetailFragment pages to a view pager. addFragments appends to the list
 * and refreshes the pager, getItem hands out the stored instances, and getItemMain is a
 * bounds-checked lookup that returns null outside 0..size-1.
 */
package com.pelvevex.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FramentAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<DetailFragment> mFragments = new ArrayList<>();

    public FramentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragments(ArrayList<DetailFragment> fragments) {
        mFragments.addAll(fragments);
        // The pager must learn the new count before its next layout, or it throws on the mismatch.
        notifyDataSetChanged();
    }

    public DetailFragment getItemMain(int position) {
        return position >= 0 && position < mFragments.size() ? mFragments.get(position) : null;
    }

    @Override
    public DetailFragment getItem(int position) {
        // Unchecked: a position outside the list throws IndexOutOfBoundsException, unlike
        // getItemMain.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
