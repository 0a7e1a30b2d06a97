/*
 * Displays the page named by the "PATH" intent extra in a JavaScript-enabled WebView. The back
 * button first walks back through the WebView's history.
 */
package com.pelvevex.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {
    private WebView wvMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wvMain = findViewById(R.id.wvMain);
        wvMain.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wvMain.setWebViewClient(new WebViewClient());
        wvMain.loadUrl(getIntent().getStringExtra("PATH"));
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only once the WebView has no earlier page to return to.
        if (wvMain.canGoBack()) {
            wvMain.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
