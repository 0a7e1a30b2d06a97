/*
 * Shows one page of a note pager: either an editable note (title, a list of text and attached-file
 * rows, tag chips and link previews) or an ad page. onCreateView splits the stored note content
 * into rows for NoteFileAdapter. Edits from the adapter and dialogs come back as string commands
 * to updatePage, which sets isChange and records whole-text snapshots in UnReDoUtil. getAllText
 * joins the rows back into one string, used for undo, saving, sharing, speech and full screen.
 * update writes the note only when isChange is set, then finishes the host activity. mItem is set
 * as a plain field by newInstance, not through the arguments bundle, so it must be assigned before
 * onCreateView runs.
 */
package com.pelvevex.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvevex.adapter.GroupNoteAdapter;
import com.pelvevex.adapter.NoteAttachFileAdapter;
import com.pelvevex.adapter.NoteFileAdapter;
import com.pelvevex.ads.AdsUtils;
import com.pelvevex.ads.NativeBannerUtils;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.custom.ViewDialog;
import com.pelvevex.data.InsertData;
import com.pelvevex.data.RemoveData;
import com.pelvevex.data.UpdateData;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.EditFontModel;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.model.UnReDoModel;
import com.pelvevex.utils.DataUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.UnReDoUtil;
import com.pelvevex.utils.ViewUtils;
import com.pelvevex.view.EditView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles every button click itself through onClick and receives edit commands from outside
 * through updatePage and the other public methods.
 */
