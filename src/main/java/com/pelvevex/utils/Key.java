package com.pelvevex.utils;

import android.os.Environment;

import com.pelvevex.main.R;

/**
 * Several arrays are matched by index or text elsewhere: MainActivity uses FONT_SIZE_LIST[4] and
 * ADD_NOTE_LIST_TITLE[1], [3], [4] and [5], so reordering entries changes behaviour.
 */
public class Key {

    // [0]..[4] are also compared with MIME types ("text", "image/…", "video/…", "audio/…", "other");
    // [5]..[7] start the camera, the video recorder and the sound recorder.
    public static final String[] ATTACH_FILE_LIST = {
            "text",
            "image",
            "video",
            "audio",
            "other",
            "Take a photo",
            "Record video",
            "Record audio"
    };

    // Global font size: small, medium, large (default), huge, custom.
    public static final String[] FONT_SIZE_LIST = {
            "Small",
            "Medium",
            "Large",
            "Huge",
            "Custom"
    };

    // Per-note font size. Spelled as in FONT_SIZE_LIST (Global.getFontSize reads them); "Custom" is left
    // out because choosing it opens the dialog of the global custom size (DetailActivity).
    public static final String[] FONT_SIZE_LIST_WITH_ID = {
            "Small",
            "Medium",
            "Large",
            "Huge"
    };

    // Note background colours, index = IDColor: 1 yellow, 2 blue, 3 white (default), 4 green, 5 pink, 6 orange.
    public static final String[] COLOR_LIST = {
            "#ffffff",
            "#fff59d",
            "#90caf9",
            "#ffffff",
            "#a5d6a7",
            "#f8bbd0",
            "#ffcc80"
    };

    // Note list chip colours.
    public static final String[] COLOR_BAR = {
            "#e57373",
            "#64b5f6",
            "#81c784",
            "#ffb74d",
            "#ba68c8",
            "#4db6ac",
            "#f06292",
            "#a1887f"
    };

    // Items of the "More" menu.
    public static final String[] ADD_NOTE_LIST_TITLE = {
            "Add to note list",
            "Text to speech",
            "Speech to text",
            "Full screen",
            "Share",
            "Font size",
            "Text effect"
    };

    /**
     * Parallel to ADD_NOTE_LIST_TITLE, seven entries in the same order; change both together.
     */
    public static final int[] ADD_NOTE_LIST_ICON = {
            R.drawable.ic_note_list,
            R.drawable.ic_speak,
            R.drawable.ic_mic,
            R.drawable.ic_full_screen,
            R.drawable.ic_share,
            R.drawable.ic_font_size,
            R.drawable.ic_text_effect
    };

    // Home search presets: {label, drawable id, search word, card colour}.
    public static final String[][] search_list = {
            {"Work", String.valueOf(R.drawable.ic_search), "work", "#64b5f6"},
            {"Shopping", String.valueOf(R.drawable.ic_search), "shopping", "#81c784"},
            {"Ideas", String.valueOf(R.drawable.ic_search), "idea", "#ffb74d"},
            {"To do", String.valueOf(R.drawable.ic_search), "to do", "#e57373"},
            {"Travel", String.valueOf(R.drawable.ic_search), "travel", "#4db6ac"},
            {"Recipes", String.valueOf(R.drawable.ic_search), "recipe", "#ba68c8"}
    };

    // Preference-key prefixes of the per-note text style (name() + note id).
    public enum EDIT_TYPE {
        /**
         * The names are part of stored keys; renaming one orphans styles already saved.
         */
        B, I, Line, FontColor, FontBackgroundColor, FontSize
    }

    /**
     * Not final, so tests can point them at new storage. BACKUP_PATH and PHOTO_PATH are built from
     * SDCARD_PATH once, when the class loads, and do not follow a later change to it.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MainData";
    public static String BACKUP_PATH = SDCARD_PATH + "/Backup";
    /**
     * Built on its own rather than from SDCARD_PATH, so reassigning SDCARD_PATH leaves it
     * unchanged.
     */
    public static String TEMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MainData/temp";
    public static String PHOTO_PATH = SDCARD_PATH + "/Photo";

    public static final String IS_REMOVE_ADS = "IS_REMOVE_ADS";
}
