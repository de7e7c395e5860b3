/*
 * Opens the webView screen with a three-element MESSAGE and checks that it loads element 0 with
 * JavaScript and DOM storage on and caching off, and that pressing back destroys the WebView and
 * finishes the screen.
 */
package com.prinovex.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void loadsTheAddressAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), webView.class)
                .putExtra("MESSAGE", new String[] {"http://localhost/canal.html", "Canal 1", "1"});
        ActivityController<webView> controller = Robolectric.buildActivity(webView.class, intent).setup();
        WebView view = controller.get().findViewById(R.id.webviewWV);
        assertEquals("http://localhost/canal.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());

        // Back is expected to destroy the WebView as well as finish the screen.
        controller.get().onBackPressed();
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertTrue(controller.get().isFinishing());
    }
}
