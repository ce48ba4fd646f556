package com.brirerel.xigua.base;

import com.brirerel.xigua.activity.WebTitleActivity;

/**
 * The web screen that the app opens with a "url" and an optional "title" extra.
 */
public class BaseWebView extends WebTitleActivity {
}
