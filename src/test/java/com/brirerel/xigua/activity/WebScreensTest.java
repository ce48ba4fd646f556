package com.brirerel.xigua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebScreensTest extends AppTestCase {

    private static final String URL = "http://127.0.0.1:18080/h5/banner1";

    private static WebView open(Class<? extends Activity> type, String title) {
        Activity a = launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", URL).putExtra("title", title));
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
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/h5/event1");
        assertFalse(a.isFinishing());
        client.shouldOverrideUrlLoading(web, "http://client-wap.example/back");
        assertTrue(a.isFinishing());
    }
}
