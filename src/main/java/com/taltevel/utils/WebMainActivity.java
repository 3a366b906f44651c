package com.taltevel.utils;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra; links open in the same view.
 */
public class WebMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, a tapped link would open outside the app; this client keeps
        // navigation in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The page comes only from the "url" extra of the starting intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