public class DetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the zero-based page index; the "POSITION" key holds the page currently
     * selected in the pager.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    // Item id that marks an ad page instead of a note
    private static final int AD_ID = -21232;
    /**
     * Row type for plain text; getAllText, updatePage and the undo code treat any other type as an
     * attached file.
     */
    private static final String ITEM_TEXT = "text";
    /**
     * Marker written before and after each run of consecutive file rows in the joined note text.
     */
    private static final String ATTACH_FLAG = "[Attach file]";
    /**
     * Stands for an empty text row in the joined text so the row survives a save and reload; it is
     * removed before speaking, sharing and the emptiness test in update.
     */
    private static final String EMPTY_TEXT_FLAG = "[EMPTY_TEXT_FLAG]";
    /**
     * Note shown on this page, edited in place by the title watcher, updateColor and
     * addToNoteList, and written out by update.
     */
    public ItemModel mItem;
    /**
     * Zero-based position of this page; the page counter shows it as mPage + 1.
     */
    public int mPage;

    public GroupNoteAdapter mNoteListAdapter;
    private NoteFileAdapter mAdapter;
    public NoteAttachFileAdapter mWebAdapter;
    private CardView cvContent;
    public EditText etGDTitle;
    public RecyclerView rvMain;
    private FloatingActionButton imgGDColor, imgGDOK, imgAttach, imgSetting, imgUndo, imgRedo;
    private ImageView imgGDClose;
    private RecyclerView rvNoteList, rvWeb;
    private FloatingActionButton imgAddToNoteList;
    private FrameLayout cvMain;
    public LinearLayout llEdit;
    private ImageView imgEditFont;
    private EditFontModel mEditFontItem;
    /**
     * Page selected when the fragment was created; initAds compares it with mPage.
     */
    private int mPageSelected;
    private EditView mEditView;
    /**
     * Set by every edit path; update saves only when this is true, and only onCreate resets it.
     */
    public boolean isChange;
    /**
     * Holds whole-text snapshots; the first one, made in initList, is the baseline that undo never
     * removes.
     */
    private UnReDoUtil mUnReDo;

    /**
     * Stores the item directly on the instance and the page numbers in the arguments, which
     * onCreateView reads back.
     */
    public static DetailFragment newInstance(ItemModel item, int page, int mPageSelected) {
        DetailFragment fragment = new DetailFragment();
        fragment.mItem = item;
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt("POSITION", mPageSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so a new fragment starts with no pending change.
        isChange = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
            mPageSelected = getArguments().getInt("POSITION");
        }

        View view;
        // A null item or one with AD_ID gets the ad layout, where none of the note views exist and
        // most note methods must not be called.
        if (mItem != null && mItem.mId != AD_ID) {
            view = inflater.inflate(R.layout.group_detail, null);
            cvContent = view.findViewById(R.id.cvContent);
            etGDTitle = view.findViewById(R.id.etGDTitle);
            rvMain = view.findViewById(R.id.rvMain);

            imgGDColor = view.findViewById(R.id.imgGDColor);
            imgGDClose = view.findViewById(R.id.imgGDClose);
            imgGDOK = view.findViewById(R.id.imgGDOK);
            imgSetting = view.findViewById(R.id.imgSetting);
            imgAttach = view.findViewById(R.id.imgAttach);
            imgUndo = view.findViewById(R.id.imgUndo);
            imgRedo = view.findViewById(R.id.imgRedo);
            rvNoteList = view.findViewById(R.id.rvNoteList);
            rvWeb = view.findViewById(R.id.rvWeb);
            imgAddToNoteList = view.findViewById(R.id.imgAddToNoteList);
            cvMain = view.findViewById(R.id.cvMain);
            llEdit = view.findViewById(R.id.llEdit);
            imgEditFont = view.findViewById(R.id.imgEditFont);

            TextView tvGDTime = view.findViewById(R.id.tvGDTime);

            // The font scale from the "FONT SIZE" preference is capped at the value
            // Utils.pxtosp(1.3F) returns, then multiplied into the title's current text size.
            float scaleTitle = Utils.pxtosp(1.3F, view.getContext());
            float fontSize = Global.getFontSize(Utils.getStringPref(view.getContext(), "FONT SIZE"), view.getContext());
            if (fontSize > scaleTitle) fontSize = scaleTitle;
            etGDTitle.setTextSize(etGDTitle.getTextSize() * fontSize);

            // mColor must be a string Color.parseColor accepts, such as "#RRGGBB", or this throws
            // IllegalArgumentException.
            cvContent.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(mItem.mColor)));
            etGDTitle.setText(mItem.mTitle);

            // For example, the third of ten notes shows "3/10".
            tvGDTime.setText((mPage + 1) + "/" + Global.mItems.size());

            imgGDColor.setOnClickListener(this);
            imgGDClose.setOnClickListener(this);
            imgGDOK.setOnClickListener(this);
            imgAttach.setOnClickListener(this);
            imgSetting.setOnClickListener(this);
            imgUndo.setOnClickListener(this);
            imgRedo.setOnClickListener(this);
            imgAddToNoteList.setOnClickListener(this);
            imgEditFont.setOnClickListener(this);

            // initList must run first: it creates mAdapter and mEditFontItem, which EditView and
            // getAllText need.
            initList();
            initNoteList();
            editTextListener();
            initWebList(mItem.mContent);
            mEditView = new EditView(view, mAdapter);
        } else {
            view = inflater.inflate(R.layout.activity_ad, null);
            if (mItem != null) {
                TextView textView = view.findViewById(R.id.tvPage);
                textView.setText((mPage + 1) + "/" + Global.mItems.size());
            }
            cvMain = view.findViewById(R.id.cvMain);
        }

        // With true, ads load only on the page that is currently selected.
        initAds(true);
        return view;
    }

    private void editTextListener() {
        etGDTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Comparing with the stored title means a change event that leaves the text equal
                // to mItem.mTitle does not mark the note changed.
                if (!etGDTitle.getText().toString().equals(mItem.mTitle)) {
                    isChange = true;
                    mItem.mTitle = etGDTitle.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initList() {
        changeFontUi();
        ArrayList<NoteContentModel> mList = DataUtils.getListFromText(mItem.mContent);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvMain.setLayoutManager(llm);
        mAdapter = new NoteFileAdapter(getActivity(), mList, mEditFontItem);
        rvMain.setAdapter(mAdapter);
        // Takes the baseline undo snapshot from the text as loaded, before any edit.
        mUnReDo = new UnReDoUtil(new StringBuilder(getAllText()));
    }

    @Override
    public void onClick(View v) {
        if (v == imgGDOK) {
            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
            }
            update();

        } else if (v == imgGDColor) {
            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
            }
            StickyCustomDialog customDialog = new StickyCustomDialog();
            customDialog.showColor(getActivity(), cvContent, mPage);

        } else if (v == imgGDClose) {
            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
            }
            StickyCustomDialog customDialog = new StickyCustomDialog();
            customDialog.alertConfirm(getActivity(), "Delete Note", "REMOVE", mItem.mId + "");

        } else if (v == imgSetting) {
            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
            }
            StickyCustomDialog.showAddNoteFunction(getActivity(), false, getAllText().toString());
        } else if (v == imgAttach) {
            if (getActivity() != null) {
                Utils.hideKeyboard(getActivity());
                // On Android 13 (TIRAMISU) and above the storage permission check is skipped;
                // below that, a missing grant triggers a request with code 2000, whose result goes
                // to the activity's permission callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    StickyCustomDialog.showBasicList(getActivity(), "ATTACH FILE", Key.ATTACH_FILE_LIST);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                }
            }
        } else if (v == imgUndo) {
            // Global.isUndo stays true while an earlier undo or redo is applied and for a delay
            // after it, so taps in that window are ignored.
            if (!Global.isUndo) {
                clickUndo();
            }
        } else if (v == imgRedo) {
            if (!Global.isUndo) {
                clickRedo();
            }
        } else if (imgAddToNoteList == v) {
            // Opens the tag list dialog; a chosen tag comes back through addToNoteList.
            StickyCustomDialog.showNoteList(getActivity(), 1);
        } else if (imgEditFont == v) {
            ViewDialog.showTextEffect(getActivity(), mItem.mId);
        }
    }

    /**
     * When one entry is left in the undo list, only the baseline remains, so the undo button is
     * hidden.
     */
    private void clickUndo() {
        UnReDoModel unReDoModel = mUnReDo.getUnDoItem();
        if (mUnReDo.getUndoList().size() == 1 && imgUndo.isShown()) {
            imgUndo.hide();
        }
        if (!imgRedo.isShown() && mUnReDo.getReDoList().size() > 0) {
            imgRedo.show();
        }
        unReDoAction(unReDoModel);
    }

    /**
     * Undo is shown again only when more than the baseline snapshot is left.
     */
    private void clickRedo() {
        UnReDoModel unReDoModel = mUnReDo.getReDo();
        if (mUnReDo.getReDoList().size() == 0 && imgRedo.isShown()) {
            imgRedo.hide();
        }
        if (!imgUndo.isShown() && mUnReDo.getUndoList().size() > 1) {
            imgUndo.show();
        }
        unReDoAction(unReDoModel);
    }

    /**
     * Replays one snapshot. State 0 replaces the text at pos, 1 removes the row, 2 inserts a text
     * row, and 3 inserts a file row typed by the MIME type of its content.
     */
    private void unReDoAction(UnReDoModel unReDoModel) {
        if (unReDoModel != null) {
            Global.isUndo = true;
            ArrayList<NoteContentModel> contentList = DataUtils.getListFromText(unReDoModel.content.toString());
            // The row is read at an index clamped to the last row of the snapshot: with pos 5 and
            // three rows it reads row 2, but the adapter still gets pos 5.
            int index = unReDoModel.pos >= contentList.size() ? contentList.size() - 1 : unReDoModel.pos;

            NoteContentModel item = contentList.get(index);
            switch (unReDoModel.state) {
                case 0:
                    mAdapter.updateContent(item.mContent, unReDoModel.pos);
                    break;
                case 1:
                    mAdapter.removeContent(unReDoModel.pos);
                    break;
                case 2:
                    mAdapter.insertContent(item.mContent, ITEM_TEXT, unReDoModel.pos);
                    break;
                case 3:
                    mAdapter.insertContent(item.mContent, ViewUtils.getMimeType(item.mContent), unReDoModel.pos);
                    break;
            }
            // Keeps Global.isUndo set for at least 300 ms, longer for long rows: a 1200-character
            // row blocks for 1200 ms.
            final int maxValue = Math.max(item.mContent.length(), 300);
            new Handler().postDelayed(() -> Global.isUndo = false, maxValue);
        }
    }

    /**
     * Always finishes the activity when mItem is set, but writes to storage only if isChange is
     * true.
     */
    public void update() {
        if (mItem != null) {
            if (isChange) {
                Calendar timer = Calendar.getInstance();
                mItem.mTime = timer.getTimeInMillis() + "";
                // The month gets 1 added because Calendar months start at 0; no part is
                // zero-padded.
                mItem.mDate = timer.get(Calendar.YEAR) + "." + (timer.get(Calendar.MONTH) + 1) + "." + timer.get(Calendar.DAY_OF_MONTH);

                mItem.mTitle = mItem.mTitle.replace("\n", "");
                mItem.mContent = getAllText().toString();
                String newAlpha;
                // The index letter is the first character of the trimmed title, else of the
                // trimmed content, else "#"; content that starts with a file row gives "[".
                newAlpha = !mItem.mTitle.trim().equals("") ? mItem.mTitle.trim().substring(0, 1).toUpperCase() :
                        (!mItem.mContent.trim().equals("") ? mItem.mContent.trim().substring(0, 1).toUpperCase() : "#");

                mItem.mAlphabet = newAlpha;

                // An id of -1 marks a note not yet stored; it is inserted only if the title or the
                // content without empty-row flags is non-empty, so a blank new note is dropped.
                if (mItem.mId == -1) {
                    if (!mItem.mTitle.equals("") || !mItem.mContent.replace(EMPTY_TEXT_FLAG, "").equals("")) {
                        String itemID = InsertData.insertItem(mItem.mIdColor + "", newAlpha, mItem.mDate, mItem.mTime, mItem.mTitle, mItem.mContent);
                        insertNoteList(itemID);
                        for (Key.EDIT_TYPE type : Key.EDIT_TYPE.values()) {   // the text style set while its id was -1
                            Utils.movePreference(getContext(), type.name() + mItem.mId, type.name() + itemID);
                        }
                    }
                } else {
                    UpdateData.updateItem(getContext(), mItem);
                    insertNoteList(String.valueOf(mItem.mId));
                }
                // Tells the note list to reload its data.
                Global.isRefreshNoteList = true;
            }
            if (getActivity() != null) {
                getActivity().finish();
                if (!Global.isActivityOn) {
                    ReplaceToPage.MainPage(getActivity());
                }
            }
        }
    }

    /**
     * idColor indexes Key.COLOR_LIST; the index is stored as a string in mIdColor and the color
     * string in mColor.
     */
    public void updateColor(int idColor) {
        if (mItem != null) {
            mItem.mIdColor = idColor + "";
            mItem.mColor = Key.COLOR_LIST[idColor];
            isChange = true;
            cvContent.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(mItem.mColor)));
        }
    }

    /**
     * A pos of -1 appends after the last row. After inserting, it scrolls there and records an
     * undo snapshot with state 1; a null model only shows a toast.
     */
    public void addAttachFileList(NoteContentModel contentModel, int pos, boolean haveUndo) {
        if (contentModel != null) {
            if (pos == -1) pos = mAdapter.getList().size();
            mAdapter.addRowItem(pos, contentModel, haveUndo);
            rvMain.smoothScrollToPosition(pos);
            addUndo(pos, 1);
            isChange = true;
        } else {
            Toast.makeText(getContext(), "Can't read file", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns early on ad-layout views without cvMain or without an item; false for isCheck skips
     * the selected-page test. Note pages load a regular ad, ad pages a native banner.
     */
    public void initAds(boolean isCheck) {
        if (mItem == null || cvMain == null) return;
        if (isCheck && mPageSelected != mPage) return;
        if (mItem.mId != AD_ID) {
            AdsUtils mAds = new AdsUtils("ca-app-pub-0000000000000000/0000000000", 3 * 10000);
            mAds.refreshAds(cvMain);
        } else {
            NativeBannerUtils.refreshAds(cvMain);
        }
    }

    public void speechToText() {
        if (getActivity() != null) {
            Utils.record(getActivity());
        }
    }

    public void textToSpeech() {
        if (getActivity() != null) {
            // Speaks the title, ". ", then the content without empty-row flags; file markers stay
            // in the spoken text.
            Utils.speakOut(Global.curTTS, getActivity(), etGDTitle.getText().toString() + ". " + getAllText().toString().replace(EMPTY_TEXT_FLAG, ""));
        }
    }

    public void fullScreen() {
        if (getActivity() != null) {
            ReplaceToPage.FullScreenPage(getActivity(), mItem.mColor, getAllText().toString());
        }
    }

    /**
     * Puts the title on its own line before the body; for example, title "A" with empty content
     * shares "A\n", and nothing is shared when both are empty.
     */
    public void share() {
        String shareText = "";
        String text = getAllText().toString().replace(EMPTY_TEXT_FLAG, "");
        if (!etGDTitle.getText().toString().equals("")) {
            shareText += etGDTitle.getText().toString() + "\n";
        }
        if (!text.equals("")) {
            shareText += text;
        }
        if (!shareText.equals("") && getContext() != null) {
            IntentUtils.share(getActivity(), shareText);
        }
    }

    /**
     * Horizontal strip of the note's tags; it is made visible only when the note already has some,
     * and addToNoteList shows it when the first tag is added.
     */
    private void initNoteList() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvNoteList.setLayoutManager(llm);
        mNoteListAdapter = new GroupNoteAdapter(mItem.mNoteList, 3);
        rvNoteList.setAdapter(mNoteListAdapter);

        if (mItem.mNoteList.size() > 0) rvNoteList.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the stored tags for id: it deletes all existing rows, then inserts one per name in
     * mItem.mNoteList.
     */
    private void insertNoteList(String id) {
        RemoveData.deleteNoteListItem(id);
        for (int i = 0; i < mItem.mNoteList.size(); i++) {
            InsertData.insertNoteList(id, mItem.mNoteList.get(i).mName);
        }
    }

    /**
     * Tags are matched by name, so adding a name already present does nothing and does not mark
     * the note changed.
     */
    public void addToNoteList(NoteListModel noteListModel) {
        boolean isExist = false;
        for (NoteListModel item : mItem.mNoteList) {
            if (noteListModel.mName.equals(item.mName)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (rvNoteList.getVisibility() == View.GONE) {
                rvNoteList.setVisibility(View.VISIBLE);
            }
            isChange = true;
            mItem.mNoteList.add(noteListModel);
            mNoteListAdapter.swapData(mItem.mNoteList);
        }
    }

    // Joins the rows back into the stored note text, wrapping attached files in flags
    public StringBuilder getAllText() {
        // Example: rows text "a", text "b", file F1, file F2 and empty text join as "a\nb[Attach
        // file]F1[Attach file]F2[Attach file][EMPTY_TEXT_FLAG]". A newline goes only between two
        // text rows when the later one is non-empty.
        StringBuilder content = new StringBuilder();

        if (mAdapter != null && mAdapter.getList() != null) {
            for (int i = 0; i < mAdapter.getList().size(); i++) {
                NoteContentModel item = mAdapter.getList().get(i);
                if (item == null || item.mType == null) {
                    content.append(mAdapter.getList().get(i).mContent);
                    continue;
                }
                if (!item.mType.equals(ITEM_TEXT) && (i == 0 || mAdapter.getList().get(i - 1).mType.equals(ITEM_TEXT))) {
                    content.append(ATTACH_FLAG);
                }
                if (item.mType.equals(ITEM_TEXT) && i > 0 && item.mContent.length() > 0 && mAdapter.getList().get(i - 1).mType.equals(ITEM_TEXT)) {
                    content.append("\n");
                }

                if (item.mType.equals(ITEM_TEXT) && mAdapter.getList().get(i).mContent.equals("")) {
                    content.append(EMPTY_TEXT_FLAG);
                } else {
                    content.append(mAdapter.getList().get(i).mContent);
                }

                if (!item.mType.equals(ITEM_TEXT)) {
                    content.append(ATTACH_FLAG);
                }
            }
        }
        return content;
    }

    /**
     * typeArray[0] names the command and later fields are positional arguments, parsed with
     * Utils.getNumber except in DELETE_FILE, which uses Integer.parseInt and throws on
     * non-numbers.
     */
    public void updatePage(String[] typeArray) {
        String type = typeArray[0];
        switch (type) {
            case "CHANGE_ROW_TEXT":
                isChange = true;
                // Records an undo snapshot only when the fifth field equals 5, using field 1 as
                // the position and field 2 as the state.
                if (Utils.getNumber(typeArray[4]) == 5) {
                    addUndo(Utils.getNumber(typeArray[1]), Utils.getNumber(typeArray[2]));
                }
                break;

            case "DELETE_ROW":
                int pos = Utils.getNumber(typeArray[1]);
                mAdapter.deleteRow(pos);
                isChange = true;
                // After deletion, no undo is recorded when pos is the last index, pos > 1 and the
                // row second from last is not text.
                if (pos == mAdapter.getItemCount() - 1) {
                    if (pos > 1 && !mAdapter.getList().get(mAdapter.getItemCount() - 2).mType.equals(ITEM_TEXT)) {
                        break;
                    }
                }
                addUndo(pos, Utils.getNumber(typeArray[2]));
                break;

            case "DELETE_FILE":
                isChange = true;
                pos = Integer.parseInt(typeArray[1]);
                mAdapter.deleteRow(pos);
                addUndo(pos, 3);
                break;

            case "ADD_FILE":
                // Inserts after row typeArray[2] and skips forward past file rows, so the new file
                // ends up at the end of that run. For example, rows text, file, file, text with a
                // source row of 0 give position 3.
                int addPos = Utils.getNumber(typeArray[2]) + 1;
                while (addPos < mAdapter.getItemCount() && !mAdapter.getList().get(addPos).mType.equals(ITEM_TEXT)) {
                    addPos++;
                }
                // typeArray[1] is the file's URI string; a null result from reading it makes
                // addAttachFileList show a toast.
                NoteContentModel item = ViewUtils.getFileContent(getContext(), Uri.parse(typeArray[1]));
                addAttachFileList(item, addPos, true);
                break;

            case "SELECT_TEXT":
                mEditView.changeSelect(Utils.getNumber(typeArray[1]), Utils.getNumber(typeArray[2]), Utils.getNumber(typeArray[3]));
                break;

            case "CHANGE_FONT_ID":
            case "FONT SIZE OF THIS NOTE":
                // Both commands rebuild the font model from preferences; the size command first
                // stores the new size under FontSize plus this note's id.
                if (typeArray[0].equals("FONT SIZE OF THIS NOTE")) {
                    Utils.setStringPref(getContext(), Key.EDIT_TYPE.FontSize.name() + mItem.mId, typeArray[1]);
                }
                changeFontUi();
                mAdapter.updateEditFont(mEditFontItem);
                break;

            case "ADD_TEXT":
                isChange = true;
                // Calls changeRow on the adapter when rows exist; otherwise adds the text as the
                // first row.
                if (mAdapter.getList().size() > 0) {
                    mAdapter.changeRow(typeArray[1]);
                    rvMain.smoothScrollToPosition(mAdapter.getList().size() - 1);
                } else {
                    mAdapter.addRowText(typeArray[1]);
                }
                break;
        }
    }

    private void changeFontUi() {
        mEditFontItem = new EditFontModel(getContext(), mItem.mId);
    }

    /**
     * A new snapshot starts a new branch of history, so undo is shown and redo is hidden.
     */
    private void addUndo(int pos, int state) {
        mUnReDo.addUndo(pos, state, getAllText());
        if (!imgUndo.isShown()) imgUndo.show();
        if (imgRedo.isShown()) imgRedo.hide();
    }

    public void changePanUI() {
        // Detaching and reattaching the adapter makes the RecyclerView drop and rebind every row
        // view before changePan runs.
        rvMain.setAdapter(null);
        rvMain.setAdapter(mAdapter);
        mAdapter.changePan();
    }

    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    private void initWebList(String content) {
        // Builds link previews from the content; the strip is hidden and mWebAdapter stays null
        // when the list is empty.
        ArrayList<NoteContentModel> webList = DataUtils.getWebList(getContext(), content);
        if (webList.size() > 0) {
            rvWeb.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvWeb.setLayoutManager(llm);
            mWebAdapter = new NoteAttachFileAdapter(getActivity(), webList, false);
            rvWeb.setAdapter(mWebAdapter);
        } else {
            rvWeb.setVisibility(View.GONE);
        }
    }

    public void showEditBar(boolean isShow) {
        llEdit.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Hiding the edit bar also clears the current text selection in EditView.
        if (!isShow) {
            mEditView.resetSelect();
        }

    }

    public boolean isEditBarShow() {
        return llEdit.getVisibility() == View.VISIBLE;
    }

    // Single content field of the old detail screen (stickernote.DetailActivity)
    public EditText etGDContent;

    public void addAttachFileList(NoteContentModel contentModel) {
        // Appends the file at the end, as pos -1 does in the three-argument version.
        addAttachFileList(contentModel, -1, true);
    }

    public void deleteAttachFileList(int pos) {
        // Goes through updatePage so the deletion marks a change and records an undo snapshot with
        // state 3.
        updatePage(new String[]{"DELETE_FILE", pos + ""});
    }
}
