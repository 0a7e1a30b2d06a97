/*
 * Lets the user write a new note, possibly seeded from a link, a shared stream or clipboard text,
 * and stores it as one item with its color, title initial, date and JSON content built from the
 * text and the attached files. Dialogs opened from the buttons report back through eventCompleted,
 * which reaches this activity because onCreate registers it as InterfaceUtils.mListener.
 * Attachments gather in mItem.mAttachFiles, chosen note lists in mNoteList, and each content edit
 * is copied into mUndoList for the undo button. Saving runs in update, from the OK button or, when
 * no link was passed in, the back key; it inserts the note, links it to each chosen list and
 * closes the page.
 */
package com.pelvevex.main;

import android.content.ClipDescription;
import android.content.Context;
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
import com.pelvevex.utils.RealPathUtils;
import com.pelvevex.utils.ReplaceToPage;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AddNoteActivity extends AppCompatActivity implements View.OnClickListener, InterfaceUtils.EventListener, TextToSpeech.OnInitListener {
    private RelativeLayout rlGD;
    public EditText etGDTitle;
    public RichContentEditText etGDContent;
    private FloatingActionButton imgGDColor;
    private ImageView imgGDClose;
    private FloatingActionButton imgGDOK;
    private FloatingActionButton imgSetting;
    private FloatingActionButton imgAttach;
    private RecyclerView rvAttachFile;
    /**
     * Built once in onCreate as year.month.day with no zero padding, e.g. ".3.5" for month index 2
     * and day 5.
     */
    private String mDate;
    private long mMillisecond;
    private int mColor;
    private ItemModel mItem;
    private NoteAttachFileAdapter mAttachFileAdapter;
    /**
     * The link or stream this page was opened with; when set, the page was opened from outside, so
     * OK also goes to the splash page and the back key does not save.
     */
    private Uri mLink;
    /**
     * Path of the file the camera writes to; kept across recreation so the result for request
     * 10000 can still find it.
     */
    private String imgPath;
    private FloatingActionButton imgUndo;
    private RecyclerView rvNoteList;
    private FloatingActionButton imgAddToNoteList;
    private ArrayList<NoteListModel> mNoteList;
    private NoteListAdapter mNoteListAdapter;
    /**
     * Snapshots of the content text, oldest first, with the caret position for each kept at the
     * same index in mCursorPos; the last entry always matches the text on screen.
     */
    private ArrayList<StringBuilder> mUndoList;
    private ArrayList<Integer> mCursorPos;
    /**
     * Set just before undo calls setText, so the text watcher skips taking a snapshot of the
     * restored text.
     */
    private boolean isUndo;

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
        String fontSize = Utils.getStringPref(getApplicationContext(), "FONT SIZE");

        // Scales the current size of both fields by a ratio derived from the FONT SIZE preference.
        float ratio = Global.getFontSize(fontSize, getApplicationContext());
        etGDTitle.setTextSize(etGDTitle.getTextSize() * ratio);
        etGDContent.setTextSize(etGDContent.getTextSize() * ratio);

        Global.initDataBase(getApplicationContext());
        // Must run before the link and stream handling below, since changeAttachFileList adds to
        // mItem, which is created here.
        initAttachFileList();

        Intent intent = getIntent();
        mLink = intent.getData();
        if (mLink == null) {
            // Without a data Uri, a shared EXTRA_STREAM is resolved to a file path; any failure is
            // printed and leaves mLink null, so the page starts empty.
            try {
                if (intent.getExtras() != null
                        && intent.getExtras().get(Intent.EXTRA_STREAM) != null) {
                    mLink = Uri.parse(RealPathUtils.getPathFromUri(getApplicationContext(),
                            Uri.parse(String.valueOf(intent.getExtras().get(Intent.EXTRA_STREAM)))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLink != null) {
            // Speech output is only prepared when a link was given; onInit below sets its pitch
            // and rate.
            Global.curTTS = new TextToSpeech(this, this);
            NoteContentModel content = ViewUtils.setAndGetContent(etGDContent, mLink);
            changeAttachFileList(content);
        } else {
            // Clipboard text items are only read when no link was found, each appended followed by
            // a newline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    if (intent.getClipData().getItemAt(i) != null
                            && intent.getClipData().getItemAt(i).getText() != null) {
                        etGDContent.append(intent.getClipData().getItemAt(i).getText().toString() + "\n");
                    }
                }
            }
        }

        // A stored color of 0 is treated as unset and replaced by 3 before mColor reads it back as
        // an index into Key.COLOR_LIST.
        if (Utils.getIntPreferences(getApplicationContext(), "Color") == 0) {
            Utils.setIntPreferences(getApplicationContext(), "Color", 3);
        }
        mColor = Utils.getIntPreferences(getApplicationContext(), "Color");

        Time now = new Time();
        now.setToNow();
        // Time counts months from zero, hence the + 1.
        mDate = now.year + "." + (now.month + 1) + "." + now.monthDay;
        mMillisecond = now.toMillis(false);
        rlGD.setBackgroundColor(Color.parseColor(Key.COLOR_LIST[mColor]));
        tvGDTime.setText(Utils.convertMillisecondToDateTime(mMillisecond));
        imgGDColor.setOnClickListener(this);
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
                // Each edit, including text set by code, appends a snapshot unless an undo is in
                // progress.
                addUndo();
            }
        });

        etGDContent.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) AddNoteActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Dialogs deliver their results to eventCompleted through this shared listener; onDestroy
        // clears it again.
        InterfaceUtils.mListener = this;

        initAds();
        // Runs after any link, stream or clipboard text has been put in the field, so the first
        // snapshot holds that starting text.
        initUndo();
        initNoteList();
        detectKeyboardMedia();
    }

    private void detectKeyboardMedia() {
        etGDContent.setOnRichContentListener(new RichContentEditText.OnRichContentListener() {
            @Override
            public void onRichContent(final Uri contentUri, ClipDescription description) {
                // Content without any MIME type is ignored; otherwise it is copied into
                // Key.TEMP_PATH off the main thread, and the view is only touched back on the UI
                // thread.
                if (description.getMimeTypeCount() > 0) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            String file = DataUtils.writeToFileFromContentUri(getApplicationContext(), Key.TEMP_PATH, contentUri);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A copy that yields an empty path leaves the note unchanged.
                                    if (!file.equals("")) {
                                        NoteContentModel content = ViewUtils.setAndGetContent(etGDContent, Uri.parse(file));
                                        changeAttachFileList(content);
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                }
            }
        });
    }

    /**
     * The try block keeps a failed copy of a very long text from ending the app; the edit itself
     * still stands, only its snapshot is lost.
     */
    private void addUndo() {
        if (!isUndo) {
            try {
                if (etGDContent.getText() != null) {
                    mUndoList.add(new StringBuilder(etGDContent.getText().toString()));
                    mCursorPos.add(etGDContent.getSelectionStart());
                    if (!imgUndo.isShown()) {
                        imgUndo.show();
                    }
                }
            } catch (OutOfMemoryError e) {
                // the snapshot is skipped when memory runs low
            }
        } else {
            // Clears the flag once, so the next real edit is recorded again.
            isUndo = false;
        }

    }

    private void initUndo() {
        mUndoList = new ArrayList<>();
        mCursorPos = new ArrayList<>();
        mUndoList.add(new StringBuilder(etGDContent.getText().toString()));
        // The first caret position is taken from the selection end, later ones from the selection
        // start in addUndo.
        mCursorPos.add(etGDContent.getSelectionEnd());
    }

    private void initAds() {
        if (!Utils.getBooleanPreferences(getApplicationContext(), Key.IS_REMOVE_ADS)) {
            AdsUtils adsUtils = new AdsUtils("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 30000);
            adsUtils.refreshAds(findViewById(R.id.cvMain));
        }
    }

    @Override
    public void onClick(View view) {
        // Runs first, so every button closes the soft keyboard.
        Utils.hideKeyboard(this);
        if (view == imgGDOK) {
            update();
            if (mLink != null) {
                ReplaceToPage.SplashPage(this);
            }
        } else if (view == imgGDColor) {
            new StickyCustomDialog().showColor(this, findViewById(R.id.cvContent), 0);
        } else if (view == imgGDClose) {
            finish();
        } else if (view == imgSetting) {
            StickyCustomDialog.showAddNoteFunction(this, false, etGDContent.getText().toString());
        } else if (view == imgAttach) {
            StickyCustomDialog.showBasicList(this, "ATTACH FILE", Key.ATTACH_FILE_LIST);
        } else if (view == imgUndo) {
            // Restores the next-to-last snapshot and drops the last one; e.g. with snapshots A,
            // AB, ABC the text returns to AB and the list becomes A, AB. With only the first
            // snapshot left, the button is hidden.
            if (mUndoList.size() > 1) {
                isUndo = true;
                etGDContent.setText(mUndoList.get(mUndoList.size() - 2).toString());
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
        if (Global.curTTS != null && Global.curTTS.isSpeaking()) {
            Global.curTTS.stop();
        }
        String title = etGDTitle.getText().toString();
        // The initial is the first character of the trimmed title, else of the trimmed content,
        // uppercased, else "#"; e.g. a title of "  hello" gives "H".
        String titleInitial = "#";
        if (!title.trim().equals("")) {
            titleInitial = title.trim().substring(0, 1).toUpperCase();
        } else if (!etGDContent.getText().toString().trim().equals("")) {
            titleInitial = etGDContent.getText().toString().trim().substring(0, 1).toUpperCase();
        }
        // Only fully empty fields block saving; a title of spaces with empty content is saved with
        // the initial "#".
        if (title.equals("") && etGDContent.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Please, enter some words...", Toast.LENGTH_SHORT).show();
        } else {

            // Shared flags are set before the insert so other pages can pick up the new note.
            Global.mNoteListName = "";
            Global.isRefreshNoteList = true;
            String value = InsertData.insertItem(String.valueOf(mColor),
                    titleInitial, mDate,
                    String.valueOf(mMillisecond), title.replace("\n", " "),
                    JsonData.makeJsonContent(etGDContent.getText().toString(), mItem.mAttachFiles));
            // The value returned by the insert is the key each chosen note list is linked to;
            // insertNoteList writes no links when it is "0".
            insertNoteList(value);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a link, leaving saves the note; update already finishes the page unless both
        // fields are empty, in which case it only shows a message.
        if (mLink == null) {
            update();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // An interstitial is shown as the page closes, and the listener is only cleared if no
        // newer page has replaced it.
        InterstitialUtils.ShowInterstitial(this);
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Speech results: the first match is appended after a space when text already exists, e.g.
        // "buy" and "milk" give "buy milk".
        if (requestCode == 102 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                String text = etGDContent.getText().toString();
                if (text.length() > 0) {
                    etGDContent.setText(text + " " + matches.get(0));
                } else {
                    etGDContent.setText(matches.get(0));
                }
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri fullPhotoUri = data.getData();
            NoteContentModel content = ViewUtils.setAndGetContent(etGDContent, fullPhotoUri);
            changeAttachFileList(content);
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            Uri fullPhotoUri = Uri.parse(imgPath);
            NoteContentModel content = ViewUtils.setAndGetContent(etGDContent, fullPhotoUri);
            changeAttachFileList(content);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInit(int i) {
        // Pitch and speech rate are only set once the engine reports SUCCESS.
        if (i == TextToSpeech.SUCCESS) {
            Global.curTTS.setPitch(1.0f);
            Global.curTTS.setSpeechRate(1.0f);
        }
    }

    @Override
    public void eventCompleted(Object data) {
        String[] params = (String[]) data;
        // params[0] names the dialog that answered; the other entries depend on it.
        switch (params[0]) {
            case "FUNCTION":
                // params[1] is matched in order against the menu entries of
                // Key.ADD_NOTE_LIST_TITLE; a value matching none does nothing.
                if (params[1].equals(Key.ADD_NOTE_LIST_TITLE[0])) {
                    addToNoteList();
                } else if (params[1].equals(Key.ADD_NOTE_LIST_TITLE[1])) {
                    textToSpeech();
                } else if (params[1].equals(Key.ADD_NOTE_LIST_TITLE[2])) {
                    speechToText();
                } else if (params[1].equals(Key.ADD_NOTE_LIST_TITLE[3])) {
                    fullScreen();
                } else if (params[1].equals(Key.ADD_NOTE_LIST_TITLE[4])) {
                    share();
                }
                break;
            case "Color":
                // Only the stored index changes here; the new color is saved with the note.
                mColor = Integer.parseInt(params[2]);
                break;
            case "ADD_NOTE_LIST":
                StickyCustomDialog.hideDialog();
                NoteListModel model = new NoteListModel();
                model.mName = params[1];
                model.mSize = Integer.parseInt(params[2]);
                model.mColor = params[3];
                // params are name, size, color and status; only a status of 1 acts, and the
                // special name opens a dialog to type a new list name instead of adding it.
                int status = Integer.parseInt(params[4]);
                if (status == 1) {
                    if (model.mName.equals("Create a new note list")) {
                        CustomDialog.showEditTextDialog(this, "Create a new note list",
                                "Take a note list name",
                                "You can group your notes into note list that can be easily managed",
                                "New note list");
                    } else {
                        addToNoteList(model);
                    }
                }
                break;
            case "REMOVE_NOTE_LIST":
                RemoveData.deleteNoteList(params[1]);
                // After deleting the stored list, the picker is shown again so it lists what
                // remains.
                StickyCustomDialog.showNoteList(this, 1);
                break;
            case "REMOVE_CURRENT_NOTE_LIST":
                int pos = Integer.parseInt(params[1]);
                // A position past the end is ignored, but the list is still redrawn.
                if (mNoteList.size() > pos) {
                    mNoteList.remove(pos);
                }
                mNoteListAdapter.swapData(mNoteList);
                break;
            case "Create a new note list":
                StickyCustomDialog.hideDialog();
                NoteListModel newList = new NoteListModel();
                newList.mName = params[1];
                // A list made from a typed name gets the color Key.COLOR_BAR[1]; duplicates by
                // name are dropped in addToNoteList.
                newList.mColor = Key.COLOR_BAR[1];
                addToNoteList(newList);
                break;
            case "ATTACH FILE":
                Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                // Starts as any type; each option below narrows it, and the last three replace the
                // intent with a capture action.
                chooseFile.setType("*/*");
                if (params[1].equals(Key.ATTACH_FILE_LIST[0])) {
                    chooseFile.setType("text/*");
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[1])) {
                    chooseFile.setType("image/*");
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[2])) {
                    chooseFile.setType("video/*");
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[3])) {
                    chooseFile.setType("audio/*");
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[4])) {
                    chooseFile.setType("*/*");
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[5])) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The temporary folder is created if needed, and the photo gets a name from
                    // the current time in milliseconds, so each capture gets its own file.
                    if (!new File(Key.TEMP_PATH).exists()) {
                        new File(Key.TEMP_PATH).mkdir();
                    }
                    File file = new File(Key.TEMP_PATH, new Date().getTime() + ".jpg");
                    imgPath = file.getPath();
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(Intent.createChooser(captureIntent, "Select"),
                            10000);
                    // Leaves the switch, so the camera does not also start the request 1000
                    // chooser below.
                    break;
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[6])) {
                    chooseFile = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                } else if (params[1].equals(Key.ATTACH_FILE_LIST[7])) {
                    chooseFile = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                }
                startActivityForResult(Intent.createChooser(chooseFile, "Select"), 1000);
                break;
            case "EDIT_NOTE":
                if (params[1].equals("DELETE")) {
                    // params[2] is the position of the attachment to remove.
                    deleteAttachFileList(Integer.parseInt(params[2]));
                }
        }
    }

    /**
     * A list whose name is already chosen is skipped; the first one added also makes the list row
     * visible.
     */
    private void addToNoteList(NoteListModel data) {
        boolean isExisted = false;
        for (NoteListModel model : mNoteList) {
            if (data.mName.equals(model.mName)) {
                isExisted = true;
                break;
            }
        }
        if (!isExisted) {
            if (rvNoteList.getVisibility() == View.GONE) {
                rvNoteList.setVisibility(View.VISIBLE);
            }
            mNoteList.add(data);
            // The same mNoteList instance is passed each time, so the adapter keeps showing this
            // list from now on.
            mNoteListAdapter.swapData(mNoteList);
        }
    }

    private void insertNoteList(String value) {
        // Links the saved note to every chosen list by name, in the order they were added.
        for (int position = 0; position < mNoteList.size(); position++) {
            if (!value.equals("0")) {
                InsertData.insertNoteList(value, mNoteList.get(position).mName);
            }
        }
    }

    private void initNoteList() {
        mNoteList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvNoteList.setLayoutManager(layoutManager);
        // The adapter starts with its own empty list; it is pointed at mNoteList on the first
        // addToNoteList.
        mNoteListAdapter = new NoteListAdapter(new ArrayList<NoteListModel>(),
                3);
        rvNoteList.setAdapter(mNoteListAdapter);
    }

    private void initAttachFileList() {
        // Creates the holder whose mAttachFiles update reads when saving.
        mItem = new ItemModel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvAttachFile.setLayoutManager(layoutManager);
        mAttachFileAdapter = new NoteAttachFileAdapter(this, new ArrayList<NoteContentModel>(),
                false);
        rvAttachFile.setAdapter(mAttachFileAdapter);
    }

    private void changeAttachFileList(NoteContentModel model) {
        // A null model, which setAndGetContent may return, adds nothing; otherwise the row scrolls
        // to the new last attachment.
        if (model != null) {
            mItem.mAttachFiles.add(model);
            mAttachFileAdapter.swapData(mItem.mAttachFiles);
            rvAttachFile.scrollToPosition(mItem.mAttachFiles.size() - 1);
        }
    }

    private void deleteAttachFileList(int position) {
        // The attachment's text is removed from the content before the entry itself, since its
        // mContent is read by position; the setText also records an undo snapshot.
        etGDContent.setText(DataUtils.removeAttachFileToText(etGDContent.getText().toString(),
                mItem.mAttachFiles.get(position).mContent));
        mItem.mAttachFiles.remove(position);
        mAttachFileAdapter.swapData(mItem.mAttachFiles);
    }

    private void speechToText() {
        Utils.record(this);
    }

    private void textToSpeech() {
        // Reads the title, then ". ", then the content, through the engine created only when a
        // link was given.
        Utils.speakOut(Global.curTTS, this, etGDTitle.getText().toString()
                + ". " + etGDContent.getText().toString());
    }

    private void fullScreen() {
        ReplaceToPage.FullScreenPage(this, Key.COLOR_LIST[mColor], etGDContent.getText().toString());
    }

    public void share() {
        String content = "";
        // The title goes first on its own line, followed by the content; with both fields empty
        // nothing is shared.
        if (!etGDTitle.getText().toString().equals("")) {
            content = etGDTitle.getText().toString() + "\n";
        }
        if (!etGDContent.getText().toString().equals("")) {
            content += etGDContent.getText().toString();
        }
        if (!content.equals("")) {
            IntentUtils.share(AddNoteActivity.this, content);
        }
    }

    private void addToNoteList() {
        // Opens the note list picker; the chosen list returns through eventCompleted as
        // ADD_NOTE_LIST.
        StickyCustomDialog.showNoteList(this, 1);
    }
}
