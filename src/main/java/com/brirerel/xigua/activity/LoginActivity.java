/*
 * Logs a user in by phone and password through a two-step exchange. The login button first
 * validates the phone and the password length, then opens a dialog showing a verification image
 * fetched from the server for that phone. Confirming sends the typed code to checkUserExist, and
 * only a result code of 1 goes on to request an OAuth token with the phone and password. On
 * success the token is stored with UserUtils, the phone is registered as a push alias, and
 * MainActivity replaces this screen. The other buttons lead to registration, password reset, or
 * the main screen without logging in.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.CheckUserBean;
import com.brirerel.xigua.bean.OauthTokenBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.FrescoHelper;
import com.brirerel.xigua.utils.LoginCheckUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import retrofit2.HttpException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView noLogin;
    protected EditText mLoginName;
    protected EditText mLoginPassword;
    protected TextView mLoginRegister;
    protected TextView mLoginForgetPassword;
    protected TextView mLoginBtn;
    /**
     * Both fields are set again each time showCodeDialog inflates its view; the positive-button
     * callback reads the typed code from mVerifyEt.
     */
    private EditText mVerifyEt;
    private SimpleDraweeView mSimpleDraweView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        getToolbarTitle().setText("登录");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_register) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            // Going to registration closes the login screen, while password reset and the no-login
            // entry leave it on the back stack.
            finish();
        } else if (v.getId() == R.id.login_forget_password) {
            startActivity(new Intent(LoginActivity.this,
                    ModifyPassActivity.class));

        } else if (v.getId() == R.id.login_btn) {
            // The checks are chained on LoginCheckUtil, and showCodeDialog is called from its
            // complete callback. Any exception thrown along the way is only printed, which leaves
            // the user on this screen without the dialog.
            try {
                LoginCheckUtil.with(LoginActivity.this).checkPhone(mLoginName.getText().toString().trim())
                        .checkPassWordLength(mLoginPassword.getText().toString().trim()).complete(new LoginCheckUtil.Complete() {
                    @Override
                    public void complete() {
                        showCodeDialog(mLoginName.getText().toString().trim());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.no_login) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    }

    /**
     * phone is the trimmed login name at the time of the click and is used for the image URL and
     * the push alias. The network requests read the text fields again when they run.
     */
    private void showCodeDialog(final String phone) {
        View view = LayoutInflater.from(this).inflate(R.layout.verify_layout, null);
        mVerifyEt = (EditText) view.findViewById(R.id.et_verify);
        mSimpleDraweView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweView);
        // The Fresco caches are cleared before each load, so a cached earlier image for the same
        // URL is not shown again.
        clean();
        FrescoHelper.loadImage(mSimpleDraweView, Uri.parse(getString(R.string.base_url) + "image/code/phone?phone=" + phone));
        // Tapping the image clears the caches and loads the same URL again to get a new image.
        mSimpleDraweView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
                FrescoHelper.loadImage(mSimpleDraweView, Uri.parse(getString(R.string.base_url) + "image/code/phone?phone=" + phone));
            }
        });
        new MaterialDialog.Builder(LoginActivity.this)
                .title("请输入验证码")
                .customView(view, false)
                .positiveText("确定")
                .neutralText("取消")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        clean();
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the phone and the typed code together with the fixed value 2; the
                        // returned code decides which branch below runs.
                        RetrofitHelper.getInstance().getBaseService().checkUserExist(mLoginName.getText().toString().trim()
                                , mVerifyEt.getText().toString().trim(), 2).compose(RxSchedulerHelper.<CheckUserBean>io_main())
                                .subscribe(new ErrorHandleSubscriber<CheckUserBean>(mRxErrorHandler) {
                                    @Override
                                    public void onNext(@NonNull CheckUserBean loginBean) {
                                        if (loginBean.getCode() == 1) {
                                            // Only code 1 leads to the token request. That request
                                            // reads the phone and password fields when this
                                            // response arrives, not when the dialog was confirmed.
                                            RetrofitHelper.getInstance().getBaseService().
                                                    oathToken(mLoginName.getText().toString().trim(), mLoginPassword.getText().toString().trim())
                                                    .compose(RxSchedulerHelper.<OauthTokenBean>io_main())
                                                    .subscribe(new ErrorHandleSubscriber<OauthTokenBean>(mRxErrorHandler) {
                                                        @Override
                                                        public void onNext(@NonNull OauthTokenBean oauthTokenBean) {

                                                            // Stores the token bean, the access token and the
                                                            // phone. InviteRecordActivity and MainActivity later
                                                            // check for this access token.
                                                            UserUtils.getInstance().insertUser(oauthTokenBean, oauthTokenBean.getAccess_token(), mLoginName.getText().toString().trim());
                                                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                                            // Registers the phone as a push alias of type
                                                            // "phone"; the result of that call is only logged.
                                                            PushAgent.getInstance(LoginActivity.this).addAlias(phone, "phone", new UTrack.ICallBack() {
                                                                @Override
                                                                public void onMessage(boolean b, String s) {
                                                                    Logger.d(b + s);
                                                                }

                                                            });
                                                            // finish is called before startActivity; the new
                                                            // activity still starts, and the login screen is not
                                                            // left on the back stack.
                                                            finish();
                                                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                                        }

                                                        @Override
                                                        public void onError(Throwable t) {
                                                            // HTTP 400 means a wrong account or password;
                                                            // other failures go to the shared error handler.
                                                            if (t instanceof HttpException && ((HttpException) t).code() == 400) {
                                                                Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                super.onError(t);
                                                            }
                                                        }
                                                    });

                                        } else if (loginBean.getCode() == -1) {
                                            // Code -1 shows the server's own message, 9001 means
                                            // the account is not registered, and 400 means a wrong
                                            // account or password. Any other code closes the
                                            // dialog with no message.
                                            Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else if (loginBean.getCode() == 9001) {
                                            Toast.makeText(LoginActivity.this, "该账号没有注册", Toast.LENGTH_SHORT).show();
                                        } else if (loginBean.getCode() == 400) {
                                            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                        // These lines run right after subscribing, before any response arrives, so
                        // the dialog closes and the image caches are cleared while the request is
                        // still in progress.
                        clean();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Empties Fresco's memory and disk caches for every image in the app, not only the
     * verification image.
     */
    private void clean() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }

    private void initView() {
        noLogin = (TextView) findViewById(R.id.no_login);
        noLogin.setOnClickListener(this);
        mLoginName = (EditText) findViewById(R.id.login_name);
        mLoginPassword = (EditText) findViewById(R.id.login_password);
        mLoginRegister = (TextView) findViewById(R.id.login_register);
        mLoginRegister.setOnClickListener(this);
        mLoginForgetPassword = (TextView) findViewById(R.id.login_forget_password);
        mLoginForgetPassword.setOnClickListener(this);
        mLoginBtn = (TextView) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
    }

}
