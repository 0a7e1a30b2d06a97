/*
 * Screen for writing a new sticky note: the user enters a title and content, can attach files,
 * pick a colour, undo edits, hear or dictate text, and add the note to note lists before it is
 * stored. Content can arrive preloaded from the launching intent's data Uri or clip-data text, or
 * from rich content inserted by the keyboard. Dialog results come back through eventCompleted,
 * because onCreate makes this activity the shared InterfaceUtils listener and onDestroy clears it.
 * Saving inserts the item with its JSON content and attachments, then links the returned record id
 * to each chosen note list. A stack of content snapshots and cursor positions, fed by a text
 * watcher and popped by the undo button, drives undo.
 */
package com.pelvevex.stickernote;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gsconrad.richcontentedittext.RichContentEditText;
import com.pelvevex.adapter.NoteAttachFileAdapter;
import com.pelvevex.adapter.NoteListAdapter;
import com.pelvevex.ads.AdsUtils;
import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.data.InsertData;
import com.pelvevex.data.JsonData;
import com.pelvevex.data.RemoveData;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.DataUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class AddNoteActivity extends AppCompatActivity implements View.OnClickListener, InterfaceUtils.EventListener, TextToSpeech.OnInitListener {

    private RelativeLayout rlGD;
    public EditText etGDTitle;
    public RichContentEditText etGDContent;
    private FloatingActionButton imgAttach, imgSetting, imgUndo, imgGDColor, imgGDOK, imgAddToNoteList;
    private ImageView imgGDClose;
    private FrameLayout ads;
    private RecyclerView rvAttachFile, rvNoteList;
    private NoteAttachFileAdapter mAttachFileAdapter;
    private NoteListAdapter mNoteListAdapter;
    /**
     * Holds the attachments added so far; its mAttachFiles list is both shown by
     * mAttachFileAdapter and saved with the note, so the list and the adapter must be updated
     * together.
     */
    private ItemModel mItem;
    /**
     * mDate is "year.month.day" with a 1-based month and no padding; imgPath is the file the
     * camera app writes into, kept across recreation by onSaveInstanceState.
     */
    private String mDate, imgPath;
    /**
     * Index into Key.COLOR_LIST; it is stored with the note as a string.
     */
    private int mColor;
    private long mMillisecond;
    /**
     * Data Uri the screen was launched with; when it is non-null, OK also opens the splash page
     * and back does not save.
     */
    private Uri mLink;
    /**
     * Set just before undo's setText so the afterTextChanged that follows does not push the
     * restored text as a new snapshot.
     */
    private boolean isUndo;
    /**
     * Parallel to mCursorPos: entry i of each list is one snapshot, and the last entry matches the
     * text currently shown.
     */
    private ArrayList<String> mUndoList;
    private ArrayList<Integer> mCursorPos;
    /**
     * Note lists chosen for this note, unique by name; their links are written only after the item
     * is inserted.
     */
    private ArrayList<NoteListModel> mNoteList;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");   // the camera's photo, when the page is made again for its result
        }
        setContentView(R.layout.group_detail);

        rlGD = findViewById(R.id.rlGD);
        etGDTitle = findViewById(R.id.etGDTitle);
        etGDContent = findViewById(R.id.etGDContent);
        TextView tvGDTime = findViewById(R.id.tvGDTime);
        imgGDColor = findViewById(R.id.imgGDColor);
        imgGDClose = findViewById(R.id.imgGDClose);
        imgGDOK = findViewById(R.id.imgGDOK);
        imgSetting = findViewById(R.id.imgSetting);
        imgAttach = findViewById(R.id.imgAttach);
        rvAttachFile = findViewById(R.id.rvAttachFile);
        imgUndo = findViewById(R.id.imgUndo);
        rvNoteList = findViewById(R.id.rvNoteList);
        imgAddToNoteList = findViewById(R.id.imgAddToNoteList);
        ads = findViewById(R.id.ads);

        // Both fields are scaled by the factor Global.getFontSize derives from the stored "FONT
        // SIZE" preference.
        float font = Global.getFontSize(Utils.getStringPref(getApplicationContext(), "FONT SIZE"), getApplicationContext());
        etGDTitle.setTextSize(etGDTitle.getTextSize() * font);
        etGDContent.setTextSize(etGDContent.getTextSize() * font);

        Global.initDataBase(getApplicationContext());
        // Must run before the incoming-link branch below, because changeAttachFileList uses mItem
        // and the adapter created here.
        initAttachFileList();

        Intent in = getIntent();
        mLink = in.getData();
        // Opened with a Uri: a TTS engine is created (onInit later sets its pitch and rate), and
        // the Uri's content goes into the editor and the attachment list.
        if (mLink != null) {
            Global.curTTS = new TextToSpeech(this, this);
            changeAttachFileList(ViewUtils.setAndGetContent(etGDContent, mLink));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (in.getClipData() != null) {
                ClipData data = in.getClipData();
                for (int i = 0; i < data.getItemCount(); i++) {
                    ClipData.Item item = data.getItemAt(i);
                    if (item != null) {
                        if (item.getText() != null) {
                            etGDContent.append(item.getText().toString() + "\n");
                        }
                    }
                }
            }
        }

        // A stored value of 0, whether unset or saved, becomes 3, so index 3 is the default
        // colour.
        if (Utils.getIntPreferences(getApplicationContext(), "Color") == 0) {
            Utils.setIntPreferences(getApplicationContext(), "Color", 3);
        }
        mColor = Utils.getIntPreferences(getApplicationContext(), "Color");

        Time now = new Time();
        now.setToNow();
        // Time.month counts from 0, hence the +1: month index 2 and day 5 give year + ".3.5".
        mDate = now.year + "." + (now.month + 1) + "." + now.monthDay;
        // The same instant is stored with the note and shown in tvGDTime below.
        mMillisecond = now.toMillis(false);

        rlGD.setBackgroundColor(Color.parseColor(Key.COLOR_LIST[mColor]));
        tvGDTime.setText(Utils.convertMillisecondToDateTime(mMillisecond));

        imgGDColor.setOnClickListener(this);
        // Close is hidden here; the screen is left through OK or back, both of which try to save.
        imgGDClose.setVisibility(View.GONE);
        imgGDOK.setOnClickListener(this);
        imgAddToNoteList.setOnClickListener(this);
        imgAttach.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        imgUndo.setOnClickListener(this);

        etGDContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each content change pushes a snapshot unless the change came from undo.
                addUndo();
            }
        });

        InterstitialUtils.isShow = true;
        etGDContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Replaces any previously registered listener, so dialog results now reach this screen.
        InterfaceUtils.mListener = this;

        initAds();
        // Runs after the prefill above, so the first snapshot is the starting text and undo never
        // goes below it.
        initUndo();
        initNoteList();
        detectKeyboardMedia();
    }

    /**
     * Content inserted from the keyboard is copied into Key.TEMP_PATH on a background thread, and
     * the result is applied on the UI thread because it touches views; descriptions without MIME
     * types are ignored.
     */
    private void detectKeyboardMedia() {
        etGDContent.setOnRichContentListener(new RichContentEditText.OnRichContentListener() {
            @Override
            public void onRichContent(final Uri contentUri, final ClipDescription description) {
                if (description.getMimeTypeCount() > 0) {
                    Thread writeBytes = new Thread() {
                        @Override
                        public void run() {
                            String link = DataUtils.writeToFileFromContentUri(getApplicationContext(), Key.TEMP_PATH, contentUri);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty link means nothing was written, so nothing is
                                    // added.
                                    if (!link.equals("")) {
                                        changeAttachFileList(ViewUtils.setAndGetContent(etGDContent, Uri.parse(link)));
                                    }
                                }
                            });
                        }
                    };
                    writeBytes.start();
                }
            }
        });
    }

    /**
     * Records the current text and cursor start as a new snapshot; when isUndo is set it only
     * clears the flag, so exactly one change event is skipped per undo.
     */
    @SuppressLint("RestrictedApi")
    private void addUndo() {
        if (!isUndo) {
            try {
                if (etGDContent.getText() != null) {
                    mUndoList.add(etGDContent.getText().toString());
                    mCursorPos.add(etGDContent.getSelectionStart());
                    if (!imgUndo.isShown()) {
                        imgUndo.show();
                    }
                }
            } catch (OutOfMemoryError e) {
            }
        } else {
            isUndo = false;
        }
    }

    private void initUndo() {
        mUndoList = new ArrayList<>();
        mCursorPos = new ArrayList<>();
        // The initial snapshot uses the selection end as its cursor position.
        mUndoList.add(etGDContent.getText().toString());
        mCursorPos.add(etGDContent.getSelectionEnd());
    }

    private void initAds() {
        Utils.getBooleanPreferences(getApplicationContext(), Key.IS_REMOVE_ADS);
        // Ads are currently disabled
        if (false) {
            FrameLayout adView = AdsUtils.getView(this);
            ads.removeAllViews();
            ads.addView(adView);
            AdsUtils.refreshAd(adView);
        }
    }

    @SuppressLint("RestrictedApi")
    public void onClick(View view) {
        // The keyboard is hidden first for every button.
        Utils.hideKeyboard(this);
        if (view == imgGDOK) {
            // update finishes the screen only when there is text; with empty fields the toast
            // shows and, for a launched Uri, the splash page still opens.
            update();
            if (mLink != null) {
                ReplaceToPage.SplashPage(this);
            }
        } else if (view == imgGDColor) {
            // The chosen colour comes back to eventCompleted as a "Color" event.
            new StickyCustomDialog().showColor(this, findViewById(R.id.cvContent), 0);
        } else if (view == imgGDClose) {
            finish();
        } else if (view == imgSetting) {
            StickyCustomDialog.showAddNoteFunction(this, false, etGDContent.getText().toString());
        } else if (view == imgAttach) {
            StickyCustomDialog.showBasicList(this, "ATTACH FILE", Key.ATTACH_FILE_LIST);
        } else if (view == imgUndo) {
            // Shows the second-to-last snapshot and then drops the last one, so the tail again
            // matches the shown text: ["", "a", "ab"] shows "a" and leaves ["", "a"]. With only
            // the initial snapshot left, the button is hidden instead.
            if (mUndoList.size() > 1) {
                isUndo = true;
                etGDContent.setText(mUndoList.get(mUndoList.size() - 2));
                etGDContent.setSelection(mCursorPos.get(mCursorPos.size() - 2));
                mCursorPos.remove(mCursorPos.size() - 1);
                mUndoList.remove(mUndoList.size() - 1);
            } else {
                if (imgUndo.isShown()) {
                    imgUndo.hide();
                }
            }
        } else if (imgAddToNoteList == view) {
            addToNoteList();
        }
    }

    public void update() {
        // Any speech still playing is stopped before the note is stored.
        if (Global.curTTS != null && Global.curTTS.isSpeaking()) {
            Global.curTTS.stop();
        }
        String title = etGDTitle.getText().toString();
        // Category is the upper-cased first character of the trimmed title, else of the trimmed
        // content, else "#": title "  milk" gives "M"; empty title with content "3 eggs" gives
        // "3".
        String category = "#";
        if (!title.trim().equals("")) {
            category = title.trim().substring(0, 1).toUpperCase();
        } else if (!etGDContent.getText().toString().trim().equals("")) {
            category = etGDContent.getText().toString().trim().substring(0, 1).toUpperCase();
        }

        // The untrimmed check lets whitespace-only text through, and such a note gets category
        // "#".
        if (!title.equals("") || !etGDContent.getText().toString().equals("")) {
            // Shared flags are set for screens elsewhere in the app before the insert.
            Global.mNoteListName = "";
            Global.isRefreshNoteList = true;
            // Line breaks in the title become spaces before storing.
            title = title.replace("\n", " ");
            String recordId = InsertData.insertItem(mColor + "", category, mDate, mMillisecond + "", title, JsonData.makeJsonContent(etGDContent.getText().toString(), mItem.mAttachFiles));
            // Links are written only now, since they need the new record id.
            insertNoteList(recordId);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please, enter some words...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // A note opened from a launched Uri is not saved by back; otherwise update runs, and if
        // nothing was entered only the toast shows while super still closes the screen.
        if (mLink == null) {
            update();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still registered, so a newer screen that replaced the listener keeps it.
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this activity, so the target path is saved for
        // onActivityResult after recreation.
        outState.putString("imgPath", imgPath);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 102 carries recognizer results; the first match is appended after a space, or
        // becomes the whole text when the editor is empty.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid.size() > 0) {
                String temp = etGDContent.getText().toString();
                if (temp.length() > 0) {
                    etGDContent.setText(temp + " " + thingsYouSaid.get(0));
                } else {
                    etGDContent.setText(thingsYouSaid.get(0));
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri path = data.getData();
            changeAttachFileList(ViewUtils.setAndGetContent(etGDContent, path));
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            Uri path = Uri.parse(imgPath);
            changeAttachFileList(ViewUtils.setAndGetContent(etGDContent, path));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInit(int status) {
        // A pitch and rate of 1 are the engine's normal values.
        if (status == TextToSpeech.SUCCESS) {
            Global.curTTS.setPitch(1);
            Global.curTTS.setSpeechRate(1);
        }
    }

    @Override
    public void eventCompleted(Object object) {
        // data[0] names the dialog or action; the meaning of the other entries depends on it.
        String[] data = (String[]) object;
        switch (data[0]) {
            case "Color":
                // data[2] holds the new colour index.
                mColor = Integer.parseInt(data[2]);
                break;
            case "ATTACH FILE":
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The type starts as any file; entries 0 to 4 of Key.ATTACH_FILE_LIST narrow it,
                // entries 6 and 7 swap in video and sound recorders, and each of these uses
                // request code 1000.
                intent.setType("*/*");
                if (data[1].equals(Key.ATTACH_FILE_LIST[0])) {
                    intent.setType("text/*");
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[1])) {
                    intent.setType("image/*");
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[2])) {
                    intent.setType("video/*");
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[3])) {
                    intent.setType("audio/*");
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[4])) {
                    intent.setType("*/*");
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[5])) {
                    // Camera capture writes to a named file and uses code 10000, so it breaks out
                    // before the shared start below.
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (!new File(Key.TEMP_PATH).exists()) {
                        new File(Key.TEMP_PATH).mkdir();
                    }
                    // File name is the current time in milliseconds, e.g. 1700000000000.jpg.
                    File file = new File(Key.TEMP_PATH, new Date().getTime() + ".jpg");
                    imgPath = file.getPath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    startActivityForResult(Intent.createChooser(intent, "Select"), 10000);

                    break;
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[6])) {
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                } else if (data[1].equals(Key.ATTACH_FILE_LIST[7])) {
                    intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                }
                startActivityForResult(Intent.createChooser(intent, "Select"), 1000);
                break;
            case "EDIT_NOTE":
                // data[2] is the index of the attachment to remove.
                if (data[1].equals("DELETE")) {
                    deleteAttachFileList(Integer.parseInt(data[2]));
                }
                break;
            case "FUNCTION":
                // Menu choices are matched by position in Key.ADD_NOTE_LIST_TITLE.
                if (data[1].equals(Key.ADD_NOTE_LIST_TITLE[0])) {
                    addToNoteList();
                } else if (data[1].equals(Key.ADD_NOTE_LIST_TITLE[1])) {
                    textToSpeech();
                } else if (data[1].equals(Key.ADD_NOTE_LIST_TITLE[2])) {
                    speechToText();
                } else if (data[1].equals(Key.ADD_NOTE_LIST_TITLE[3])) {
                    fullScreen();
                } else if (data[1].equals(Key.ADD_NOTE_LIST_TITLE[4])) {
                    share();
                }
                break;
            case "ADD_NOTE_LIST":
                StickyCustomDialog.hideDialog();
                NoteListModel noteList = new NoteListModel();
                // Fields are name, size, colour and an add flag; only a flag of 1 adds.
                noteList.mName = data[1];
                noteList.mSize = Integer.parseInt(data[2]);
                noteList.mColor = data[3];
                boolean isAdd = Integer.parseInt(data[4]) == 1;
                if (isAdd) {
                    // This entry asks for a name, and the answer returns as the "Create a new note
                    // list" case below.
                    if (noteList.mName.equals("Create a new note list")) {
                        CustomDialog.showEditTextDialog(this, "Create a new note list", "Take a note list name", "You can group your notes into note list that can be easily managed", "New note list");
                    } else {
                        addToNoteList(noteList);
                    }
                }
                break;
            case "Create a new note list":
                StickyCustomDialog.hideDialog();
                NoteListModel newList = new NoteListModel();
                newList.mName = data[1];
                // The new list gets Key.COLOR_BAR[1] and stays only in mNoteList until update
                // writes the links.
                newList.mColor = Key.COLOR_BAR[1];
                addToNoteList(newList);
                break;
            case "REMOVE_NOTE_LIST":
                // Deleted from storage, then the picker is shown again.
                RemoveData.deleteNoteList(data[1]);
                StickyCustomDialog.showNoteList(this, 1);
                break;
            case "REMOVE_CURRENT_NOTE_LIST":
                int position = Integer.parseInt(data[1]);
                // An index at or past the end is ignored, but the adapter is refreshed anyway.
                if (mNoteList.size() > position) {
                    mNoteList.remove(position);
                }
                mNoteListAdapter.swapData(mNoteList);
                break;
        }
    }

    /**
     * A list whose name is already chosen is ignored; the first addition reveals the hidden row.
     */
    private void addToNoteList(NoteListModel note) {
        boolean isExist = false;
        for (NoteListModel model : mNoteList) {
            if (note.mName.equals(model.mName)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (rvNoteList.getVisibility() == View.GONE) {
                rvNoteList.setVisibility(View.VISIBLE);
            }
            mNoteList.add(note);
            mNoteListAdapter.swapData(mNoteList);
        }
    }

    private void initAttachFileList() {
        mItem = new ItemModel();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAttachFile.setLayoutManager(linearLayoutManager);
        // Adapter starts empty; mItem.mAttachFiles is swapped in as attachments arrive.
        mAttachFileAdapter = new NoteAttachFileAdapter(this, new ArrayList<NoteContentModel>(), false);
        rvAttachFile.setAdapter(mAttachFileAdapter);
    }

    private void changeAttachFileList(NoteContentModel model) {
        // A null model adds nothing; otherwise the row scrolls to the newest attachment.
        if (model != null) {
            mItem.mAttachFiles.add(model);
            mAttachFileAdapter.swapData(mItem.mAttachFiles);
            rvAttachFile.scrollToPosition(mItem.mAttachFiles.size() - 1);
        }
    }

    private void deleteAttachFileList(int pos) {
        // The attachment's text is stripped from the editor using its mContent before the entry is
        // removed, so pos must still be valid at that point.
        etGDContent.setText(DataUtils.removeAttachFileToText(etGDContent.getText().toString(), mItem.mAttachFiles.get(pos).mContent));
        mItem.mAttachFiles.remove(pos);
        mAttachFileAdapter.swapData(mItem.mAttachFiles);
    }

    private void speechToText() {
        Utils.record(this);
    }

    private void textToSpeech() {
        String title = etGDTitle.getText().toString();
        String content = etGDContent.getText().toString();
        // Title and content are read as one text joined by ". ", through the shared Global.curTTS
        // engine, which this screen creates only when launched with a data Uri.
        String text = title + ". " + content;
        Utils.speakOut(Global.curTTS, this, text);
    }

    private void fullScreen() {
        // Full screen receives the colour's string from Key.COLOR_LIST and the content, without
        // the title.
        ReplaceToPage.FullScreenPage(this, Key.COLOR_LIST[mColor], etGDContent.getText().toString());
    }

    public void share() {
        // Shared text is the title plus a newline when a title exists, then the content; nothing
        // is shared when both are empty.
        String title = "";
        if (!etGDTitle.getText().toString().equals("")) {
            title = etGDTitle.getText().toString() + "\n";
        }
        if (!etGDContent.getText().toString().equals("")) {
            title += etGDContent.getText().toString();
        }
        if (!title.equals("")) {
            IntentUtils.share(getApplicationContext(), title);
        }
    }

    private void addToNoteList() {
        // The picker's choice returns as an "ADD_NOTE_LIST" event.
        StickyCustomDialog.showNoteList(this, 1);
    }

    private void initNoteList() {
        mNoteList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Note lists are shown in a horizontal row that starts empty.
        rvNoteList.setLayoutManager(linearLayoutManager);
        mNoteListAdapter = new NoteListAdapter(new ArrayList<NoteListModel>(), 3);
        rvNoteList.setAdapter(mNoteListAdapter);
    }

    private void insertNoteList(String idNote) {
        for (int i = 0; i < mNoteList.size(); i++) {
            // A record id of "0" writes no links; otherwise each chosen list name is linked to the
            // note.
            if (!idNote.equals("0")) {
                InsertData.insertNoteList(idNote, mNoteList.get(i).mName);
            }
        }
    }
}
