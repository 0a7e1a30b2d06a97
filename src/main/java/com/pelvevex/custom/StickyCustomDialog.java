/*
 * Builds and shows the app's pop-up pickers: sort order, removal range, note color, delete
 * confirmation, backup files, plain string lists, a searchable note-list grid and the add-note
 * "More" menu. A pick is reported by passing a String array to InterfaceUtils.sendEvent and then
 * dismissing the dialog, so callers get results through that event channel, not through return
 * values. The instance methods build a fresh local Dialog on each call. The static methods share
 * the single static mDialog, and showBasicList, showNoteList and showAddNoteFunction call
 * hideDialog first so an open shared dialog is closed before mDialog is replaced. Some picks also
 * store a preference value through Utils.
 */
package com.pelvevex.custom;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelvevex.adapter.BackupFileAdapter;
import com.pelvevex.adapter.FunctionAdapter;
import com.pelvevex.adapter.GroupNoteAdapter;
import com.pelvevex.data.SelectData;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.FunctionModel;
import com.pelvevex.model.NoteListModel;
import com.pelvevex.utils.DataUtils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import java.util.ArrayList;

public class StickyCustomDialog {
    public EditText etCGANContent;

    /**
     * Each option writes a column name under "SORT_BY_COLUMN" and sends a direction event. Both
     * alphabet options store "Alphabet" and both time options store "Time", so the stored value
     * never tells A-Z from Z-A or oldest from newest; only the event string carries the direction.
     */
    public void sortNotes(Activity act) {
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_sort_option_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvCSODAZ = dialog.findViewById(R.id.tvCSODAZ);
        TextView tvCSODColor = dialog.findViewById(R.id.tvCSODColor);
        TextView tvCSODLastToNow = dialog.findViewById(R.id.tvCSODLastToNow);
        TextView tvCSODNowToLast = dialog.findViewById(R.id.tvCSODNowToLast);
        TextView tvCSODZA = dialog.findViewById(R.id.tvCSODZA);

        TouchEffectUtils.attach(tvCSODAZ);
        TouchEffectUtils.attach(tvCSODColor);
        TouchEffectUtils.attach(tvCSODLastToNow);
        TouchEffectUtils.attach(tvCSODNowToLast);
        TouchEffectUtils.attach(tvCSODZA);

        tvCSODAZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setStringPreferences(act, "SORT_BY_COLUMN", "Alphabet");
                InterfaceUtils.sendEvent(new String[]{"A_TO_Z"});
                dialog.dismiss();
            }
        });

        tvCSODColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setStringPreferences(act, "SORT_BY_COLUMN", "IDColor");
                InterfaceUtils.sendEvent(new String[]{"Color"});
                dialog.dismiss();
            }
        });

        tvCSODLastToNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setStringPreferences(act, "SORT_BY_COLUMN", "Time");
                InterfaceUtils.sendEvent(new String[]{"LAST_TO_NOW"});
                dialog.dismiss();
            }
        });

        tvCSODNowToLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setStringPreferences(act, "SORT_BY_COLUMN", "Time");
                InterfaceUtils.sendEvent(new String[]{"NOW_TO_LAST"});
                dialog.dismiss();
            }
        });

        tvCSODZA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setStringPreferences(act, "SORT_BY_COLUMN", "Alphabet");
                InterfaceUtils.sendEvent(new String[]{"Z_TO_A"});
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each option only sends an event naming a range, such as {"PAST_WEEK"}; nothing is stored or
     * removed here. Any handler sees only the string, so each literal is part of the contract with
     * it and must be kept exactly as written.
     */
    public void removeItems(Activity act){
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_group_remove);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvCGR4Week = dialog.findViewById(R.id.tvCGR4Week);
        TextView tvCGRCancel = dialog.findViewById(R.id.tvCGRCancel);
        TextView tvCGRDay = dialog.findViewById(R.id.tvCGRDay);
        TextView tvCGREverything = dialog.findViewById(R.id.tvCGREverything);
        TextView tvCGRWeek = dialog.findViewById(R.id.tvCGRWeek);

        TouchEffectUtils.attach(tvCGR4Week);
        TouchEffectUtils.attach(tvCGRCancel);
        TouchEffectUtils.attach(tvCGRDay);
        TouchEffectUtils.attach(tvCGREverything);
        TouchEffectUtils.attach(tvCGRWeek);

        tvCGR4Week.setOnClickListener((v) ->{
            InterfaceUtils.sendEvent(new String[]{"PAST_4_WEEK"});
            dialog.dismiss();
        });

        // Cancel closes the dialog without sending any event.
        tvCGRCancel.setOnClickListener(v -> dialog.dismiss());

        tvCGRDay.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"PAST_DAY"});
            dialog.dismiss();
        });

        tvCGREverything.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"EVERTHING"});
            dialog.dismiss();
        });

        tvCGRWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceUtils.sendEvent(new String[]{"PAST_WEEK"});
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Offers the colors at indexes 1 to 6 of Key.COLOR_LIST; index 0 is never offered here. For
     * example, picking blue for position 3 sends {"Color", "3", "2"}, tints colorBar at once with
     * COLOR_LIST[2] and stores 2 under the "Color" int preference, so the bar changes even before
     * any handler reacts.
     */
    public void showColor(Activity act, CardView colorBar, int position) {
        Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_group_color);
        dialog.setCanceledOnTouchOutside(true);

        CardView imgCGCYellow = dialog.findViewById(R.id.imgCGCYellow);
        CardView imgCGCBlue = dialog.findViewById(R.id.imgCGCBlue);
        CardView imgCGCWhite = dialog.findViewById(R.id.imgCGCWhite);
        CardView imgCGCGreen = dialog.findViewById(R.id.imgCGCGreen);
        CardView imgCGCPink = dialog.findViewById(R.id.imgCGCPink);
        CardView imgCGCOrgange = dialog.findViewById(R.id.imgCGCOrgange);

        imgCGCYellow.setOnClickListener(v -> {
            // position + "" turns the int into a String so it fits the event's String array.
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "1"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[1])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 1);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCYellow);

        imgCGCBlue.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "2"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[2])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 2);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCBlue);

        imgCGCWhite.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "3"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[3])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 3);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCWhite);

        imgCGCGreen.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "4"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[4])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 4);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCGreen);

        imgCGCPink.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "5"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[5])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 5);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCPink);

        imgCGCOrgange.setOnClickListener(v -> {
            InterfaceUtils.sendEvent(new String[]{"Color", position + "", "6"});
            colorBar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Key.COLOR_LIST[6])));
            Utils.setIntPreferences(act.getApplicationContext(), "Color", 6);
            dialog.dismiss();
        });
        TouchEffectUtils.attach(imgCGCOrgange);

        dialog.show();
    }

    /**
     * The dialog is not cancelable, so the back key does not close it and only the two buttons do.
     * Only "Ok" sends {event, id}, leaving the delete to the event's handler. "Cancel" sends
     * nothing.
     */
    public void alertConfirm(Context ct, String title, String event, String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage("Confirm to delete").setCancelable(false).setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InterfaceUtils.sendEvent(new String[]{event, id});
                    dialog.cancel();
                }
            });
        builder.show();
    }

    /**
     * Holds the most recent dialog built by the static methods. It is static so hideDialog can
     * close it without a reference to the object that built it.
     */
    private static Dialog mDialog;
    /**
     * No item click listener is set on the list here, so any reaction to a tapped backup file has
     * to come from BackupFileAdapter. Unlike the other static builders, this method does not call
     * hideDialog before replacing mDialog.
     */
    public static void showRestoreFiles(Activity act) {
        mDialog = new Dialog(act);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_list_dialog);
        mDialog.setCanceledOnTouchOutside(true);

        ListView lvMain = mDialog.findViewById(R.id.lvMain);
        RelativeLayout rlCancel = mDialog.findViewById(R.id.rlCancel);

        lvMain.setAdapter(new BackupFileAdapter(act, DataUtils.getBackupFiles(Key.BACKUP_PATH)));

        rlCancel.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }

    /**
     * Does nothing when no dialog was built or the dialog is already hidden. Any exception from
     * dismiss is caught and printed, so callers can use this freely before opening a new dialog.
     */
    public static void hideDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is both the header text and the first element of every event, {title, picked
     * text}, so a handler can tell which list a pick came from. The title also turns on the
     * media-permission check below.
     */
    public static void showBasicList(Activity act, String title, String[] fields) {
        hideDialog();

        mDialog = new Dialog(act);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_list_dialog);
        mDialog.setCanceledOnTouchOutside(true);

        ListView lvMain = mDialog.findViewById(R.id.lvMain);
        TextView tvCMCDTitle = mDialog.findViewById(R.id.tvCMCDTitle);
        RelativeLayout rlCancel = mDialog.findViewById(R.id.rlCancel);

        tvCMCDTitle.setText(title);

        // Rows are plain strings in the platform's one-line list layout, so getItemAtPosition
        // returns the String at the tapped position.
        lvMain.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, android.R.id.text1, fields));

        rlCancel.setOnClickListener(v -> mDialog.dismiss());

        lvMain.setOnItemClickListener((parent, view, position, id) -> {
            String text = (String) lvMain.getItemAtPosition(position);
            // The check runs only on API 33 and above and only for the "ATTACH FILE" list. Entries
            // 1, 2, 3, 5, 6 and 7 of Key.ATTACH_FILE_LIST each map to an image, video or audio
            // permission. Because of short-circuit evaluation, isGrantedPermissions (request code
            // 544) is called only for the entry that matches. For example, picking
            // ATTACH_FILE_LIST[2] while the video check returns false makes the inner test true,
            // the negation false, and no event is sent. Entries 0, 4 and any others always pass.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && "ATTACH FILE".equals(title)) {
                // Only forward the choice once the matching media permission is granted
                if(!((text.equals(Key.ATTACH_FILE_LIST[1]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_IMAGES, 544)) ||
                        (text.equals(Key.ATTACH_FILE_LIST[2]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_VIDEO, 544)) ||
                        (text.equals(Key.ATTACH_FILE_LIST[3]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_AUDIO, 544)) ||
                        (text.equals(Key.ATTACH_FILE_LIST[5]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_IMAGES, 544)) ||
                        (text.equals(Key.ATTACH_FILE_LIST[6]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_VIDEO, 544)) ||
                        (text.equals(Key.ATTACH_FILE_LIST[7]) && !Global.isGrantedPermissions(act, Manifest.permission.READ_MEDIA_AUDIO, 544)))
                ) {
                    InterfaceUtils.sendEvent(new String[]{title, text});
                }
            } else {
                // Below API 33, or for any other title, every pick is forwarded without a
                // permission check.
                InterfaceUtils.sendEvent(new String[]{title, text});
            }
            // The list closes on every tap, including a pick that was blocked above, so the user
            // has to open it again to retry.
            mDialog.dismiss();
        });

        mDialog.show();
    }

    /**
     * Shows note lists in a two-column grid with search. With indicate 1, an empty result gets a
     * "Favorite" placeholder, and a "Create a new note list" entry is always appended last. With
     * indicate 0, an "All" entry (size 999) is put first. Other values add no extra entry. The
     * search watcher depends on those positions.
     */
    public static void showNoteList(Activity act, int indicate) {
        hideDialog();

        mDialog = new Dialog(act);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_list_search_dialog);
        mDialog.setCanceledOnTouchOutside(true);

        RecyclerView rvMain = mDialog.findViewById(R.id.rvMain);
        RelativeLayout rlCancel = mDialog.findViewById(R.id.rlCancel);
        EditText etSearch = mDialog.findViewById(R.id.etSearch);

        // The first load uses whatever text the search box starts with.
        ArrayList<NoteListModel> lists = SelectData.getNoteLists(etSearch.getText().toString());

        if(indicate == 1){
            if(lists.size() == 0){
                NoteListModel sysModel = new NoteListModel();
                sysModel.mName =  "Favorite";
                sysModel.mSize =  0;
                sysModel.mColor = Key.COLOR_BAR[0];
                lists.add(sysModel);
            }

            NoteListModel sysModel = new NoteListModel();
            sysModel.mName =  "Create a new note list";
            sysModel.mSize =  0;
            sysModel.mColor = "#306e50";
            lists.add(sysModel);
        } else if(indicate == 0){
            NoteListModel sysModel = new NoteListModel();
            sysModel.mName =  "All";
            sysModel.mSize =  999;
            // Reads the color resource as a string so it fits the String mColor field.
            sysModel.mColor = act.getResources().getString(R.color.colorPrimary);
            lists.add(0, sysModel);
        }

        rvMain.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        GroupNoteAdapter groupNoteAdapter = new GroupNoteAdapter(lists, indicate);
        rvMain.setAdapter(groupNoteAdapter);

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit queries again with the new text, then copies the extra entry back from
                // the first load: index 0 ("All") for indicate 0, otherwise the last item. For
                // example, with indicate 1 and lists [A, B, Create], typing "a" finds [A], and the
                // result shown is [A, Create]. The "Favorite" placeholder is not added back after
                // a search.
                ArrayList<NoteListModel> found = SelectData.getNoteLists(s.toString());
                found.add(indicate == 0 ? 0 : found.size(), lists.get(indicate == 0 ? 0 : lists.size() - 1));   // "All" or "Create a new note list"
                groupNoteAdapter.swapData(found);
            }
        });

        // show throws BadTokenException when the activity's window is no longer valid. The
        // exception is caught, the shared dialog is cleared, and a toast is shown instead of a
        // crash.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
            hideDialog();
            Toast.makeText(act, "BadTokenException", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the "More" menu from Key.ADD_NOTE_LIST_TITLE, taking the icon at the same index from
     * ADD_NOTE_LIST_ICON, so the icon array must be at least as long as the title array. When
     * simple is true, indexes 0, 2 and 6 are skipped; for example, with eight titles the menu
     * keeps 1, 3, 4, 5 and 7. No item listener is set here; text goes to FunctionAdapter along
     * with the models.
     */
    public static void showAddNoteFunction(Activity act, boolean simple, String text) {
        hideDialog();

        mDialog = new Dialog(act);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_list_dialog);
        mDialog.setCanceledOnTouchOutside(true);

        ListView lvMain = mDialog.findViewById(R.id.lvMain);
        TextView tvCMCDTitle = mDialog.findViewById(R.id.tvCMCDTitle);
        RelativeLayout rlCancel = mDialog.findViewById(R.id.rlCancel);

        tvCMCDTitle.setText("More");

        ArrayList<FunctionModel> models = new ArrayList<>();
        for (int i = 0; i < Key.ADD_NOTE_LIST_TITLE.length; i++) {
            if(simple && (i == 0 || i == 2 || i == 6)) continue;

            FunctionModel model = new FunctionModel();
            model.mTitle = Key.ADD_NOTE_LIST_TITLE[i];
            model.mIcon = Key.ADD_NOTE_LIST_ICON[i];
            models.add(model);
        }

        lvMain.setAdapter(new FunctionAdapter(act, models, text));

        rlCancel.setOnClickListener(v -> mDialog.dismiss());

        mDialog.show();
    }
}
