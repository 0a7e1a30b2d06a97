/*
 * Supplies a RecyclerView with one row per NoteListModel, each inflated from the group_note_list
 * layout and bound through NoteListView.setItem with its position and the type value fixed at
 * construction; swapData replaces the whole list at once.
 */
package com.pelvevex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.main.R;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.view.NoteListView;

import java.util.ArrayList;

public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<NoteListModel> mData;
    private int mType;

    public NoteListAdapter(ArrayList<NoteListModel> data, int type) {
        mData = data;
        mType = type;
    }

    /**
     * Keeps a reference to the given list, not a copy, and redraws every row, so a caller that
     * changes its list and passes the same instance back still sees the change.
     */
    public void swapData(ArrayList<NoteListModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_note_list,
                parent, false);
        return new NoteListView(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a NoteListView.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((NoteListView) holder).setItem(mData.get(position), mType, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


}
