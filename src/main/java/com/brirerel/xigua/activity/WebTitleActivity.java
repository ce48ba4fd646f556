/*
 * Loads one web page in a WebView under a toolbar whose title comes from the "title" intent extra.
 * The "url" extra gives the page, and the "cangoback" extra decides whether the back key walks the
 * WebView history before leaving. Every link is loaded inside the same WebView.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;

public class WebTitleActivity extends BaseActivity {

    /**
     * Intent extra keys shared with callers: "cangoback" for the history flag and "url" for the
     * page.
     */
    public static final String _Enable_goback = "cangoback";
    /**
     * Title text from the "title" extra, read in initIntentData and shown by initView.
     */
    private String mExtra;
    public static final String _URL ="url";
    protected TextView mTitle;
    protected TextView mRightDeclare;
    protected RelativeLayout mToolbar;
    WebView webView;
    private  String url ="";
    boolean enable_goback =true;

    @Override
    protected int getLayoutId() {
        return R.layout.base_web_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initIntentData must run before initView, because initView puts mExtra into the title.
        // Both must finish before initWeb and loadHtml use webView.
        initIntentData();
        initView();
        initWeb();
        loadHtml();



    }

    private void loadHtml() {

        // url is null when the intent had no "url" extra, and then nothing is loaded.
        if (url!=null){

            webView.loadUrl(url);
        }


    }

    private void initIntentData() {

        Intent intent = getIntent();
        url = intent.getStringExtra(_URL);
        mExtra = getIntent().getStringExtra("title");

        // Missing flag defaults to true.
        enable_goback = intent.getBooleanExtra(_Enable_goback,  true);
    }

    private void initWeb() {

        // Returning false lets this WebView load every clicked link itself instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }


        });
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Wide viewport combined with overview mode starts pages zoomed out to the screen width.
        // LOAD_NO_CACHE below makes every load go to the network.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initView() {

        webView = (WebView) findViewById(R.id.webView);
        mTitle = (TextView) findViewById(R.id.title);
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mTitle.setText(mExtra);
        // The toolbar back button closes the screen at once, ignoring the WebView history; only
        // the hardware back key steps back.
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * 改写物理按键——返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the ACTION_DOWN of the back key, when enable_goback is set and there is
        // history. Otherwise the default handling runs, which closes the activity.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (enable_goback) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
