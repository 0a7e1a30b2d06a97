/*
 * Robolectric tests that start the app with AppTest.launch and open notes from the main screen's
 * cards or its add button. They act on DetailActivity views, then check what the screen shows and,
 * through raw SQL on Global.sDB, what the database holds. A fresh install holds one note, id 1,
 * titled Xnotes with SEED as its content. The helpers keep the main controller in main, build each
 * DetailActivity from the intent the main screen started, and find dialog entries by their text.
 */
package com.pelvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvevex.data.InsertData;
import com.pelvevex.data.SelectData;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.main.DetailActivity;
import com.pelvevex.main.FullScreenActivity;
import com.pelvevex.main.MainActivity;
import com.pelvevex.main.R;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The note editor: each job driven from the screen, then the rules those jobs rest on. */
public class EditorTest extends AppTest {

    /**
     * Content of the note a fresh install starts with; rows and saved content are compared against
     * it.
     */
    private static final String SEED = "Simple and awesome notes";
    /**
     * Set by launch in each test and reused by openCard and openAdd.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void openShowsTheNoteOfTheCardAndSwipesToTheNext() throws Exception {
        main = launch();
        File pdf = new File(Key.SDCARD_PATH, "report.pdf");
        // An empty file is enough, since the page only shows its name.
        new FileOutputStream(pdf).close();
        // The file path sits between two "[Attach file]" markers, and the page shows the file as
        // its own row after the text "Two".
        InsertData.insertItem("2", "S", "2026.0.1", (System.currentTimeMillis() + 1000) + "", "Second",
                "Two[Attach file]" + pdf.getPath() + "[Attach file]");
        // Makes MainActivity.onResume reload, which the pause and resume in openCard trigger.
        Global.isRefreshNoteList = true;
        DetailActivity detail = openCard(0);   // cards: Second, the ad, Xnotes
        // One page per card, the ad included.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vpAD)).getAdapter().getCount());
        // screen lists visible texts in layout order: title, page counter, row text, attached file
        // name, then the page's "B".
        assertEquals("Second\n1/3\nTwo\nreport.pdf\nB", screen(page(detail).requireView()));
        assertEquals(Color.parseColor(Key.COLOR_LIST[2]), tint(detail));
        swipeTo(detail, 1);
        // The ad page shows nothing but its counter.
        assertEquals("2/3", screen(page(detail).requireView()));
        swipeTo(detail, 2);
        assertEquals("Xnotes\n3/3\n" + SEED + "\nB", screen(page(detail).requireView()));
    }

    @Test
    public void okSavesTheEditedTitleAndRowAndTheListShowsThem() throws Exception {
        DetailActivity detail = openFirstNote();
        title(detail).setText("Groceries");
        rowText(detail, 0).setText("Milk");
        click(view(detail, R.id.imgGDOK));
        // OK closes the page and writes the title, the row and today's date to item 1.
        assertTrue(detail.isFinishing());
        assertEquals("Groceries", SelectData.GetItem(1).mTitle);
        assertEquals("Milk", SelectData.GetItem(1).mContent);
        LocalDate today = LocalDate.now();
        // The expected date is built from unpadded LocalDate getters and joined with dots.
        assertEquals(today.getYear() + "." + today.getMonthValue() + "." + today.getDayOfMonth(), SelectData.GetItem(1).mDate);
        main.pause().resume();
        // Back on the main screen, the edited card comes first.
        assertTrue(screen(main.get()).startsWith("Groceries\nMilk"));
    }

    @Test
    public void backWithChangesAsksAndYesSaves() throws Exception {
        DetailActivity detail = openFirstNote();
        title(detail).setText("Renamed");
        detail.onBackPressed();
        // Back with an edited title asks first, and the positive button saves before closing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
        assertEquals("Renamed", SelectData.GetItem(1).mTitle);
    }

    @Test
    public void addInsertsANewNoteWithTheDefaultColourAndItsNoteList() throws Exception {
        main = launch();
        DetailActivity detail = openAdd();
        // A new note's page shows only its counter and "B", tinted with the default COLOR_LIST[3].
        assertEquals("1/1\nB", screen(page(detail).requireView()));
        assertEquals(Color.parseColor(Key.COLOR_LIST[3]), tint(detail));
        title(detail).setText("Todo");
        rowText(detail, 0).setText("Call Ann");
        click(view(detail, R.id.imgAddToNoteList));
        // Joins the existing Favorite list, shown with its note count.
        tap(ShadowDialog.getLatestDialog(), "Favorite (0)");
        click(view(detail, R.id.imgEditFont));
        Dialog effect = ShadowDialog.getLatestDialog();
        // Bold on the text effect dialog, confirmed with OK, styles the new note's row.
        click(effect.findViewById(R.id.tvB));
        click(effect.findViewById(R.id.btnOk));
        click(view(detail, R.id.imgGDOK));
        // A fresh install already has note 1, so the new note gets id 2 and colour 3.
        assertEquals(1, count("SELECT * FROM Item WHERE ID=2 AND Title='Todo' AND Content='Call Ann' AND IDColor=3"));
        assertEquals("[Favorite]", lists(2));
        // the text style chosen on the add page is the new note's, and the next add page starts plain
        assertEquals(Typeface.BOLD, rowText(openCard(0), 0).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, rowText(openAdd(), 0).getTypeface().getStyle());
    }

    @Test
    public void deleteAsksThenRemovesTheNoteAndClosesThePage() throws Exception {
        DetailActivity detail = openFirstNote();
        click(view(detail, R.id.imgGDClose));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
        // Confirming the delete removes the only note.
        assertEquals(0, count("SELECT * FROM Item"));
    }

    @Test
    public void colourTintsThePageIsSavedAndBecomesTheDefaultOfNewNotes() throws Exception {
        DetailActivity detail = openFirstNote();
        click(view(detail, R.id.imgGDColor));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imgCGCGreen));
        // Green is COLOR_LIST[4]; the page tints at once, before OK.
        assertEquals(Color.parseColor(Key.COLOR_LIST[4]), tint(detail));
        click(view(detail, R.id.imgGDOK));
        // The colour is saved as its COLOR_LIST index, as a string.
        assertEquals("4", SelectData.GetItem(1).mIdColor);
        // The last saved colour becomes the add page's tint.
        assertEquals(Color.parseColor(Key.COLOR_LIST[4]), tint(openAdd()));
    }

    @Test
    public void noteListsAreJoinedCreatedLeftAndDeleted() throws Exception {
        DetailActivity detail = openFirstNote();
        click(view(detail, R.id.imgAddToNoteList));
        tap(ShadowDialog.getLatestDialog(), "Favorite (0)");
        newList(detail, "Work");
        // The chips under the note show both lists before anything is saved.
        assertEquals("Favorite\nWork", screen(view(detail, R.id.rvNoteList)));
        click(view(detail, R.id.imgGDOK));
        assertEquals("[Favorite, Work]", lists(1));

        detail = openCard(0);
        RecyclerView chips = view(detail, R.id.rvNoteList);
        // The first chip is Favorite; deleting it only takes the note out of that list, and OK
        // saves that.
        click(chips.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.imgDelete));
        click(view(detail, R.id.imgGDOK));
        assertEquals("[Work]", lists(1));

        detail = openCard(0);
        click(view(detail, R.id.imgAddToNoteList));
        RecyclerView all = ShadowDialog.getLatestDialog().findViewById(R.id.rvMain);
        click(all.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.imgDelete));   // "Work (1)"
        // Confirming deletes the list itself, not only the note's link to it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("", screen(view(detail, R.id.rvNoteList)));   // the open page drops it too
        title(detail).setText("Renamed");
        click(view(detail, R.id.imgGDOK));
        // Renaming and saving writes the note with no list links left, and the note_list row for
        // Work is gone.
        assertEquals("[]", lists(1));
        assertEquals(0, count("SELECT * FROM note_list WHERE name='Work'"));
    }

    @Test
    public void undoAndRedoRestoreTheRowText() throws Exception {
        DetailActivity detail = openFirstNote();
        click(view(detail, R.id.imgUndo));   // nothing to undo yet: the next undo still works
        for (int i = 0; i < 6; i++) {
            rowText(detail, 0).append("!");   // six keystrokes make an undo point
        }
        // One undo returns to the text before the six keystrokes.
        click(view(detail, R.id.imgUndo));
        assertEquals(SEED, rowText(detail, 0).getText().toString());
        // The main looper is advanced one second before redo, which then restores all six
        // characters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view(detail, R.id.imgRedo));
        assertEquals(SEED + "!!!!!!", rowText(detail, 0).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textEffectAndFontSizesRedrawTheRows() throws Exception {
        DetailActivity detail = openFirstNote();
        float large = rowText(detail, 0).getTextSize();
        float title = title(detail).getTextSize();
        click(view(detail, R.id.imgEditFont));
        Dialog effect = ShadowDialog.getLatestDialog();
        // Picks bold, italic, centre line, red text and yellow background in that order, then OK;
        // each choice is checked on the redrawn row.
        for (int id : new int[]{R.id.tvB, R.id.tvI, R.id.imgCenterLine, R.id.imgFCRed, R.id.imgFBCYellow, R.id.btnOk}) {
            click(effect.findViewById(id));
        }
        EditText row = rowText(detail, 0);
        assertEquals(Typeface.BOLD_ITALIC, row.getTypeface().getStyle());
        // Only the horizontal bits are compared, since gravity also holds a vertical part.
        assertEquals(Gravity.CENTER_HORIZONTAL, row.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(detail.getColor(R.color.red), row.getCurrentTextColor());
        assertEquals(detail.getColor(R.color.yellow), ((ColorDrawable) row.getBackground()).getColor());

        more(detail, "Font size");
        // Huge from the More menu's Font size enlarges the rows of the open page.
        tap(ShadowDialog.getLatestDialog(), "Huge");
        float huge = rowText(detail, 0).getTextSize();
        assertTrue(huge > large);
        assertEquals(title, title(openCard(0)).getTextSize(), 0.01);   // a title grows no larger than Large
        detail = openCard(0);
        more(detail, "Font size");
        tap(ShadowDialog.getLatestDialog(), "Custom");
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.etContent)).setText("200");
        click(custom.findViewById(R.id.rlOK));
        assertTrue(rowText(detail, 0).getTextSize() > huge);

        click(view(detail, R.id.imgEditFont));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvAa));
        tap(ShadowDialog.getLatestDialog(), "Small");   // FONT SIZE OF THIS NOTE
        // The per-note Small wins over the global custom size.
        assertTrue(rowText(detail, 0).getTextSize() < large);
    }

    @Test
    public void boldWrapsTheTextSelectedInARow() throws Exception {
        DetailActivity detail = openFirstNote();
        EditText row = rowText(detail, 0);
        row.requestFocus();
        // Characters 0 to 6 of SEED are "Simple".
        row.setSelection(0, 6);
        click(view(detail, R.id.tvB));
        // the row shows no tags: a second word and the plain one between, then that one again
        for (int[] selection : new int[][]{{19, 24}, {7, 10}, {7, 10}}) {
            row = rowText(detail, 0);
            row.requestFocus();
            // In SEED, 19 to 24 is "notes" and 7 to 10 is "and". The second pass on "and" turns it
            // plain again, so only Simple and notes stay bold.
            row.setSelection(selection[0], selection[1]);
            click(view(detail, R.id.tvB));
        }
        click(view(detail, R.id.imgGDOK));
        // The saved content carries <b> tags even though the row shows none.
        assertEquals("<b>Simple</b> and awesome <b>notes</b>", SelectData.GetItem(1).mContent);
    }

    @Test
    public void moreReadsAloudDictatesSharesAndShowsFullScreen() throws Exception {
        DetailActivity detail = openFirstNote();
        rowText(detail, 0).setText("");   // a title-only note: the marker of its empty row is not read or shared
        more(detail, "Text to speech");
        // Speech joins the title and row text with ". ", so an empty row leaves "Xnotes. ".
        assertEquals("Xnotes. ", shadowOf(Global.curTTS).getLastSpokenText());
        more(detail, "Share");
        // Share starts a chooser whose EXTRA_INTENT carries the title, a line break, and nothing
        // for the empty row.
        assertEquals("Xnotes\n", next(detail).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        rowText(detail, 0).setText(SEED);
        click(view(detail, R.id.imgGDColor));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imgCGCPink));
        click(view(detail, R.id.imgGDOK));
        detail = openCard(0);   // the note, pink now
        more(detail, "Text to speech");
        assertEquals("Xnotes. " + SEED, shadowOf(Global.curTTS).getLastSpokenText());

        dictate(detail, Activity.RESULT_OK, "buy bread");
        // Dictated text is appended on a new line after the existing row text.
        assertEquals(SEED + "\nbuy bread", rowText(detail, 0).getText().toString());

        more(detail, "Share");
        Intent send = next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Xnotes\n" + SEED + "\nbuy bread", send.getStringExtra(Intent.EXTRA_TEXT));

        more(detail, "Full screen");
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, next(detail)).setup().get();
        // Full screen shows the content without the title, on the note's pink COLOR_LIST[5]
        // background.
        assertEquals(SEED + "\nbuy bread", screen(full));
        assertEquals(Color.parseColor(Key.COLOR_LIST[5]), ((ColorDrawable) full.findViewById(R.id.rlMain).getBackground()).getColor());

        click(view(detail, R.id.imgGDOK));
        // OK saves the dictated line together with the row.
        assertEquals(SEED + "\nbuy bread", SelectData.GetItem(1).mContent);
    }

    // The rules under the jobs

    @Test
    public void addSavesNothingWhenEmptyAndFilesATextOnlyNoteUnderItsText() throws Exception {
        main = launch();
        DetailActivity detail = openAdd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // an add page counts as changed after 1 s
        click(view(detail, R.id.imgGDOK));
        // An add page left empty saves nothing; note 1 is still the only row.
        assertEquals(1, count("SELECT * FROM Item"));
        detail = openAdd();
        rowText(detail, 0).setText("apple pie");
        click(view(detail, R.id.imgGDOK));
        // A note with text and no title is saved with an empty Title, and its Alphabet column
        // holds 'A' for "apple pie".
        assertEquals(1, count("SELECT * FROM Item WHERE Title='' AND Content='apple pie' AND Alphabet='A'"));
    }

    @Test
    public void decliningOrCancellingLeavesTheNoteAsItIs() throws Exception {
        DetailActivity detail = openFirstNote();
        detail.onBackPressed();   // nothing changed: leaves without asking
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(detail.isFinishing());

        detail = openCard(0);
        title(detail).setText("Renamed");
        detail.onBackPressed();
        // Declining discards the change: the page closes and the new title is never written.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE));
        assertTrue(detail.isFinishing());
        main.pause().resume();
        InterfaceUtils.sendEvent(new String[]{"FONT SIZE", Key.FONT_SIZE_LIST[3]});   // the cards are drawn again
        assertFalse(screen(main.get()).contains("Renamed"));

        detail = openCard(0);
        click(view(detail, R.id.imgGDClose));
        // Declining the delete keeps the page open.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE));
        assertFalse(detail.isFinishing());
        // A cancelled recognition changes neither the row nor the page's isChange flag.
        dictate(detail, Activity.RESULT_CANCELED, "ignored");
        assertEquals(SEED, rowText(detail, 0).getText().toString());
        assertFalse(page(detail).isChange);
        assertEquals(1, count("SELECT * FROM Item WHERE Title='Xnotes' AND Content=?", SEED));
    }

    @Test
    public void boldNeedsASelectionInTheFocusedRow() throws Exception {
        DetailActivity detail = openFirstNote();
        EditText row = rowText(detail, 0);
        row.setSelection(0, 6);   // not focused
        click(view(detail, R.id.tvB));
        row.requestFocus();
        row.setSelection(0, 6);
        row.setSelection(3);      // the selection collapses to a cursor
        click(view(detail, R.id.tvB));
        click(view(detail, R.id.imgGDOK));
        // Neither attempt adds tags, so the saved content is SEED unchanged.
        assertEquals(SEED, SelectData.GetItem(1).mContent);
    }

    @Test
    public void aListTheNoteHasOrAnEmptyNameAddsNothing() throws Exception {
        DetailActivity detail = openFirstNote();
        for (int i = 0; i < 2; i++) {
            click(view(detail, R.id.imgAddToNoteList));
            // Picking Favorite twice leaves one chip and one link.
            tap(ShadowDialog.getLatestDialog(), "Favorite (0)");
        }
        // An empty name creates no list.
        newList(detail, "");
        assertEquals("Favorite", screen(view(detail, R.id.rvNoteList)));
        click(view(detail, R.id.imgGDOK));
        assertEquals("[Favorite]", lists(1));
    }

    // helpers

    private DetailActivity openFirstNote() throws Exception {
        // Each test starts from AppTest's fresh install, so card 0 is the Xnotes note.
        main = launch();
        return openCard(0);
    }

    private DetailActivity openCard(int position) {
        main.pause().resume();   // the main screen, back in front
        idle();
        RecyclerView cards = main.get().findViewById(R.id.rvMain);
        // Clicking a card starts the detail page; start builds it from that intent.
        click(cards.findViewHolderForLayoutPosition(position).itemView);
        return start(main.get());
    }

    private DetailActivity openAdd() {
        click(main.get().findViewById(R.id.imgAdd));
        return start(main.get());
    }

    private static DetailActivity start(Activity from) {
        // Builds the DetailActivity from the last intent that from started, runs setup, then lets
        // posted work finish.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(from)).setup().get();
        idle();
        return detail;
    }

    private static void swipeTo(DetailActivity detail, int position) {
        ((ViewPager) detail.findViewById(R.id.vpAD)).setCurrentItem(position);
        idle();
    }

    private static EditText title(DetailActivity detail) {
        return view(detail, R.id.etGDTitle);
    }

    private static EditText rowText(DetailActivity detail, int position) {
        return row(detail, position).findViewById(R.id.etContent);
    }

    private static int tint(DetailActivity detail) {
        // A note's colour shows as this card's background tint, compared with Color.parseColor of
        // a COLOR_LIST entry.
        return view(detail, R.id.cvContent).getBackgroundTintList().getDefaultColor();
    }

    private static void more(DetailActivity detail, String function) {
        // Opens the More menu and taps an entry by the title it shows, as in
        // Key.ADD_NOTE_LIST_TITLE.
        click(view(detail, R.id.imgSetting));
        tap(ShadowDialog.getLatestDialog(), function);
    }

    private static void newList(DetailActivity detail, String name) {
        click(view(detail, R.id.imgAddToNoteList));
        tap(ShadowDialog.getLatestDialog(), "Create a new note list");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
    }

    /** The recogniser answers the More list's "Speech to text" (request 102). */
    private static void dictate(DetailActivity detail, int result, String heard) {
        more(detail, "Speech to text");
        // The recogniser intent is captured instead of run. It is then answered with result and a
        // one-item EXTRA_RESULTS list, as if the recogniser had heard the words.
        Intent record = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, record.getAction());
        shadowOf(detail).receiveResult(record, result, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(heard))));
        idle();
    }

    /** Clicks the view showing text, as a finger would: its clickable parent, or the row of a list. */
    private static void tap(Dialog dialog, String text) {
        idle();
        // Walks from the TextView with that text up through its parents. The first view with a
        // click listener is clicked, a ListView row is clicked through performItemClick with its
        // position and id, and reaching the top without either throws.
        for (View v = find(dialog.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                click(v);
                return;
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    private static View find(View root, Object what) {
        // what is a Class, matched with isInstance, or a String, matched against a TextView's
        // whole text. The search goes depth first, parent before children, and returns the first
        // match.
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String lists(int id) {
        List<String> names = new ArrayList<>();
        // The item's note_list_id values in sorted order, for example "[Favorite, Work]", or "[]"
        // when there are none.
        try (Cursor cursor = Global.sDB.mLocalDatabase.rawQuery("SELECT note_list_id FROM note_list_item"
                + " WHERE item_id=? ORDER BY note_list_id", new String[]{id + ""})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names.toString();
    }

    private static int count(String query, String... args) {
        // Binds args to the ? marks, so text such as SEED is passed as a value rather than written
        // into the SQL; returns the row count.
        try (Cursor cursor = Global.sDB.mLocalDatabase.rawQuery(query, args)) {
            return cursor.getCount();
        }
    }
}
