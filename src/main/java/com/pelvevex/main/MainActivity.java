/*
 * Home screen. It loads notes from SelectData in pages, filtered by the search box, the sort
 * preferences and Global.mNoteListName, and hands the growing list to MainAdapter. In onResume it
 * registers as InterfaceUtils.mListener, so dialogs and other screens report through
 * eventCompleted with a String[] whose first entry names the event. Each event changes the
 * database or a preference, then reloads from the first page or redraws.
 */
package com.pelvevex.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelvevex.adapter.MainAdapter;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.custom.ViewDialog;
import com.pelvevex.data.RemoveData;
import com.pelvevex.data.SelectData;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ReplaceToPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements InterfaceUtils.EventListener {

    private MainAdapter mAdapter;
    private EditText etSearch;
    private ArrayList<ItemModel> mItems = new ArrayList<>();
    /**
     * Counts the rows loaded so far and gives the offset of the next page. REMOVE lowers it by one
     * so the next page does not skip a row.
     */
    private int mOffset;
    /**
     * Set when a page comes back short, which stops further loads on scroll.
     */
    private boolean isLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Global.isActivityOn = true;
        SplashActivity.initPreferences(getApplicationContext());
        // With no note list chosen yet, the screen starts on "All".
        if (Global.mNoteListName == null) {
            Global.mNoteListName = "All";
        }
        etSearch = findViewById(R.id.etSearch);
        RecyclerView rvMain = findViewById(R.id.rvMain);
        mAdapter = new MainAdapter(this);
        // The "IsList" preference picks a single column; false or never set gives a two-column
        // staggered grid.
        rvMain.setLayoutManager(Utils.getBooleanPreferences(this, "IsList") ? new LinearLayoutManager(this)
                : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvMain.setAdapter(mAdapter);
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) turns false at the bottom, so reaching it loads the next
                // page until isLastPage is set.
                if (!isLastPage && !recyclerView.canScrollVertically(1)) {
                    loadData(true);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including setText from HOME_SEARCH, reloads from the first page.
                loadData(false);
            }
        });
        findViewById(R.id.imgAdd).setOnClickListener(v -> ReplaceToPage.DetailPage(this, -1, -1, new ArrayList<>()));
        findViewById(R.id.imgSort).setOnClickListener(v -> new StickyCustomDialog().sortNotes(this));
        findViewById(R.id.imgNoteList).setOnClickListener(v -> StickyCustomDialog.showNoteList(this, 0));
        findViewById(R.id.imgRemove).setOnClickListener(v -> new StickyCustomDialog().removeItems(this));
        findViewById(R.id.imgSearchList).setOnClickListener(v -> ViewDialog.showSearchList(this));
        loadData(false);
    }

    private void loadData(boolean more) {
        if (!more) {
            mItems = new ArrayList<>();
            mOffset = 0;
        }
        ArrayList<ItemModel> items = SelectData.getItems(this, etSearch.getText().toString(),
                Utils.getStringPreferences(this, "SORT_BY_COLUMN"), Utils.getStringPreferences(this, "DESC"),
                mOffset, Global.mNoteListName);
        mOffset += items.size();
        // A page of fewer than 50 rows marks the end. For example, a page of 20 adds 20 to mOffset
        // and stops loading on scroll.
        isLastPage = items.size() < 50;
        mItems.addAll(items);
        mAdapter.swapData(mItems);
    }

    private void sort(String desc) {
        // The stored "" or " desc" reaches SelectData.getItems on the reload.
        Utils.setStringPreferences(this, "DESC", desc);
        loadData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InterfaceUtils.mListener = this;
        if (Global.isRefreshNoteList) {
            Global.isRefreshNoteList = false;
            loadData(false);
        }
    }

    @Override
    public void onBackPressed() {
        // While Global.isUpdate is set, leaving offers a backup first, and backup clears the flag.
        // Otherwise the exit is confirmed.
        if (Global.isUpdate) {
            ViewDialog.showConfirmBackupDialog(this, false);
        } else {
            ViewDialog.showConfirmExit(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for codes 1011 or 1012 is handled. The code is passed as UPDATE_DATA with
        // the code at index 2: 1011 backs up and 1012 lists the restore files.
        if (resultCode == RESULT_OK && (requestCode == 1011 || requestCode == 1012)) {
            eventCompleted(new String[]{"UPDATE_DATA", "", String.valueOf(requestCode)});
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer registered listener is kept.
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
        Global.isActivityOn = false;
        Global.releaseData();
        super.onDestroy();
    }

    // Copies the notes database into Key.BACKUP_PATH, named by date and time.
    private void backup() {
        File dir = new File(Key.BACKUP_PATH);
        dir.mkdirs();
        // Locale.US keeps the digits ASCII. Backups taken in different seconds get different names
        // and never overwrite each other.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".db";
        // isUpdate is cleared only after the copy finishes, so a failed copy keeps the backup
        // prompt on back.
        try (InputStream in = new FileInputStream(Global.sDB.mLocalDatabase.getPath())) {
            FileUtils.copy(in, new File(dir, name));
            Global.isUpdate = false;
            Toast.makeText(this, "Backed up", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't back up", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void eventCompleted(Object value) {
        String[] mValue = (String[]) value;
        switch (mValue[0]) {
            case "A_TO_Z":
            case "LAST_TO_NOW":
                sort("");
                break;
            case "Z_TO_A":
            case "NOW_TO_LAST":
                sort(" desc");
                break;
            case "Color":
                if (mValue.length == 1) {
                    sort("");
                }
                break;
            case "PAST_DAY":
            case "PAST_WEEK":
            case "PAST_4_WEEK":
            case "EVERTHING":
                // Each event maps to a day count for RemoveData.removeDates: 1, 7, 28, or
                // Integer.MAX_VALUE for EVERTHING.
                int days = mValue[0].equals("PAST_DAY") ? 1 : mValue[0].equals("PAST_WEEK") ? 7
                        : mValue[0].equals("PAST_4_WEEK") ? 28 : Integer.MAX_VALUE;
                RemoveData.removeDates(getApplicationContext(), days);
                loadData(false);
                break;
            case "REMOVE":
                RemoveData.deleteItem(getApplicationContext(), mValue[1]);
                // Ids are compared as strings. mOffset drops only if the row had been loaded,
                // which keeps the next page aligned with the smaller table.
                if (mItems.removeIf(item -> mValue[1].equals(item.mId + ""))) {
                    mOffset--;
                }
                mAdapter.deleteItem(mValue[1]);
                break;
            case "ADD_NOTE_LIST":
                // Switches the shown list only when mValue[4] is "0" or "4".
                if (mValue[4].equals("0") || mValue[4].equals("4")) {
                    StickyCustomDialog.hideDialog();
                    Global.mNoteListName = mValue[1];
                    loadData(false);
                }
                break;
            case "REMOVE_NOTE_LIST":
                RemoveData.deleteNoteList(mValue[1]);
                // Deleting the shown list falls back to "All", and the list dialog reopens to show
                // the lists that remain.
                if (mValue[1].equals(Global.mNoteListName)) {
                    Global.mNoteListName = "All";
                }
                loadData(false);
                StickyCustomDialog.showNoteList(this, 0);
                break;
            case "FUNCTION":
                // mValue[1] is a More-menu title: Key.ADD_NOTE_LIST_TITLE index 1 speaks, 3 opens
                // full screen, 4 shares and 5 offers font sizes. "[EMPTY_TEXT_FLAG]" is removed
                // from mValue[2] before speaking or sharing.
                if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[1])) {
                    Utils.speakOut(Global.curTTS, this, mValue[2].replace("[EMPTY_TEXT_FLAG]", ""));
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[3])) {
                    ReplaceToPage.FullScreenPage(this, null, mValue[2]);
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[4])) {
                    IntentUtils.share(this, mValue[2].replace("[EMPTY_TEXT_FLAG]", ""));
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[5])) {
                    StickyCustomDialog.showBasicList(this, "FONT SIZE", Key.FONT_SIZE_LIST);
                }
                break;
            case "FONT SIZE":
                // FONT_SIZE_LIST[4] is "Custom" and opens the size dialog. Any other size is
                // stored, and the cards are redrawn from the same list.
                if (mValue[1].equals(Key.FONT_SIZE_LIST[4])) {
                    ViewDialog.showCustomFontSize(this);
                } else {
                    Utils.setStringPref(this, "FONT SIZE", mValue[1]);
                    mAdapter.swapData(mItems);
                }
                break;
            case "FONT_SIZE_CUSTOM":
                Utils.setStringPref(this, "FONT SIZE", Key.FONT_SIZE_LIST[4]);
                mAdapter.swapData(mItems);
                break;
            case "HOME_SEARCH":
                // Entry 2 of a search_list row is its search word. setText fires afterTextChanged,
                // which reloads.
                etSearch.setText(Key.search_list[Integer.parseInt(mValue[1])][2]);
                break;
            case "UPDATE_DATA":
                if (mValue[2].equals("1011")) {
                    backup();
                } else {
                    StickyCustomDialog.showRestoreFiles(this);
                }
                break;
            case "RECOVERY":
                StickyCustomDialog.hideDialog();
                Global.sDB.transferData(this, false, mValue[1]);
                loadData(false);
                break;
        }
    }
}
