/*
 * Tests the main note list through its views and through events sent with
 * InterfaceUtils.sendEvent: paging, search, sort, note lists, deleting, removing by age, the More
 * menu, search presets and backups offered on back. start gives each test a newly launched
 * MainActivity. Notes go straight into the database through note, and returnToMain then sets
 * Global.isRefreshNoteList and pauses and resumes the activity so the list reloads. titles reads
 * the rows laid out on screen, cards counts note rows across the whole adapter, and count reads
 * table sizes from Global.sDB. dialog and confirm act on the latest dialog shown.
 */
package com.pelvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.data.InsertData;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.FullScreenActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.R;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's jobs, each driven from the screen. */
public class MainTest extends AppTest {
    /**
     * Kept so the tests can drive the lifecycle later (pause, resume, stop, destroy).
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;

    @Before
    public void start() throws Exception {
        mController = launch();
        mMain = mController.get();
    }

    /** Adds a note straight to the database: color index, date "y.m.d", time in ms. */
    private static String note(String title, String text, int color, String date, long time) {
        // The second column gets the uppercased first letter of the title, e.g. "Shopping" gives
        // "S", so title must not be empty or substring throws. The returned string is what tests
        // pass on as the note's id to REMOVE and insertNoteList.
        return InsertData.insertItem(color + "", title.substring(0, 1).toUpperCase(), date, time + "", title, text);
    }

    /** Leaves the screen and comes back after a note changed. */
    private void returnToMain() {
        // The flag is set before the pause and resume so that resuming reloads the notes instead
        // of keeping the old list.
        Global.isRefreshNoteList = true;
        mController.pause().resume();
        idle();
    }

    private RecyclerView list() {
        return mMain.findViewById(R.id.rvMain);
    }

