/*
 * Shows one web page full screen in a WebView, with BaseActivity's top layout hidden. The URL
 * comes from the "url" intent extra, and the "cangoback" extra decides whether the back key walks
 * the WebView history before leaving. Navigation to a URL that contains either of two fixed
 * prefixes closes the activity.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;

public class WebNoTitleActivity extends BaseActivity{

    /**
     * Intent extra keys: callers put the page address under "url" and the back-history flag under
     * "cangoback".
     */
    public  static  final String _URL = "url";
    public static final String _Enable_goback = "cangoback";
    protected WebView mWebView;
    /**
     * Defaults to true and is overwritten by initIntentData, whose own default is also true.
     */
    boolean enable_goback =true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_no_title;
    }

    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };
    /**
     * getStringExtra returns null when the extra is absent, which is the case loadHtml checks for.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopLayoutVisiable(View.GONE);

        // initView must run before initWeb and loadHtml, which use mWebView. initIntentData must
        // run before loadHtml so that url is set.
        initView();
        initIntentData();
        initWeb();
        loadHtml();

    }

    private void loadHtml() {

        if (url != null) {
            mWebView.loadUrl(url);
        }

    }

    /**
     * Takes over the back key only on its ACTION_DOWN, only when enable_goback is set and only
     * when the WebView has history; then it steps back one page and consumes the event. In every
     * other case the default handling runs, which for back closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (enable_goback){
                if ( keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }


            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initWeb() {

        mWebView.setWebChromeClient(webChromeClient);
        mWebView.getSettings().setSupportZoom(true);
        // Wide viewport combined with overview mode starts the page zoomed out to fit the screen
        // width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The WebView is rendered in software rather than with a hardware layer.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Either fixed prefix closes the activity. The method still returns false, so the
                // WebView keeps handling the navigation itself.
                if (url != null) {
                    if (url.indexOf("http://203.0.113.10:10002") != -1) {
                        finish();
                    }
                    if (url.indexOf("http://client-wap.example/") != -1) {
                        finish();
                    }
                }
                // Other links load in this WebView.
                return false;

            }

        });
    }

    /**
     * Reads both extras. A missing url leaves the field null, and a missing flag gives true.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(_URL);
        enable_goback = intent.getBooleanExtra(_Enable_goback,  true);
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
    }
}
