/*
 * Invite-friends screen: a WebView shows a fixed invite page, and a share button sends a personal
 * invite link. onCreate starts two independent requests. initUrl reads the link template, share
 * title and share text from the system parameters, and initUUID reads the user's uuid. When the
 * button is pressed and all requested permissions are granted, the uuid is put into the template
 * and a share panel opens. onActivityResult passes results on to the share library, and the
 * toolbar's right item opens the invite records.
 */
package com.brirerel.xigua.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.SystemBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**邀请好友页面
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {


    protected WebView mWebView;
    protected TextView mBtn;
    /**
     * Filled only when the user detail request returns code 1; stays null when there is no token,
     * so sharing does nothing.
     */
    private String mUuid;
    private String mContent;
    /**
     * Link template with an "{invateCode}" placeholder, read from the system parameters; null
     * until initUrl succeeds.
     */
    private String mUrl;
    private String mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initUrl();
        initUUID();
    }

    /**
     * Without a token only a toast is shown and no request is made.
     */
    private void initUUID() {
        if (TextUtils.isEmpty(UserUtils.getInstance().queryAccessToken())) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            RetrofitHelper.getInstance().getBaseService().getUserDatail(UserUtils.getInstance().queryAccessToken())
                    .compose(RxSchedulerHelper.<UserDetail>io_main())
                    .compose(this.<UserDetail>bindToLifecycle())
                    .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                        @Override
                        public void onNext(UserDetail userDetail) {
                            if (userDetail.getCode() == 1) {
                                mUuid = userDetail.getUserVO().getUuid();
                            }
                        }
                    });
        }
    }

    private void initUrl() {
        RetrofitHelper.getInstance().getBaseService().getSystem().compose(RxSchedulerHelper.<SystemBean>io_main())
                .compose(this.<SystemBean>bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<SystemBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(SystemBean systemBean) {
                        if (systemBean.getCode() == 1) {
                            // Scans every parameter; if a code appears more than once, the last
                            // value wins, and any code not present leaves its field null.
                            for (int i = 0; i < systemBean.getSysParamVOs().size(); i++) {
                                if (systemBean.getSysParamVOs().get(i).getCode().equals("InvateUserRegisterURL")) {
                                    mUrl = systemBean.getSysParamVOs().get(i).getValue();
                                }

                                if (systemBean.getSysParamVOs().get(i).getCode().equals("share_content_text_Android")) {
                                    mContent = systemBean.getSysParamVOs().get(i).getValue();
                                }

                                if (systemBean.getSysParamVOs().get(i).getCode().equals("share_title_Android")) {
                                    mTitle = systemBean.getSysParamVOs().get(i).getValue();
                                }


                            }
                        }
                    }
                });
    }

    /**
     * Most recent share link built from the template and uuid.
     */
    private String content;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.invite_btn) {
            final RxPermissions r = new RxPermissions(this);
            // RxPermissions emits a single true only when every listed permission is granted;
            // otherwise only the settings toast is shown.
            r.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // invite link or user id not loaded yet
                                if (mUrl == null || mUuid == null) {
                                    return;
                                }
                                // String.replace swaps every placeholder, for example
                                // "...code={invateCode}" with uuid "ab12" becomes "...code=ab12".
                                content = mUrl.replace("{invateCode}", mUuid);
                                UMWeb web = new UMWeb(content);
                                web.setTitle(mTitle);//标题
                                // Title and description may still be null if those parameters were
                                // missing or not yet loaded.
                                web.setDescription(mContent);
                                web.setThumb(new UMImage(InviteActivity.this, R.drawable.logo));  //缩略图
                                // Builds a share panel with five targets carrying the web link;
                                // open shows it to the user.
                                ShareAction shareAction = new ShareAction(InviteActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                        .withMedia(web);
                                // All four callbacks only log the platform and, for errors, the
                                // throwable; no result is shown to the user.
                                shareAction.setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        Logger.d("onStart" + share_media);
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        Logger.d("onResult" + share_media);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        Logger.d("onError " + "\n" + share_media + "\n" + throwable);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        Logger.d("onCancel" + share_media);
                                    }
                                })
                                        .open();
                            } else {
                                Toast.makeText(InviteActivity.this, "请到设置中心打开相关权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    private void initView() {
        mBtn = (TextView) findViewById(R.id.invite_btn);
        mWebView = (WebView) findViewById(R.id.invite_web);
        mBtn.setOnClickListener(this);
        // The page shown is fixed and does not depend on the fetched template or uuid.
        mWebView.loadUrl("http://static.example/carousel/app/invite/index.html");
        getToolbarTitle().setText("邀请好友");
        getToolbarRightDeclare().setText("邀请记录");
        getToolbarRightDeclare().setVisibility(View.VISIBLE);
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteActivity.this.finish();
            }
        });
        getToolbarRightDeclare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InviteActivity.this, InviteRecordActivity.class));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library, which needs them for shares that return to this
        // activity through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
