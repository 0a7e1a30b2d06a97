/*
 * Shows a note's text full screen from the "Content" extra, with an optional background colour
 * string parsed by Color.parseColor. The layout's text size is then multiplied by the user's saved
 * font-size factor.
 */
package com.pelvevex.stickernote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.libs.utils.Utils;
import com.pelvevex.utils.Global;

public class FullScreenActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        TextView tvContent = findViewById(R.id.tvContent);
        RelativeLayout rlMain = findViewById(R.id.rlMain);

        Intent intent = getIntent();
        String content = intent.getStringExtra("Content");
        tvContent.setText(content);
        if( intent.getStringExtra("Color") != null){
            rlMain.setBackgroundColor(Color.parseColor(intent.getStringExtra("Color")));
        }
        // Global.getFontSize turns the "FONT SIZE" preference into a multiplier; for example, a
        // factor of 1.5 turns 40 px into 60 px.
        float fontSize = Global.getFontSize(Utils.getStringPref(getApplicationContext(), "FONT SIZE"), getApplicationContext());
        // getTextSize() is in pixels, so scale it in pixels too
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvContent.getTextSize() * fontSize);
    }
}
