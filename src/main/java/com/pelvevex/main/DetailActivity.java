/*
 * Hosts a ViewPager of DetailFragment pages, one per item in the shared Global.mItems list, and
 * sends user actions to the page currently on screen. On create it decides whether it is starting
 * a new note from a shared file URI, an EXTRA_STREAM, shared clip-data text or the IS_ADD_NOTE
 * extra. In that case it appends a fresh ItemModel to Global.mItems and opens on that last page.
 * Dialogs report back through eventCompleted with a String array whose first element names the
 * action. Speech, file-picker and camera results come back through onActivityResult, and both
 * paths hand the work to the current page.
 */
package com.pelvevex.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.custom.ViewDialog;
import com.pelvevex.data.RemoveData;
import com.pelvevex.fragment.DetailFragment;
import com.pelvevex.fragment.FramentAdapter;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.ConsentUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.RealPathUtils;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener, InterfaceUtils.EventListener {

    private ViewPager vpAD;
    private FramentAdapter mAdapter;
    /**
     * Path of a shared file, or shared clip-data text joined line by line; null when nothing was
     * shared.
     */
    private String mLink;
    /**
     * mPosition is the page index to open on, mID the id given to a newly added item; both are
     * read from the intent in showData.
     */
    private int mPosition, mID;
    private boolean isAddPage;
    /**
     * File the camera is told to write its photo to; saved in onSaveInstanceState so the result
     * can still be found if the activity is recreated while the camera is open.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");   // the camera's photo, when the page is made again for its result
        }
        setContentView(R.layout.activity_detail);
        vpAD = findViewById(R.id.vpAD);
        Global.initDataBase(getApplicationContext());
        // Must run before showData: it sets mLink, may replace Global.mItems with an empty list,
        // and rewrites the POSITION and ID extras that showData reads.
        isAddPage = isAddPage();
        showData();
        InterstitialUtils.LoadInterstitial(getApplicationContext());
        vpAD.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page has its ads set up again, with false as the argument.
                getCurPage().initAds(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        new ConsentUtils(this, true);
    }

    @Override
    protected void onResume() {
        // Registered on every resume, not once in onCreate, so dialog events reach this activity
        // again after another screen changed the listener (FullScreenActivity sets it to null).
        InterfaceUtils.mListener = this;
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true when the intent carries content for a new note; otherwise, or if any exception
     * is thrown, it falls back to the IS_ADD_NOTE extra, which defaults to false.
     */
    private boolean isAddPage() {
        try {
            Intent intent = getIntent();
            boolean isAdd = false;
            if (intent.getData() != null) {
                mLink = RealPathUtils.getPathFromUri(getApplicationContext(), intent.getData());
                isAdd = true;
            } else if (mLink == null && intent.getExtras() != null
                    && intent.getExtras().get(Intent.EXTRA_STREAM) != null) {
                mLink = RealPathUtils.getPathFromUri(getApplicationContext(),
                        Uri.parse(String.valueOf(intent.getExtras().get(Intent.EXTRA_STREAM))));
                isAdd = true;
            }
            if (isAdd) {
                // When the resolved path does not exist, it is rebuilt under the external storage
                // root without the first URI segment; e.g. segments [x, Documents, a.txt] become
                // "<root>/Documents/a.txt". A single-segment path is left as is.
                if (!new File(mLink).exists()) {
                    List<String> pathSegments = Uri.parse(mLink).getPathSegments();
                    if (pathSegments.size() > 1) {
                        mLink = Environment.getExternalStorageDirectory().getAbsolutePath();
                        for (int i = 1; i < pathSegments.size(); i++) {
                            mLink += "/" + pathSegments.get(i);
                        }
                    }
                }
                // If the file is still missing, mLink is cleared so the intent is not treated as a
                // shared file, and the activity closes after a toast.
                if (!new File(mLink).exists()) {
                    Toast.makeText(getApplicationContext(), "Can't open this file", Toast.LENGTH_LONG).show();
                    mLink = null;
                    finish();
                }
            } else if (intent.getClipData() != null) {
                // Starts from "" rather than null, so clip data counts as a new note even when no
                // item has text; each text item is followed by a newline.
                mLink = "";
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    if (intent.getClipData().getItemAt(i) != null
                            && intent.getClipData().getItemAt(i).getText() != null) {
                        mLink += intent.getClipData().getItemAt(i).getText().toString() + "\n";
                    }
                }
            }
            // Shared input opens a new list holding only the new note; the -1 extras are what
            // showData later reads as the position and the new item's id.
            if (mLink != null) {
                Global.mItems = new ArrayList<>();
                intent.putExtra("POSITION", -1);
                intent.putExtra("ID", -1);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getIntent().getBooleanExtra("IS_ADD_NOTE", false);
    }

    /**
     * In add mode it appends one new ItemModel and moves mPosition to it. Otherwise it keeps the
     * POSITION extra (default 1). It then builds one fragment per item and shows the page at
     * mPosition.
     */
    public void showData() {
        mPosition = getIntent().getIntExtra("POSITION", 1);
        mID = getIntent().getIntExtra("ID", 0);
        if (isAddPage) {
            Global.isRefreshNoteList = true;
            ItemModel item;
            if (Global.mItems == null) {
                Global.mItems = new ArrayList<>();
            }
            item = new ItemModel();
            // A stored color of 0 counts as unset and is replaced by 3, so a new note always gets
            // a non-zero color id.
            if (Utils.getIntPreferences(getApplicationContext(), "Color") == 0) {
                Utils.setIntPreferences(getApplicationContext(), "Color", 3);
            }
            item.mIdColor = String.valueOf(Utils.getIntPreferences(getApplicationContext(), "Color"));
            // The stored id is turned back into a number to pick the entry in Key.COLOR_LIST.
            item.mColor = Key.COLOR_LIST[Utils.getNumber(item.mIdColor)];
            item.mId = mID;
            if (mLink != null) {
                if (new File(mLink).exists()) {
                    // An existing file path is wrapped in "[Attach file]" markers; anything else,
                    // such as shared text, becomes the note's plain content.
                    item.mContent = "[Attach file]" + mLink + "[Attach file]";
                } else {
                    item.mContent = mLink;
                }
            } else {
                item.mContent = "";
            }
            item.mTitle = "";
            Global.mItems.add(item);
            // E.g. with 5 existing items the new note sits at index 5, and that page is the one
            // shown.
            mPosition = Global.mItems.size() - 1;
        }
        mAdapter = new FramentAdapter(getSupportFragmentManager());
        mAdapter.addFragments(getFragments(Global.mItems));
        vpAD.setAdapter(mAdapter);
        vpAD.setCurrentItem(mPosition);
        // One second later, the new note's page is flagged as changed, so pressing back asks to
        // save even if nothing was typed.
        new Handler().postDelayed(() -> {
            if (isAddPage) {
                getCurPage().isChange = true;
            }
        }, 1000);
    }

    /**
     * Each fragment gets its own index and the starting position mPosition; a null list gives an
     * adapter with no pages.
     */
    public ArrayList<DetailFragment> getFragments(ArrayList<ItemModel> items) {
        ArrayList<DetailFragment> listFragment = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                listFragment.add(DetailFragment.newInstance(items.get(i), i, mPosition));
            }
        }
        return listFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onDestroy() {
        // The shared text-to-speech engine is stopped so it does not keep speaking after the note
        // screen is gone.
        if (Global.curTTS != null) {
            if (Global.curTTS.isSpeaking()) {
                Global.curTTS.stop();
            }
        }
        InterstitialUtils.ShowInterstitial(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back only opens an EDIT confirmation. The answer arrives in
        // eventCompleted, which then leaves the screen through super.onBackPressed.
        if (getCurPage() != null && getCurPage().isChange) {
            CustomDialog.showConfirmDialog(this, "EDIT", "Confirm edit",
                    "Would you like to edit this note?");
        } else {
            super.onBackPressed();
        }
    }

    private DetailFragment getCurPage() {
        return mAdapter.getItemMain(vpAD.getCurrentItem());
    }

    /**
     * Request codes: 102 is speech recognition, 1000 is the chooser started for "ATTACH FILE", and
     * 10000 is the camera photo written to imgPath. Only RESULT_OK results are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DetailFragment page = getCurPage();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (text.size() > 0) {
                        // Only the first and best-ranked recognition result is inserted.
                        page.updatePage(new String[]{"ADD_TEXT", text.get(0)}); // Add text to edit text
                    }
                    break;
                case 1000:
                    InterstitialUtils.ShowInterstitial(this);
                    try {
                        if (data.getClipData() != null) {
                            // For a multi-select, only the last file passes true as the third
                            // argument; e.g. with three files the calls get false, false, true.
                            int count = data.getClipData().getItemCount();
                            for (int i = 0; i < count; i++) {
                                Uri fileUri = data.getClipData().getItemAt(i).getUri();
                                page.addAttachFileList(ViewUtils.getFileContent(getApplicationContext(), fileUri), -1, i == count - 1);
                            }
                        } else {
                            Uri fileUri = data.getData();
                            page.addAttachFileList(ViewUtils.getFileContent(getApplicationContext(), fileUri), -1, true);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Can't get file", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 10000:
                    /*************************** Send photo to edit text allow **********************/
                    try {
                        InterstitialUtils.ShowInterstitial(this);
                        // The camera does not return the photo in data; it wrote to the file
                        // chosen before launch, so that saved path is read back. A null imgPath
                        // throws and is caught below.
                        Uri uri = Uri.parse(imgPath);
                        NoteContentModel content = ViewUtils.getFileContent(getApplicationContext(), uri);
                        page.addAttachFileList(content, -1, true);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Can't get file", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void eventCompleted(Object value) {
        // The value is always cast to String[]; element 0 picks the case below, and the later
        // elements are that case's arguments.
        String[] mValue = (String[]) value;
        switch (mValue[0]) {
            case "EDIT":
                // The note is saved only on YES. Either way the note list is flagged for refresh
                // and super.onBackPressed runs, which skips this class's unsaved-changes check.
                if (mValue[1].equals("YES")) {
                    getCurPage().update();
                }
                Global.isRefreshNoteList = true;
                super.onBackPressed();
                break;
            case "ATTACH FILE":
                Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                mIntent.setType("*/*");
                mIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                if (mValue[1].equals(Key.ATTACH_FILE_LIST[0])) {
                    mIntent.setType("text/*");
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[1])) {
                    mIntent.setType("image/*");
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[2])) {
                    mIntent.setType("video/*");
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[3])) {
                    mIntent.setType("audio/*");
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[4])) {
                    mIntent.setType("*/*");
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[5])) {
                    mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    new File(Key.PHOTO_PATH).mkdirs();
                    // The photo file is named from the current time in milliseconds under
                    // Key.PHOTO_PATH.
                    File file = new File(Key.PHOTO_PATH, new Date().getTime() + ".jpg");
                    imgPath = file.getPath();
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(Intent.createChooser(mIntent, "Select"), 10000);
                    // Returns early because the photo must come back under code 10000, not 1000.
                    return;
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[6])) {
                    mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                } else if (mValue[1].equals(Key.ATTACH_FILE_LIST[7])) {
                    mIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                }
                // The ad is loaded before leaving the screen, so it is ready to show when the
                // picker result arrives.
                InterstitialUtils.LoadInterstitial(getApplicationContext());
                startActivityForResult(Intent.createChooser(mIntent, "Select"), 1000);
                break;
            case "ADD_NOTE_LIST":
                StickyCustomDialog.hideDialog();
                NoteListModel note = new NoteListModel();
                note.mName = mValue[1];
                // Arguments are name, size, color and a flag; parseInt throws on a non-numeric
                // size or flag, and nothing happens unless the flag is 1.
                note.mSize = Integer.parseInt(mValue[2]);
                note.mColor = mValue[3];
                if (Integer.parseInt(mValue[4]) == 1) {
                    if (note.mName.equals("Create a new note list")) {
                        // The "Create a new note list" entry asks for a name; the answer comes
                        // back as the "Create a new note list" case below.
                        CustomDialog.showEditTextDialog(this, "Create a new note list",
                                "Take a note list name",
                                "You can group your notes into note list that can be easily managed",
                                "New note list");
                    } else {
                        getCurPage().addToNoteList(note);
                    }
                }
                break;
            case "Create a new note list":
                StickyCustomDialog.hideDialog();
                NoteListModel model = new NoteListModel();
                model.mName = mValue[1];
                // A list created here always gets the color Key.COLOR_BAR[1].
                model.mColor = Key.COLOR_BAR[1];
                getCurPage().addToNoteList(model);
                break;
            case "FONT SIZE OF THIS NOTE":
            case "FONT SIZE":
                // Key.FONT_SIZE_LIST[4] is the custom option and opens the custom-size dialog.
                // Otherwise "FONT SIZE" saves a global preference and refreshes the page, while
                // the per-note variant is passed to the page.
                if (!mValue[1].equals(Key.FONT_SIZE_LIST[4])) {
                    if (mValue[0].equals("FONT SIZE")) {
                        Utils.setStringPref(this, "FONT SIZE", mValue[1]);
                        getCurPage().refreshAdapter();
                    } else {
                        getCurPage().updatePage(mValue);
                    }
                } else {
                    ViewDialog.showCustomFontSize(this);
                }
                break;
            case "DELETE_ROW":
            case "SELECT_TEXT":
            case "CHANGE_FONT_ID":
            case "ADD_FILE":
            case "DELETE_FILE":
            case "CHANGE_ROW_TEXT":
                getCurPage().updatePage(mValue);
                break;
            case "FUNCTION": {
                DetailFragment page = getCurPage();
                if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[0])) { // Check note list
                    StickyCustomDialog.showNoteList(this, 1);
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[1])) {
                    page.textToSpeech();
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[2])) {
                    page.speechToText();
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[3])) {
                    page.fullScreen();
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[4])) {
                    page.share();
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[5])) {
                    StickyCustomDialog.showBasicList(this, "FONT SIZE", Key.FONT_SIZE_LIST);
                } else if (mValue[1].equals(Key.ADD_NOTE_LIST_TITLE[6])) {
                    ViewDialog.showTextEffect(this, page.mItem.mId);
                }
                break;
            }
            case "FONT_SIZE_CUSTOM":
                // Stores the custom entry itself as the global font size preference.
                Utils.setStringPref(this, "FONT SIZE", Key.FONT_SIZE_LIST[4]);
                getCurPage().refreshAdapter();
                break;
            case "Color":
                // The color index is the third element; the second is not used here.
                getCurPage().updateColor(Integer.parseInt(mValue[2]));
                break;
            case "REMOVE":
                Global.isRefreshNoteList = true;
                // The item named by mValue[1] is deleted, then the screen closes.
                RemoveData.deleteItem(getApplicationContext(), mValue[1]);
                finish();
                break;
            case "IS_COLLAPSE":
                getCurPage().changePanUI();
                break;
            case "REMOVE_NOTE_LIST": {
                RemoveData.deleteNoteList(mValue[1]);
                DetailFragment page = getCurPage();
                // Removes every list with that name from the current note, then reopens the
                // note-list dialog so it shows the change.
                page.mItem.mNoteList.removeIf(list -> list.mName.equals(mValue[1]));
                page.mNoteListAdapter.swapData(page.mItem.mNoteList);
                StickyCustomDialog.showNoteList(this, 1);
                break;
            }
            case "REMOVE_CURRENT_NOTE_LIST": {
                DetailFragment page = getCurPage();
                int index = Integer.parseInt(mValue[1]);
                // An index past the end is ignored, but the page is still marked changed and its
                // list redrawn.
                if (page.mItem.mNoteList.size() > index) {
                    page.mItem.mNoteList.remove(index);
                }
                page.isChange = true;
                page.mNoteListAdapter.swapData(page.mItem.mNoteList);
                break;
            }
        }
    }
}
