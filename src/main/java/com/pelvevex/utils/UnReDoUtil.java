/*
 * Keeps an undo stack of content snapshots, seeded with the starting content, and a redo stack fed
 * by undo. addUndo pushes a snapshot and empties redo. getUnDoItem moves the top snapshot to redo
 * and returns the one beneath it, and getReDo moves the redo top back onto the undo stack.
 */
package com.pelvevex.utils;

import com.pelvevex.model.UnReDoModel;

import java.util.ArrayList;

public class UnReDoUtil {
    private final ArrayList<UnReDoModel> mUndoList;
    private ArrayList<UnReDoModel> mRedoList;
    public final int LIMIT_UNDO_SIZE = 150;

    public UnReDoUtil(StringBuilder content) {
        mUndoList = new ArrayList<>();
        mRedoList = new ArrayList<>();
        UnReDoModel unReDoModel = new UnReDoModel();
        unReDoModel.content = content;
        mUndoList.add(unReDoModel);
    }

    public void addUndo(int pos, int state, StringBuilder content) {
        // Trimming happens before the push, so the list peaks at 151 entries: at 151 the oldest is
        // dropped and the add brings it back to 151.
        if (mUndoList.size() > LIMIT_UNDO_SIZE) {
            mUndoList.remove(0);
        }
        UnReDoModel unReDoModel = new UnReDoModel();
        unReDoModel.content = content;
        if (mUndoList.size() > 0) {
            // pos and state are written onto the current top before the new snapshot goes on; the
            // new snapshot gets pos only.
            mUndoList.get(mUndoList.size() - 1).pos = pos;
            mUndoList.get(mUndoList.size() - 1).state = state;
        }
        unReDoModel.pos = pos;
        mUndoList.add(unReDoModel);
        resetReDo();
    }

    public ArrayList<UnReDoModel> getUndoList() {
        return mUndoList;
    }

    public UnReDoModel getUnDoItem() {
        // The seed snapshot is never popped, so with one entry undo returns null.
        if (mUndoList.size() > 1) {
            UnReDoModel model = mUndoList.get(mUndoList.size() - 1);
            mUndoList.remove(mUndoList.size() - 1);
            UnReDoModel previousModel = mUndoList.get(mUndoList.size() - 1);
            // The popped entry's state is remapped from the one below it: 3 or 2 give 1, 1 gives
            // 3, and any other value leaves it unchanged.
            if (previousModel.state == 3) {
                model.state = 1;
            } else if (previousModel.state == 1) {
                model.state = 3;
            } else if (previousModel.state == 2) {
                model.state = 1;
            }
            addReDo(model);
            return previousModel;
        }
        return null;
    }

    public void addReDo(UnReDoModel unReDoModel) {
        mRedoList.add(unReDoModel);
    }

    public void resetReDo() {
        // A fresh list replaces the old one, so a list fetched earlier through getReDoList no
        // longer tracks redo.
        mRedoList = new ArrayList<>();
    }

    public UnReDoModel getReDo() {
        if (mRedoList.size() > 0) {
            UnReDoModel model = mRedoList.get(mRedoList.size() - 1);
            mUndoList.add(model);
            mRedoList.remove(mRedoList.size() - 1);
            return model;
        }
        return null;
    }

    public ArrayList<UnReDoModel> getReDoList() {
        return mRedoList;
    }

}