    /** The titles of the cards on the screen, in order. */
    private List<String> titles() {
        // Idles first so pending adapter and layout updates appear before reading.
        idle();
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so only rows laid out on screen count; rows with no
        // title view or a hidden one are skipped.
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.tvGMTitle);
            if (title != null && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private View card(String title) {
        // Matches the exact title text; a miss fails with the titles currently shown.
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView view = list().getChildAt(i).findViewById(R.id.tvGMTitle);
            if (view != null && view.getText().toString().equals(title)) {
                return list().getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title + " in " + titles());
    }

    private static Dialog dialog() {
        // Idles first so a dialog posted to the looper has been shown.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static long count(String table) {
        // Counts the rows of the given table in the app's open database.
        return DatabaseUtils.queryNumEntries(Global.sDB.mLocalDatabase, table);
    }

    private void search(String word) {
        ((EditText) mMain.findViewById(R.id.etSearch)).setText(word);
        // Idles so the work posted by the text change runs before titles are read.
        idle();
    }

    /** The notes the list holds, its ads left out. */
    private int cards() {
        int cards = 0;
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // Walks every adapter position, not just the rows on screen, and counts view type 0
            // only; with 50 notes loaded plus other rows it returns 50.
            cards += list().getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return cards;
    }

    @Test
    public void listShowsNotesAndLoadsTheNextFiftyAtTheEnd() {
        String newest = null;
        // Times rise with i, so "Note 59" is the newest and ends up in newest.
        for (int i = 0; i < 60; i++) {
            newest = note("Note " + i, "text " + i, 1, "2026.11.1", System.currentTimeMillis() + i);
        }
        returnToMain();
        assertEquals("Note 59", titles().get(0));
        // Only the first page of 50 notes is loaded at first.
        assertEquals(50, cards());
        // a delete moves the next page up by one row
        InterfaceUtils.sendEvent(new String[]{"REMOVE", newest});
        // Scrolls to the end three times so each newly loaded page can trigger the next, until the
        // oldest note, "Note 0", is loaded.
        for (int i = 0; i < 3; i++) {
            list().scrollToPosition(list().getAdapter().getItemCount() - 1);
            idle();
        }
        assertTrue(titles().toString(), titles().contains("Note 0"));
        assertEquals(60, cards());
    }

    @Test
    public void searchShowsOnlyNotesHoldingTheWord() {
        // "train" appears only in Trip's text, and "shop" matches the title "Shopping" despite the
        // case difference.
        note("Shopping", "milk and eggs", 1, "2026.11.1", 5000);
        note("Trip", "book the train", 2, "2026.11.1", 6000);
        returnToMain();
        search("train");
        assertEquals(List.of("Trip"), titles());
        search("shop");
        assertEquals(List.of("Shopping"), titles());
        // the stored markers of an empty row and of a file are not searched; the file's name is
        note("Bread", "[EMPTY_TEXT_FLAG]", 3, "2026.11.1", 7000);
        note("Scan", "[Attach file]/sdcard/receipt.pdf[Attach file]", 3, "2026.11.1", 8000);
        returnToMain();
        for (String marker : new String[]{"empty", "text", "attach"}) {
            search(marker);
            assertEquals(marker, List.of(), titles());
        }
        search("receipt");
        assertEquals(List.of("Scan"), titles());
        search("");
        // Five cards: the four notes added here and one already present after launch.
        assertEquals(5, titles().size());
    }

    @Test
    public void sortOrdersByTitleTimeAndColour() {
        note("Banana", "b", 2, "2026.11.1", 3000);
        note("Apple", "a", 6, "2026.11.1", 2000);
        note("Cherry", "c", 1, "2026.11.1", 1000);
        // Removes item "1" before sorting, so the expected orders list only the three notes added
        // here.
        InterfaceUtils.sendEvent(new String[]{"REMOVE", "1"});
        int[] options = {R.id.tvCSODAZ, R.id.tvCSODZA, R.id.tvCSODLastToNow, R.id.tvCSODNowToLast, R.id.tvCSODColor};
        // Worked from the inputs: A-Z, then Z-A, then oldest time first (Cherry 1000, Apple 2000,
        // Banana 3000), then newest first, then colour index ascending (Cherry 1, Banana 2, Apple
        // 6).
        String[] orders = {"[Apple, Banana, Cherry]", "[Cherry, Banana, Apple]", "[Cherry, Apple, Banana]",
                "[Banana, Apple, Cherry]", "[Cherry, Banana, Apple]"};
        for (int i = 0; i < options.length; i++) {
            click(mMain.findViewById(R.id.imgSort));
            click(dialog().findViewById(options[i]));
            assertEquals(orders[i], titles().toString());
        }
        // the colour picker's three-element "Color" is not a sort
        InterfaceUtils.sendEvent(new String[]{"Color", "0", "4"});
        assertEquals(orders[4], titles().toString());
    }

    @Test
    public void noteListsFilterTheListAndCanBeDeleted() {
        String work = note("Report", "quarterly", 1, "2026.11.1", 1000);
        note("Holiday", "beach", 2, "2026.11.1", 2000);
        // Puts Report in a list named "Work"; Holiday belongs to no list.
        InsertData.insertNoteList(work, "Work");
        returnToMain();
        click(mMain.findViewById(R.id.imgNoteList));
        RecyclerView lists = dialog().findViewById(R.id.rvMain);
        idle();
        // Row 0 is "All" and row 1 is "Work", so clicking row 1 filters to Report.
        assertEquals("All", ((TextView) lists.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        click(lists.getChildAt(1));
        assertEquals(List.of("Report"), titles());
        // the chip on a card filters the same way
        InterfaceUtils.sendEvent(new String[]{"ADD_NOTE_LIST", "All", "999", "#306e50", "0"});
        assertEquals(3, titles().size());
        click(card("Report").findViewById(R.id.rvNoteList));
        // The card is looked up again because the first click may have rebound its rows.
        RecyclerView chips = card("Report").findViewById(R.id.rvNoteList);
        click(chips.getChildAt(0));
        assertEquals(List.of("Report"), titles());
        click(mMain.findViewById(R.id.imgNoteList));
        lists = dialog().findViewById(R.id.rvMain);
        idle();
        click(lists.getChildAt(1).findViewById(R.id.imgDelete));
        confirm();
        // Deleting the list empties note_list while every note stays on screen.
        assertEquals(0, count("note_list"));
        assertEquals(3, titles().size());
    }

    @Test
    public void deleteAsksThenRemovesTheNote() {
        note("Old", "remove me", 1, "2026.11.1", 1000);
        returnToMain();
        click(card("Old").findViewById(R.id.imgGMremove));
        // Before confirming, the list is not empty and still holds Old.
        assertFalse(titles().isEmpty() || !titles().contains("Old"));
        confirm();
        assertFalse(titles().contains("Old"));
        // One Item row remains, the note present before this test.
        assertEquals(1, count("Item"));
    }

    @Test
    public void removeByAgeDeletesTheNewestDatesAndKeepsOtherNotesLists() {
        // dates are "y.m.d", unpadded: "2026.9.1" is not newer than "2026.11.4"
        String kept = note("Kept", "older", 1, "2026.9.1", 1000);
        InsertData.insertNoteList(kept, "Work");
        // Fresh carries the newest date and a time ahead of now.
        InsertData.insertNoteList(note("Fresh", "newest", 1, "2026.11.4", System.currentTimeMillis() + 1000), "Home");
        returnToMain();
        int before = titles().size();
        click(mMain.findViewById(R.id.imgRemove));
        // Removing by day drops Fresh along with its note_list_item row; Kept's row is the one
        // left.
        click(dialog().findViewById(R.id.tvCGRDay));
        assertEquals(before - 1, titles().size());
        assertFalse(titles().contains("Fresh"));
        assertEquals(1, count("note_list_item"));
        click(mMain.findViewById(R.id.imgRemove));
        // Everything empties the Item table.
        click(dialog().findViewById(R.id.tvCGREverything));
        assertTrue(titles().isEmpty());
        assertEquals(0, count("Item"));
    }

    @Test
    public void moreOnACardReadsSharesShowsAndResizes() {
        note("Poem", "roses are red", 1, "2026.11.1", 1000);
        returnToMain();
        // Measured before the resize, to compare with the size after.
        float size = ((TextView) card("Poem").findViewById(R.id.tvGMTitle)).getTextSize();
        // a finger's long press shows the More list and opens no note page
        View card = card("Poem");
        int[] title = new int[2];
        int[] corner = new int[2];
        card.findViewById(R.id.tvGMTitle).getLocationInWindow(title);
        card.getLocationInWindow(corner);
        // dispatchTouchEvent takes coordinates local to the card, so the title's window position
        // is made relative to the card and moved one pixel inside.
        float x = title[0] - corner[0] + 1, y = title[1] - corner[1] + 1;
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press for one second, longer than the platform's long-press timeout, before
        // lifting the finger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(dialog().findViewById(R.id.lvMain));
        assertNull(shadowOf(mMain).getNextStartedActivity());
        // The picks match the assertions below: 1 reads aloud, 4 shares, 3 opens full screen and 5
        // shows the font sizes.
        for (int pick : new int[]{1, 4, 3, 5}) {
            more("Poem", pick);
        }
        assertTrue(shadowOf(Global.curTTS).getLastSpokenText().contains("roses are red"));
        // the most recent start comes first
        Intent full = shadowOf(mMain).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        Intent share = shadowOf(mMain).getNextStartedActivity();
        // The share start is a chooser, and the send intent holding the text sits inside its
        // EXTRA_INTENT.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains("roses are red"));
        ListView sizes = dialog().findViewById(R.id.lvMain);
        // Choosing position 3 stores FONT_SIZE_LIST[3] under "FONT SIZE", and the title afterwards
        // is larger than before.
        sizes.performItemClick(null, 3, 3);
        idle();
        assertEquals(Key.FONT_SIZE_LIST[3], Utils.getStringPref(mMain, "FONT SIZE"));
        assertTrue(((TextView) card("Poem").findViewById(R.id.tvGMTitle)).getTextSize() > size);
        // a title-only note is read and shared without the marker of its empty row
        note("Bread", "[EMPTY_TEXT_FLAG]", 1, "2026.11.1", 2000);
        returnToMain();
        more("Bread", 1);
        more("Bread", 4);
        // The title is followed by a newline and then the empty body.
        assertEquals("Bread\n", shadowOf(Global.curTTS).getLastSpokenText());
        assertEquals("Bread\n", shadowOf(mMain).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Long-presses the card and picks the function Key.ADD_NOTE_LIST_TITLE[pick] in its More list. */
    private void more(String title, int pick) {
        // Every item view is built fresh with getView, and each one whose label equals the chosen
        // title is clicked.
        card(title).performLongClick();
        ListView more = dialog().findViewById(R.id.lvMain);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            View item = more.getAdapter().getView(i, null, more);
            if (((TextView) item.findViewById(R.id.tvTittle)).getText().equals(Key.ADD_NOTE_LIST_TITLE[pick])) {
                click(item);
            }
        }
    }

    @Test
    public void aSearchPresetPutsItsWordIntoTheSearch() {
        note("Weekly shopping", "bread", 1, "2026.11.1", 1000);
        returnToMain();
        click(mMain.findViewById(R.id.imgSearchList));
        RecyclerView presets = dialog().findViewById(R.id.rvMain);
        idle();
        // Row 1 of the presets carries the word "shopping", which also filters the list.
        click(presets.getChildAt(1));
        assertEquals("shopping", ((EditText) mMain.findViewById(R.id.etSearch)).getText().toString());
        assertEquals(List.of("Weekly shopping"), titles());
    }

    @Test
    public void backAfterAChangeOffersABackupThatCanBeRestored() throws Exception {
        note("Diary", "day one", 1, "2026.11.1", 1000);
        returnToMain();
        // A note added since launch makes back offer a dialog with the recover button.
        mMain.onBackPressed();
        assertTrue(dialog().findViewById(R.id.btnRecover).isShown());
        // After this event with code "1011", exactly one backup file exists in BACKUP_PATH.
        InterfaceUtils.sendEvent(new String[]{"UPDATE_DATA", "me@example.com", "1011"});
        assertEquals(1, new File(Key.BACKUP_PATH).list().length);
        // This event clears the Item table before the restore.
        InterfaceUtils.sendEvent(new String[]{"EVERTHING"});
        assertEquals(0, count("Item"));
        InterfaceUtils.sendEvent(new String[]{"UPDATE_DATA", "me@example.com", "1012"});
        ListView backups = dialog().findViewById(R.id.lvMain);
        // Restoring the first backup brings back both rows, the note present after launch and
        // Diary.
        click(backups.getAdapter().getView(0, null, backups));
        assertEquals(2, count("Item"));
        assertTrue(titles().contains("Diary"));
        // with nothing changed since, back asks to leave; leaving lets the next launch open the app again
        Global.isUpdate = false;
        mMain.onBackPressed();
        click(dialog().findViewById(R.id.btnOK));
        assertTrue(mMain.isFinishing());
        mController.pause().stop().destroy();
        // Finishing and destroying the activity, then launching again, shows that the restored
        // note was kept.
        assertTrue(screen(launch().get()).contains("Diary"));
    }
}
