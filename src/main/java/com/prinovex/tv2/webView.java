/*
 * Opens the URL at index 0 of the MESSAGE extra in a WebView with JavaScript and DOM storage on
 * and caching off, after logging a Firebase "custom" event that carries the channel name from
 * index 1.
 */
package com.prinovex.tv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class webView extends AppCompatActivity {

    private WebView webview;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.webview);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Stays empty, so loadUrl sends no extra headers.
        HashMap<String, String> headerMap = new HashMap<>();

        Intent intent = getIntent();
        final String[] message = intent.getStringArrayExtra("MESSAGE");
        String url = message[0];
        String canalNombre = message[1];
        final String activo = message[2];


        Bundle event = new Bundle();
        event.putString("canal", canalNombre + " - " + common.country);
        event.putString("uid", MainActivity.iid);
        event.putString("registrado", "no");
        event.putString("pantalla", "webView");
        event.putString("grupo", common.grupo);
        mFirebaseAnalytics.logEvent("custom", event);
        mFirebaseAnalytics.setUserId(MainActivity.iid);


        webview = findViewById(R.id.webviewWV);
        webview.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network instead of reusing cached copies.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());


        webview.getSettings().setDomStorageEnabled(true);
        // With this client set, links open inside this WebView, and each finished page makes the
        // view visible again.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                webview.setVisibility(View.VISIBLE);

            }
        });

        webview.loadUrl(url, headerMap);

        webview.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The WebView is destroyed and its field cleared after the default back handling, as the
        // screen ends.
        webview.destroy();
        webview = null;
        finish();
    }

}
