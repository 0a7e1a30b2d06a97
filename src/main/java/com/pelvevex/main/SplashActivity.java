/*
 * Startup screen that starts the ads SDK, writes first-run preference defaults, clears Glide's
 * disk cache in the background and creates the shared text-to-speech engine. It then opens the
 * main page, or exits the process if the database cannot be set up.
 */
package com.pelvevex.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.Key;
import com.pelvevex.utils.ReplaceToPage;

import java.util.Locale;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, initializationStatus -> {
        });

        initPreferences(getApplicationContext());
        // Glide's disk cache must be cleared off the main thread, so it runs on AsyncTask's
        // executor.
        AsyncTask.execute(() -> Glide.get(getApplicationContext()).clearDiskCache());
        replaceActivity();
    }


    // The defaults of a fresh install; MainActivity sets them too when another app opens the app first.
    public static void initPreferences(Context context) {
        // Writes only while SORT_BY_COLUMN is still empty, so choices the user has made are never
        // overwritten. The font size takes the third entry of Key.FONT_SIZE_LIST.
        if (Utils.getStringPreferences(context, "SORT_BY_COLUMN").equals("")) {
            Utils.setStringPreferences(context, "DESC", " desc");
            Utils.setStringPreferences(context, "SORT_BY_COLUMN", "Time");
            Utils.setStringPref(context, "FONT SIZE", Key.FONT_SIZE_LIST[2]);
        }
    }

    public void replaceActivity() {
        // The engine starts asynchronously; onInit later sets English at normal pitch and rate,
        // but only if setup succeeded.
        Global.curTTS = new TextToSpeech(getApplicationContext(), SplashActivity::onInit);
        if (Global.initDataBase(getApplicationContext())) {
            ReplaceToPage.MainPage(SplashActivity.this);
        } else {
            // Without a database the app cannot continue, so shared data is released and the
            // process ends.
            Global.releaseData();
            System.exit(0);
        }
    }

    private static void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Global.curTTS.setLanguage(Locale.ENGLISH);
            Global.curTTS.setPitch(1.0f);
            Global.curTTS.setSpeechRate(1.0f);
        }
    }
}
