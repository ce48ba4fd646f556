/*
 * Runs the phone-number sign-up screen: a phone field, an image-code dialog that triggers an SMS
 * code, and a register button. Every click goes through onClick, which first copies the trimmed
 * phone text into the shared phone field that the later callbacks read. The verify button opens
 * showCodeDialog. After a successful SMS request, that dialog starts a 60-second countdown that
 * keeps the verify button disabled. The register button validates the three fields and then chains
 * two requests: the register call and, only when it returns code 1, a token request whose result
 * is stored through UserUtils before MainActivity opens and this screen finishes.
 */
package com.brirerel.xigua.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.brirerel.xigua.bean.OauthTokenBean;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.utils.FrescoHelper;
import com.brirerel.xigua.utils.LoginCheckUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    protected RelativeLayout mToolbar;
    protected EditText mRegisterName;
    protected TextView mRegisterVerifyBtn;
    protected EditText mRegisterVerification;
    protected TextView mRegisterAgreement;
    protected TextView mRegisterBtn;
    protected TextView mTitle;
    protected TextView mRightDeclare;
    protected EditText mRegisterPassword;
    /**
     * Overwritten at the start of every onClick. The network callbacks read this field when they
     * run, so they see the value from the most recent click.
     */
    private String phone;
    /**
     * Both are replaced each time showCodeDialog inflates its layout, so the positive-button
     * callback reads the code field of the dialog opened last.
     */
    private EditText mVerifyEt;
    private SimpleDraweeView mSimpleDraweView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Sets the toolbar title and makes the back button simply finish this activity.
        getToolbarTitle().setText("注册");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Trimmed, so spaces typed around the number do not count toward the 11-character check
        // below.
        phone = mRegisterName.getText().toString().trim();
        // Only exactly 11 characters open the dialog, and no digit check is made here. An empty
        // field shows the enter-phone toast. Any other length, e.g. "1380013800" with 10
        // characters, shows the format-error toast.
        if (view.getId() == R.id.register_verify_btn) {
            //注册验证码按钮
            if (!phone.isEmpty() && phone.length() == 11) {
                showCodeDialog(phone);
            } else if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.register_agreement) {
            // Opens the user agreement in WebTitleActivity, passing the page title and its address
            // as the "title" and "url" extras.
            Intent intent = new Intent(this, WebTitleActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://api-static.regapp.example/agreement/register.html");
            startActivity(intent);
        } else if (view.getId() == R.id.register_btn) {
            //注册
            try {
                // The three checks are chained on LoginCheckUtil, and the register request is sent
                // only from the Complete callback passed to it. Field values are read again inside
                // the callback rather than captured here. Any exception raised while building the
                // chain is caught below and only printed.
                LoginCheckUtil.with(this)
                        .checkPhone(phone)
                        .checkCode(mRegisterVerification.getText().toString().trim())
                        .checkPassWordLength(mRegisterPassword.getText().toString().trim())
                        .complete(new LoginCheckUtil.Complete() {
                            @Override
                            public void complete() {
                                // Sends phone, SMS code, password and a fixed fourth argument. A
                                // response code of 1 means success; any other code shows the
                                // server's msg as a toast.
                                RetrofitHelper.getInstance().getBaseService().toRegister(
                                        phone,
                                        mRegisterVerification.getText().toString().trim(),
                                        mRegisterPassword.getText().toString().trim(),
                                        "201801121535196042d0f9ecde7754"
                                )
                                        .compose(RxSchedulerHelper.io_main())
                                        .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                                            @Override
                                            public void onNext(SMSBean smsBean) {
                                                if (smsBean.getCode() == 1) {
                                                    // Registration succeeded, so the same phone and
                                                    // password are sent to the token endpoint to log the
                                                    // user in without a separate login screen.
                                                    RetrofitHelper.getInstance().getBaseService().oathToken(phone, mRegisterPassword.getText().toString().trim())
                                                            .compose(RxSchedulerHelper.io_main())
                                                            .subscribe(new ErrorHandleSubscriber<OauthTokenBean>(mRxErrorHandler) {
                                                                @Override
                                                                public void onNext(OauthTokenBean oauthTokenBean) {
                                                                    // Stores the token response, its access token and
                                                                    // the phone. SettingActivity later reads this token
                                                                    // back through queryAccessToken.
                                                                    UserUtils.getInstance().insertUser(oauthTokenBean, oauthTokenBean.getAccess_token(), phone);
                                                                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                                                    // Registers the phone as a push alias of type
                                                                    // "phone" for this device. The callback only logs
                                                                    // the result and does not affect navigation.
                                                                    PushAgent.getInstance(RegisterActivity.this).addAlias(phone, "phone", new UTrack.ICallBack() {
                                                                        @Override
                                                                        public void onMessage(boolean b, String s) {
                                                                            Logger.d(b + s);
                                                                        }
                                                                    });

                                                                    // Starting MainActivity and then finishing means
                                                                    // pressing back on the main screen does not return
                                                                    // to registration.
                                                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onError(Throwable t) {
                                                                    // Replaces the handler's default error path so the
                                                                    // token request's error message is shown as a toast.
                                                                    Toast.makeText(RegisterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                            });

                                                } else {
                                                    Toast.makeText(RegisterActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 弹出对话框
     */
    private void showCodeDialog(final String et_phone) {

        // A fresh layout is inflated on every opening, so each dialog starts with an empty code
        // field and a new image view.
        View inflate = LayoutInflater.from(this).inflate(R.layout.verify_layout, null);
        mVerifyEt = (EditText) inflate.findViewById(R.id.et_verify);
        mSimpleDraweView = (SimpleDraweeView) inflate.findViewById(R.id.simpleDraweView);

        // Loads the image code for this phone from base_url followed by "image/code/phone?phone="
        // and the number. For example, phone 13800138000 ends the address with
        // "phone=13800138000".
        FrescoHelper.loadImage(mSimpleDraweView, Uri.parse(getString(R.string.base_url) + "image/code/phone?phone=" + et_phone));
        new MaterialDialog.Builder(this)
                .title("请输入验证码")
                .customView(inflate, false)
                .positiveText("确定")
                .neutralText("取消")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The cache is cleared on cancel as well. The next opening for the same
                        // phone then downloads a new image instead of reusing the cached one.
                        clean();
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the phone together with the code read from the image. Whether an
                        // SMS goes out is decided by the response code checked below.
                        RetrofitHelper.getInstance().getBaseService().getSMS(
                                et_phone,
                                mVerifyEt.getText().toString().trim()
                        )
                                .compose(RxSchedulerHelper.io_main())
                                .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                                    @Override
                                    public void onNext(SMSBean smsBean) {
                                        if (smsBean.getCode() == 1) {
                                            Toast.makeText(RegisterActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                                            // interval(0, 1 s) emits 0 at once and then once a
                                            // second. take(60) stops after 0..59, and map turns
                                            // these into 60 down to 1, so the button shows 60
                                            // seconds first and 1 last.
                                            Observable.interval(0, 1, TimeUnit.SECONDS)
                                                    .take(60)
                                                    .map(new Function<Long, Long>() {
                                                        @Override
                                                        public Long apply(@NonNull Long aLong) throws Exception {
                                                            return 60 - aLong;
                                                        }
                                                    })
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .compose(RegisterActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                                                    .subscribe(new Observer<Long>() {
                                                        @Override
                                                        public void onSubscribe(@NonNull Disposable d) {
                                                            // The button is disabled as soon as the countdown
                                                            // subscribes, before the first tick, so a second SMS
                                                            // cannot be requested during the countdown.
                                                            mRegisterVerifyBtn.setBackgroundResource(R.drawable.verfy_uncheck_shape);
                                                            mRegisterVerifyBtn.setEnabled(false);
                                                        }

                                                        @Override
                                                        public void onNext(@NonNull Long aLong) {
                                                            mRegisterVerifyBtn.setText("剩余时间" + aLong + "秒");
                                                        }

                                                        @Override
                                                        public void onError(@NonNull Throwable e) {

                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            // Restores the original text, background and enabled
                                                            // state after the last tick.
                                                            mRegisterVerifyBtn.setText("发送验证码");
                                                            mRegisterVerifyBtn.setBackgroundResource(R.drawable.btn_invest_shape);
                                                            mRegisterVerifyBtn.setEnabled(true);
                                                        }
                                                    });
                                        } else {
                                            Toast.makeText(RegisterActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        // Runs right after the request is subscribed, not after its response. The
                        // dialog therefore closes at once, and the image cache is emptied before
                        // the next opening.
                        clean();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 清空缓存
     */
    private void clean() {
        // Empties Fresco's memory and disk caches, so an image address that repeats, such as the
        // code image for the same phone, is downloaded again.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }

    /**
     * Only the verify, agreement and register views get this activity as their click listener; the
     * other views are looked up but not wired here.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRightDeclare = (TextView) findViewById(R.id.right_declare);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mRegisterName = (EditText) findViewById(R.id.register_name);
        mRegisterVerification = (EditText) findViewById(R.id.register_verification);
        mRegisterVerifyBtn = (TextView) findViewById(R.id.register_verify_btn);
        mRegisterVerifyBtn.setOnClickListener(this);
        mRegisterPassword = (EditText) findViewById(R.id.register_password);
        mRegisterAgreement = (TextView) findViewById(R.id.register_agreement);
        mRegisterAgreement.setOnClickListener(this);
        mRegisterBtn = (TextView) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);

    }

}
