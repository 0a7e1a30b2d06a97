/*
 * Shows a note's content read-only in a full-screen list. The "Content" extra is parsed into
 * NoteContentModel rows and displayed by NoteFileAdapter, and the optional "Color" extra sets the
 * background. It clears InterfaceUtils.mListener so dialog events are not sent to the screen
 * underneath while this one is open.
 */
package com.pelvevex.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.adapter.NoteFileAdapter;
import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.NoteContentModel;
import com.pelvevex.utils.DataUtils;

import java.util.ArrayList;

public class FullScreenActivity extends AppCompatActivity {

    private RecyclerView rvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        rvMain = findViewById(R.id.rvMain);
        RelativeLayout rlMain = findViewById( R.id.rlMain);

        Intent myIntent = getIntent();
        if(myIntent.getStringExtra("Color") != null) {
            // Color.parseColor throws IllegalArgumentException on an unrecognised color string;
            // only a missing extra is skipped.
            rlMain.setBackgroundColor(Color.parseColor(myIntent.getStringExtra("Color")));
        }

        InterstitialUtils.LoadInterstitial(getApplicationContext());
        // DetailActivity registers itself again in its onResume once this screen closes.
        InterfaceUtils.mListener = null;
        initList();
    }

    private void initList() {
        ArrayList<NoteContentModel> list = DataUtils.getListFromText(getIntent().getStringExtra("Content"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvMain.setLayoutManager(layoutManager);
        rvMain.setAdapter(new NoteFileAdapter(this, list, null));
    }

    @Override
    public void onDestroy() {
        // The ad loaded in onCreate is shown as the screen closes.
        InterstitialUtils.ShowInterstitial(this);
        super.onDestroy();
    }
}
