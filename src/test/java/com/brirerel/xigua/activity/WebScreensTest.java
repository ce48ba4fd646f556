/*
 * Tests for the web screens. open launches a screen with url and title extras and checks the
 * toolbar title when one is given. It also checks that the WebView's last loaded URL is the one
 * passed. Other tests check that the no-title screen hides its toolbar, keeps ordinary links and
 * finishes on its return address. They also check that the back key steps back through history
 * instead of closing the screen.
 */
package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class WebScreensTest extends AppTestCase {

    private static final String URL = "http://127.0.0.1:18080/h5/banner1";

    private static WebView open(Class<? extends Activity> type, String title) {
        Activity a = launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", URL).putExtra("title", title));
        // A null title skips the toolbar check and the cast to WebTitleActivity.
        if (title != null) assertEquals(title, ((WebTitleActivity) a).getToolbarTitle().getText().toString());
        WebView web = a.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webTitleScreensShowTheTitleAndLoadTheUrl() {
        open(WebTitleActivity.class, "新手福利");
        open(BaseWebView.class, "安全保障");
    }

    @Test
    public void webNoTitleLoadsTheUrlAndClosesOnItsReturnAddress() {
        WebView web = open(WebNoTitleActivity.class, null);
        Activity a = (Activity) web.getContext();
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView keeps the link itself, and the screen stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/h5/event1"));
        assertFalse(a.isFinishing());
        // Loading this return address must finish the screen.
        client.shouldOverrideUrlLoading(web, "http://client-wap.example/back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeysStepBackThroughThePageHistory() {
        for (Class<? extends Activity> type : Arrays.asList(WebTitleActivity.class, WebNoTitleActivity.class)) {
            WebView web = open(type, null);
            // Two history entries allow one step back, from event1 to URL.
            shadowOf(web).pushEntryToHistory(URL);
            shadowOf(web).pushEntryToHistory("http://127.0.0.1:18080/h5/event1");
            Activity a = (Activity) web.getContext();
            // true means the back key was consumed by going back, not by closing.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(URL, web.getUrl());
            assertFalse(a.isFinishing());
        }
    }
}
