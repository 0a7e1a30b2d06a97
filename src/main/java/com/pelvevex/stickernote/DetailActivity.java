/*
 * Shows notes in a swipeable pager, with one DetailFragment for each item in Global.mItems, opened
 * at the position given in the intent. The title comes from the item looked up by ID, and the
 * saved sort column decides which of its fields is shown. The activity registers itself as the
 * shared InterfaceUtils listener, so dialogs send their choices to eventCompleted as string arrays
 * whose first element names the event; most events act on the page now shown. Speech, picked-file
 * and camera results come back through onActivityResult by request code and are added to the
 * current page's content. Leaving with unsaved changes first asks for confirmation.
 */
package com.pelvevex.stickernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.custom.StickyCustomDialog;
import com.pelvevex.data.RemoveData;
import com.pelvevex.data.SelectData;
import com.pelvevex.fragment.DetailFragment;
import com.pelvevex.fragment.FramentAdapter;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener, InterfaceUtils.EventListener {

    private TextView tvADTitle;
    private ViewPager vpAD;

    private FramentAdapter mAdapter;
    private String key,imgPath;
    private int mPosition, mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");   // the camera's photo, when the page is made again for its result
        }
        setContentView(R.layout.activity_detail);

        vpAD = findViewById(R.id.vpAD);
        tvADTitle = findViewById(R.id.tvADTitle);

        Intent i = getIntent();
        // With no extras the pager opens at position 1 and the title item ID is 0.
        mPosition = i.getIntExtra("POSITION", 1);
        mID = i.getIntExtra("ID", 0);

        // The database is set up before showData reads the item through SelectData.
        Global.initDataBase(getApplicationContext());
        // showData switches on this value, so it has to be read first.
        key = Utils.getStringPreferences(getApplicationContext(), "SORT_BY_COLUMN");
        showData();
        InterstitialUtils.isShow = true;
        // From here on, dialog answers are delivered to eventCompleted.
        InterfaceUtils.mListener = this;
    }

    /**
     * The title and the pages come from different sources: the title from the item found by mID,
     * the pages from the shared Global.mItems list.
     */
    public void showData() {
        ItemModel curItemModel = SelectData.GetItem(mID);
        switch (key) {
            case "Date":
                // mTime is stored as decimal text and parsed to a long before it is formatted.
                long time = Long.parseLong(curItemModel.mTime);
                tvADTitle.setText(Utils.convertDateToFormat(time));
                break;
            case "Alphabet":
                tvADTitle.setText(curItemModel.mAlphabet);
                break;
            case "IDColor":
                String colorName = curItemModel.mIdColor;
                // The colour is stored as index text into Key.COLOR_LIST, so "2" shows
                // COLOR_LIST[2]; a non-number or an out-of-range index is caught and leaves the
                // title unchanged.
                try {
                    tvADTitle.setText(Key.COLOR_LIST[Integer.parseInt(colorName)]);
                } catch (Exception e) {
                }
                break;

            // Any other sort key keeps the title from the layout.
            default:
                break;
        }
        // Each call builds a new adapter, which replaces every page.
        mAdapter = new FramentAdapter(getSupportFragmentManager());
        mAdapter.addFragments(getFragments(Global.mItems));
        vpAD.setAdapter(mAdapter);
        vpAD.setCurrentItem(mPosition);
    }

    /**
     * Returns one fragment per item, in list order, each given its own index and the starting
     * position; a null list gives an empty pager.
     */
    public ArrayList<DetailFragment> getFragments(ArrayList<ItemModel> itemModelArrayList) {
        ArrayList<DetailFragment> fragments = new ArrayList<>();
        if (itemModelArrayList != null) {
            for (int i = 0; i < itemModelArrayList.size(); i++)
                fragments.add(DetailFragment.newInstance(itemModelArrayList.get(i), i, mPosition));
        }
        return fragments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared text-to-speech engine so speech does not go on after this page closes.
        if (Global.curTTS != null && Global.curTTS.isSpeaking()) {
            Global.curTTS.stop();
        }
        // Clears the listener only if it still points here, so a newer activity that registered
        // since then keeps its registration.
        if (InterfaceUtils.mListener == this) {
            InterfaceUtils.mListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file path, so a photo result can still be found after the activity is
        // rebuilt while the camera was open.
        outState.putString("imgPath", imgPath);
    }

    @Override
    public void onBackPressed() {
        // The dialog's answer comes back as an "EDIT" event; pages without changes close at once.
        if (getCurPage() != null && getCurPage().isChange) {
            CustomDialog.showConfirmDialog(this, "EDIT", "Confirm edit", "Would you like to edit this note?");
        } else {
            super.onBackPressed();
        }

    }

    private DetailFragment getCurPage() {
        return mAdapter.getItem(vpAD.getCurrentItem());
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode,  int responseCode, Intent intent) {
        DetailFragment nf = getCurPage();
        // Speech result: the first match is appended after a space, so "buy milk" plus "eggs"
        // gives "buy milk eggs"; an empty field just gets the match.
        if (requestCode == 102 && responseCode == Activity.RESULT_OK) {
            ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result.size() > 0) {
                String curText = nf.etGDContent.getText().toString();
                if (curText.length() > 0) {
                    nf.etGDContent.setText(curText + " " + result.get(0));
                } else {
                    nf.etGDContent.setText(result.get(0));
                }
            }
        } else if (requestCode == 1000 && responseCode == Activity.RESULT_OK) {

            // Picked content: setAndGetContent puts the URI into the text field, and its return
            // value is added to the page's attachments.
            Uri selectedFileUri = intent.getData();
            getCurPage().addAttachFileList(ViewUtils.setAndGetContent(nf.etGDContent,selectedFileUri));
        } else if( requestCode == 10000 && responseCode == Activity.RESULT_OK){
            // The camera wrote its photo to imgPath, which was set when the capture began.
            Uri uri = Uri.parse(imgPath);
            getCurPage().addAttachFileList(ViewUtils.setAndGetContent(nf.etGDContent, uri));
        }
        // super runs last so results meant for fragments are still passed on.
        super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void eventCompleted(Object obj) {
        // array[0] names the event, and the other elements are its arguments as strings.
        String[] array = (String[]) obj;
        switch (array[0]) {

            case "REMOVE":
                // array[1] is the id of the item to delete; the page then closes.
                RemoveData.deleteItem(getApplicationContext(), array[1]);
                finish();
                break;
            case "Color":
                DetailFragment nf = getCurPage();
                if (nf != null) {
                    nf.updateColor(Integer.parseInt(array[2]));
                }
                break;
            case "EDIT":
                // "YES" saves the current page before leaving, and any other answer leaves without
                // saving; super.onBackPressed skips the isChange check, which would otherwise show
                // the dialog again.
                if (array[1].equals("YES")) {
                    nf = getCurPage();
                    if (nf != null) {
                        nf.update();
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
                break;
            case "ATTACH FILE":
                // Starts as any type and is narrowed by the chosen entry; entries 6 and 7 replace
                // the intent with video or audio capture, and all of these launch with request
                // code 1000.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                if (array[1].equals(Key.ATTACH_FILE_LIST[0])) {
                    intent.setType("text/*");
                } else if (array[1].equals(Key.ATTACH_FILE_LIST[1])) {
                    intent.setType("image/*");
                } else if (array[1].equals(Key.ATTACH_FILE_LIST[2])) {
                    intent.setType("video/*");
                } else if (array[1].equals(Key.ATTACH_FILE_LIST[3])) {
                    intent.setType("audio/*");
                } else if (array[1].equals(Key.ATTACH_FILE_LIST[4])) {
                    intent.setType("*/*");
                } else if( array[1].equals(Key.ATTACH_FILE_LIST[5])){
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // mkdir creates only the last folder of the path.
                    if( !(new File(Key.TEMP_PATH)).exists() )
                        (new File(Key.TEMP_PATH)).mkdir();

                    // Named by the current time in milliseconds, so each shot gets a new file.
                    File image = new File(Key.TEMP_PATH, new Date().getTime() + ".jpg");
                    imgPath = image.getPath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));

                    // Relax the VM policy so a file:// URI can be handed to the camera app
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    startActivityForResult(Intent.createChooser(cameraIntent, "Select"), 10000);
                    // Returns so the request-code-1000 launch below is skipped; the photo comes
                    // back under 10000.
                    return;
                }else if( array[1].equals(Key.ATTACH_FILE_LIST[6]) ){
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                }else if( array[1].equals(Key.ATTACH_FILE_LIST[7]) ){
                    intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                }
                startActivityForResult(Intent.createChooser(intent, "Select"), 1000);
                break;
            case "EDIT_NOTE":
                if (array[1].equals("DELETE")) {
                    // array[2] is the index of the attachment to remove from the current page.
                    int position = Integer.parseInt(array[2]);
                    getCurPage().deleteAttachFileList(position);
                }
                break;
            case "FUNCTION":
                nf = getCurPage();
                if (nf != null) {
                    // Entry 0 opens the note-list dialog; the others call the current page's own
                    // actions.
                    if (array[1].equals(Key.ADD_NOTE_LIST_TITLE[0])) {
                        StickyCustomDialog.showNoteList( this,1);
                    } else if (array[1].equals(Key.ADD_NOTE_LIST_TITLE[1])) {
                        nf.textToSpeech();
                    } else if( array[1].equals(Key.ADD_NOTE_LIST_TITLE[2])){
                        nf.speechToText();
                    } else if (array[1].equals(Key.ADD_NOTE_LIST_TITLE[3])) {
                        nf.fullScreen();
                    } else if (array[1].equals(Key.ADD_NOTE_LIST_TITLE[4])) {
                        nf.share();
                    }

                }
                break;
            case "ADD_NOTE_LIST":
                nf = getCurPage();
                if( nf != null){
                    StickyCustomDialog.hideDialog();
                    // The arguments are name, size, colour and an add flag; only flag 1 adds.
                    NoteListModel noteListModel = new NoteListModel();
                    noteListModel.mName = array[1];
                    noteListModel.mSize = Integer.parseInt(array[2]);
                    noteListModel.mColor = array[3];
                    int isAdd = Integer.parseInt(array[4]);
                    if( isAdd == 1) {
                        if (noteListModel.mName.equals("Create a new note list")) {
                            // The typed name comes back later as a "Create a new note list" event.
                            CustomDialog.showEditTextDialog(this,"Create a new note list","Take a note list name","You can group your notes into note list that can be easily managed","New note list");
                            // Leaves the switch so the placeholder entry itself is not added.
                            break;
                        }
                        nf.addToNoteList(noteListModel);
                    }
                }
                break;
            case "Create a new note list":
                nf = getCurPage();
                if( nf != null){
                    StickyCustomDialog.hideDialog();
                    // A list created from typed text takes colour COLOR_BAR[1] and keeps the
                    // model's default size.
                    NoteListModel noteListModel = new NoteListModel();
                    noteListModel.mName = array[1];
                    noteListModel.mColor = Key.COLOR_BAR[1];
                    nf.addToNoteList(noteListModel);
                }
                break;

            case "REMOVE_NOTE_LIST":
                RemoveData.deleteNoteList(array[1]);
                // Reopens the dialog so it lists the remaining note lists.
                StickyCustomDialog.showNoteList(this, 1);
                break;
            case "REMOVE_CURRENT_NOTE_LIST":
                nf = getCurPage();
                if( nf != null){
                    int position = Integer.parseInt(array[1]);
                    // An out-of-range index removes nothing, but the page is still marked changed
                    // and refreshed.
                    if(nf.mItem.mNoteList.size() > position)
                        nf.mItem.mNoteList.remove(position);
                    // Marking the page changed makes the back button ask about saving.
                    nf.isChange = true;
                    nf.mNoteListAdapter.swapData( nf.mItem.mNoteList );
                }
                break;
        }
    }
}
