/*
 * Static helpers shared by the screens: typed access to one private preferences file, number, unit
 * and time formatting, a cache folder, random picks with exclusions, screen metrics, a
 * RenderScript blur, and keyboard and speech calls. Every preference method goes through
 * getPreferences, and every write uses apply. That call updates the in-memory values at once and
 * saves to disk in the background.
 */
package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utils {

    /**
     * Request code used by record; the recogniser's answer reaches the calling activity's
     * onActivityResult under 102.
     */
    private static final int REQUEST_CODE_SPEECH = 102;

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Fixed lengths: a month is 30 days and a year is 365, so the months and years in toDuration
     * are approximate.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private static SharedPreferences getPreferences(Context context) {
        // Uses the same file name as the platform's default shared preferences, the package name
        // plus "_preferences", so both reach the same values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key) {
        // Missing keys read as "", false, 0 or 0f in these getters, so callers cannot tell a
        // stored default from an absent key.
        return getPreferences(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key) {
        return getStringPref(context, key);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        setStringPref(context, key, value);
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static float getFloatPreferences(Context context, String key) {
        return getPreferences(context).getFloat(key, 0);
    }

    public static void setFloatPreferences(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    // Moves a boolean, int or String preference to another key.
    public static void movePreference(Context context, String from, String to) {
        // The class of the stored object picks the typed put. A Long, a Float, a string set or a
        // missing key is only removed from the old key and never written to the new one.
        Object value = getPreferences(context).getAll().get(from);
        SharedPreferences.Editor editor = getPreferences(context).edit().remove(from);
        if (value instanceof Boolean) {
            editor.putBoolean(to, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(to, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(to, (String) value);
        }
        editor.apply();
    }

    public static int getNumber(String text) {
        try {
            // Spaces around the number are trimmed, so " 42 " gives 42. "4.2" or a value beyond
            // int range gives 0, while null throws NullPointerException.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float pxtosp(float value, Context context) {
        // scaledDensity includes the user's font scale: at density 2 and font scale 1.5, 30 px
        // gives 10 sp.
        return value / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float convertDpToPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String toDuration(long time) {
        // A time in the future makes duration negative, which is under a minute and reads "just
        // now".
        long duration = System.currentTimeMillis() - time;
        if (duration < MINUTE) {
            return "just now";
        }
        long[] units = {YEAR, MONTH, DAY, HOUR, MINUTE};
        String[] names = {"year", "month", "day", "hour", "minute"};
        // Tries the largest unit first. 90 minutes is 0 years, months and days but 1 hour, giving
        // "1 hour ago"; 50 days gives "1 month ago".
        for (int i = 0; i < units.length; i++) {
            long count = duration / units[i];
            if (count > 0) {
                return count + " " + names[i] + (count > 1 ? "s" : "") + " ago";
            }
        }
        return "just now";
    }

    public static String convertMillisecondToDate(long time) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; month
        // names follow the default locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String convertMillisecondToDateTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String convertDateToFormat(long time) {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String convertMillisecondToHours(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Hours show only when non-zero and do not wrap at 24: 3,725,000 ms gives "01:02:05" and
        // 65,000 ms gives "01:05". Negative input shows "00:00".
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String getMimeType(String path) {
        return ViewUtils.getMimeType(path);
    }

    public static File getCacheFile(Context context, String name) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the app's
        // internal cache is used instead. A failed mkdirs is not reported.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File folder = new File(base, name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static int getRandomWithExclusion(int start, int end, ArrayList<Integer> exclude) {
        // end is exclusive; an empty or inverted range returns start without drawing a number.
        if (end <= start) {
            return start;
        }
        ArrayList<Integer> candidates = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (exclude == null || !exclude.contains(i)) {
                candidates.add(i);
            }
        }
        Random random = new Random();
        // If every value is excluded, the exclusion is ignored and any value in the range may come
        // back. Otherwise start 0, end 4 and exclude [1, 2] draw 0 or 3 with equal chance.
        if (candidates.isEmpty()) {
            return start + random.nextInt(end - start);
        }
        return candidates.get(random.nextInt(candidates.size()));
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimension does not exist. In that case, or if reading it
        // fails, the height falls back to 24 dp, for example 72 px at density 3.
        if (resourceId > 0) {
            try {
                return resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(24 * metrics.density);
    }

    public static Bitmap blurRenderScript(Context context, Bitmap source, int radius) {
        RenderScript rs = null;
        try {
            // Blurs a mutable ARGB_8888 copy that serves as both input and result, so source is
            // left unchanged.
            Bitmap blurred = source.copy(Bitmap.Config.ARGB_8888, true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, blurred);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii only up to 25, so the request is clamped to 1..25:
            // 40 becomes 25 and 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurred);
            rs.destroy();
            return blurred;
        } catch (Exception | Error e) {
            e.printStackTrace();
            if (rs != null) {
                rs.destroy();
            }
            return source;
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void record(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now");
        try {
            // Devices with no speech recogniser throw ActivityNotFoundException and show a toast
            // instead.
            activity.startActivityForResult(intent, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Speech to text is not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void speakOut(TextToSpeech tts, Activity activity, String text) {
        if (tts != null) {
            // QUEUE_FLUSH cuts off anything still being spoken, and "speakOut" is the utterance
            // id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speakOut");
        } else {
            Toast.makeText(activity, "Text to speech is not ready", Toast.LENGTH_SHORT).show();
        }
    }
}
