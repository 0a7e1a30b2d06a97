package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class Utils {

    private static final int REQUEST_CODE_SPEECH = 102;

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("csv", "text/csv");
        MIME_TYPES.put("xml", "text/xml");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("heic", "image/heic");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("ts", "video/mp2t");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("oga", "audio/ogg");
        MIME_TYPES.put("flac", "audio/flac");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("mid", "audio/midi");
        MIME_TYPES.put("midi", "audio/midi");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
    }

    // ---------------------------------------------------------------------------------------------
    // SharedPreferences (both families share the app's default preferences file)
    // ---------------------------------------------------------------------------------------------

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key) {
        try {
            String value = getPreferences(context).getString(key, "");
            return value == null ? "" : value;
        } catch (ClassCastException e) {
            return "";
        }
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
        try {
            return getPreferences(context).getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static void setBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key) {
        try {
            return getPreferences(context).getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static void setIntPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static float getFloatPreferences(Context context, String key) {
        try {
            return getPreferences(context).getFloat(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public static void setFloatPreferences(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    // ---------------------------------------------------------------------------------------------
    // Numbers, dates and sizes
    // ---------------------------------------------------------------------------------------------

    public static int getNumber(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static float pxtosp(float value, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        if (scaledDensity <= 0) {
            return value;
        }
        return value / scaledDensity;
    }

    public static float convertDpToPixels(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static String toDuration(long time) {
        long duration = System.currentTimeMillis() - time;
        if (duration < MINUTE) {
            return "just now";
        }
        long[] units = {YEAR, MONTH, DAY, HOUR, MINUTE};
        String[] names = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; i < units.length; i++) {
            long count = duration / units[i];
            if (count > 0) {
                return count + " " + names[i] + (count > 1 ? "s" : "") + " ago";
            }
        }
        return "just now";
    }

    public static String convertMilisecondToDate(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String convertMilisecondToDateTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String convertDateToFormat(long time) {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String convertMilisecondToHours(long milliseconds) {
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String getMimeType(String path) {
        if (path == null || path.isEmpty()) {
            return "other";
        }
        String mimeType = null;
        try {
            mimeType = URLConnection.guessContentTypeFromName(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mimeType == null || mimeType.isEmpty()) {
            String extension = getExtension(path);
            if (!extension.isEmpty()) {
                try {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mimeType == null || mimeType.isEmpty()) {
                    mimeType = MIME_TYPES.get(extension);
                }
            }
        }
        if (mimeType == null || mimeType.isEmpty()) {
            return "other";
        }
        return mimeType;
    }

    private static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static File getCacheFile(Context context, String name) {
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
        if (candidates.isEmpty()) {
            return start + random.nextInt(end - start);
        }
        return candidates.get(random.nextInt(candidates.size()));
    }

    // ---------------------------------------------------------------------------------------------
    // Screen, bitmap and input
    // ---------------------------------------------------------------------------------------------

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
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
        if (source == null) {
            return null;
        }
        try {
            int width = Math.max(1, Math.round(source.getWidth() * 0.25f));
            int height = Math.max(1, Math.round(source.getHeight() * 0.25f));
            Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
            Bitmap blurred = scaled.copy(Bitmap.Config.ARGB_8888, true);
            int r = Math.max(1, Math.min(25, radius));
            int[] pixels = new int[width * height];
            blurred.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurred;
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int index = horizontal ? line * width + k : k * width + line;
                    int color = in[index];
                    a += (color >>> 24) & 0xff;
                    red += (color >> 16) & 0xff;
                    green += (color >> 8) & 0xff;
                    blue += color & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Also called from the rich-content callback, which may run off the main thread.
        activity.runOnUiThread(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    public static void record(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Speech to text is not supported on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void speakOut(TextToSpeech tts, Activity activity, String text) {
        if (tts == null) {
            if (activity != null) {
                Toast.makeText(activity, "Text to speech is not ready", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        try {
            if (tts.isSpeaking()) {
                tts.stop();
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                return;
            }
            int maxLength = TextToSpeech.getMaxSpeechInputLength();
            int result = TextToSpeech.SUCCESS;
            for (int start = 0, part = 0; start < text.length(); start += maxLength, part++) {
                String chunk = text.substring(start, Math.min(text.length(), start + maxLength));
                int queueMode = part == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
                result = tts.speak(chunk, queueMode, new Bundle(), "speakOut" + part);
                if (result == TextToSpeech.ERROR) {
                    break;
                }
            }
            if (result == TextToSpeech.ERROR && activity != null) {
                Toast.makeText(activity, "Text to speech is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
