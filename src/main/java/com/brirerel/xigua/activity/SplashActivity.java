/*
 * Shows a splash image with a three-second skip countdown, then hands off to the main flow. The
 * timer and the image request both start in onCreate. The image response supplies the picture and
 * the redirect URL that a tap on the picture opens in BaseWebView. Either the countdown finishing
 * or a tap on the skip label calls callMainActivity, and the startedMainActivity flag lets only
 * the first of these hand off to GuidActivity and finish.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseWebView;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.SplashBean;
import com.brirerel.xigua.utils.FrescoHelper;
import com.brirerel.xigua.utils.RxSchedulerHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class SplashActivity extends BaseActivity implements View.OnClickListener {


    protected TextView mTextViewSkip;
    protected SimpleDraweeView mSimpleDraweView;
    /**
     * Set after the first handoff, so a skip tap and the timer finishing together navigate only
     * once.
     */
    boolean startedMainActivity = false;
    /**
     * Null until the splash response arrives; a tap on the image passes whatever value it holds at
     * that moment.
     */
    private String mRedirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTimer();
        initData();

    }

    private void initData() {
        RetrofitHelper.getInstance().getBaseService().getSplashImg()
                .compose(RxSchedulerHelper.io_main())
                .compose(this.bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<SplashBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(SplashBean splashBean) {
                        FrescoHelper.loadImage(mSimpleDraweView, Uri.parse(splashBean.getPath()));
                        // Stores the redirect URL next to the loaded image, so a tap on the
                        // picture opens the page that belongs to it.
                        mRedirectUrl = splashBean.getRedirectUrl();
                    }
                });
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Emits 0, 1 and 2 at 0 s, 1 s and 2 s, and map gives 3, 2 and 1. The label therefore
        // counts 3, 2, 1, and completion follows the third tick, about two seconds in.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(3)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 3 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mTextViewSkip.setBackgroundResource(R.drawable.verfy_uncheck_shape);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        mTextViewSkip.setText("跳过" + aLong + "秒");

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        mTextViewSkip.setText("跳过");
                        // Reached when the countdown completes; this call is shared with the skip
                        // tap and guarded by startedMainActivity.
                        callMainActivity();
                    }
                });
    }


    /**
     * 进入主界面
     */
    private void callMainActivity() {
        try {
            if (!startedMainActivity) {
                // MainActivity is opened by the listener, and whether the listener is called is
                // decided inside GuidActivity. This screen is finished right after, once the flag
                // is set.
                GuidActivity.checkNeedShowNewGuide(this, new GuidActivity.isNeedShowGuideListener() {
                    @Override
                    public void jumpToMainActivity() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });
                startedMainActivity = true;
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTextViewSkip = (TextView) findViewById(R.id.textView_skip);
        mTextViewSkip.setOnClickListener(this);
        mSimpleDraweView = (SimpleDraweeView) findViewById(R.id.simpleDraweView);
        mSimpleDraweView.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.simpleDraweView) {
            Intent intent = new Intent(SplashActivity.this, BaseWebView.class);
            // Passes the redirect URL from the splash response as the "url" extra.
            intent.putExtra("url", mRedirectUrl);
            startActivity(intent);
        } else if (view.getId() == R.id.textView_skip) {
            callMainActivity();
        }
    }

    /**
     * 设置布局
     *
     * @return layoutId
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
