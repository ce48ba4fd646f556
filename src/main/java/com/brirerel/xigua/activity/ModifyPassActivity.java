/*
 * Resets an account password using a phone number, a server image captcha and an SMS code. Tapping
 * the verify button stores the trimmed phone and, for an 11-character entry, opens a dialog
 * showing a captcha image for that phone. Confirming the dialog asks the server to send an SMS
 * and, on code 1, locks the button for a 60-second countdown. Tapping the modify button runs the
 * LoginCheckUtil chain over the stored phone, the SMS code and both password fields, and sends
 * updatePass from its complete callback. Whenever the dialog closes, Fresco's caches are cleared
 * so the next captcha image comes from the server.
 */
package com.brirerel.xigua.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.utils.FrescoHelper;
import com.brirerel.xigua.utils.LoginCheckUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ModifyPassActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mModifyName;
    protected EditText mModifyVerification;
    protected TextView mModifyVerifyBtn;
    protected EditText mModifyPassword;
    protected EditText mModifySurePassword;
    protected TextView mModifyBtn;
    protected ImageView mBack;
    protected TextView mTitle;
    /**
     * Replaced each time the dialog is built; the positive button reads the captcha typed here.
     */
    private EditText mVerifyEt;
    private SimpleDraweeView mSimpleDraweView;
    /**
     * Written on every verify tap, even when the number is rejected, and read by the modify
     * branch. The update therefore uses the number from the last verify tap rather than the
     * current text, and it is null until the first tap.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow this, since it looks up views in the content just set.
        super.setContentView(R.layout.activity_modify_pass);
        initView();
        mTitle.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_verify_btn) {
            phone = mModifyName.getText().toString().trim();
            // Only length is checked: a 10-character entry gets the format toast, while any 11
            // characters open the dialog.
            if (!phone.isEmpty() && phone.length() == 11) {
                showCodeDialog(phone);
            } else if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.modify_btn) {
            // Any exception thrown while building or running the check chain is caught and only
            // printed.
            try {
                // Checks run on the stored phone, then the SMS code, then the password length,
                // then whether both password fields match.
                LoginCheckUtil.with(this)
                        .checkPhone(phone)
                        .checkCode(mModifyVerification.getText().toString().trim())
                        .checkPassWordLength(mModifyPassword.getText().toString().trim())
                        .checkPassWordSame(mModifyPassword.getText().toString().trim(), mModifySurePassword.getText().toString().trim())
                        .complete(new LoginCheckUtil.Complete() {
                            @Override
                            public void complete() {
                                // Sends the phone, the new password and the SMS code; this call
                                // has no lifecycle binding, unlike the countdown.
                                RetrofitHelper.getInstance()
                                        .getBaseService()
                                        .updatePass(phone, mModifyPassword.getText().toString().trim()
                                        , mModifyVerification.getText().toString().trim())
                                        .compose(RxSchedulerHelper.<SMSBean>io_main())
                                        .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                                            @Override
                                            public void onNext(SMSBean smsBean) {
                                                // Code 1 means success; any other code shows the
                                                // server's message.
                                                if (smsBean.getCode() == 1) {
                                                    Toast.makeText(ModifyPassActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(ModifyPassActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.back) {
            finish();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pass;
    }

    private void initView() {
        mModifyName = (EditText) findViewById(R.id.modify_name);
        mModifyVerification = (EditText) findViewById(R.id.modify_verification);
        mModifyVerifyBtn = (TextView) findViewById(R.id.modify_verify_btn);
        // All three clickable views share this activity as their listener and are told apart by id
        // in onClick.
        mModifyVerifyBtn.setOnClickListener(this);
        mModifyPassword = (EditText) findViewById(R.id.modify_password);
        mModifySurePassword = (EditText) findViewById(R.id.modify_sure_password);
        mModifyBtn = (TextView) findViewById(R.id.modify_btn);
        mModifyBtn.setOnClickListener(this);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
    }

    private void showCodeDialog(final String phone) {
        // Inflated without a parent, since the dialog hosts it through customView.
        View view = LayoutInflater.from(ModifyPassActivity.this).inflate(R.layout.verify_layout, null, false);
        mVerifyEt = (EditText) view.findViewById(R.id.et_verify);
        mSimpleDraweView = (SimpleDraweeView) view.findViewById(R.id.simpleDraweView);
        // The image is requested from the base_url resource with the phone as a query parameter,
        // so each phone has its own fixed image address.
        FrescoHelper.loadImage(mSimpleDraweView, Uri.parse(getString(R.string.base_url) + "image/code/phone?phone=" + phone));


        new MaterialDialog.Builder(this)
                .title("请输入验证码")
                .customView(view, false)
                .positiveText("确定")
                .neutralText("取消")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel clears the image caches before closing, just as confirm does.
                        clean();
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the phone and the typed captcha; the server's code decides whether
                        // the countdown starts.
                        RetrofitHelper.getInstance()
                                .getBaseService()
                                .getSMS(phone, mVerifyEt.getText().toString().trim())
                                .compose(RxSchedulerHelper.<SMSBean>io_main())
                                .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                                    @Override
                                    public void onNext(SMSBean smsBean) {
                                        if (smsBean.getCode() == 1) {
                                            Toast.makeText(ModifyPassActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
                                            // interval(0, 1s) emits 0, 1, 2 and so on, starting at
                                            // once. take(60) stops after 0 to 59, and the map
                                            // turns these into 60 down to 1, so the button shows
                                            // 60 first and 1 last before onComplete.
                                            Observable.interval(0, 1, TimeUnit.SECONDS)
                                                    .take(60)
                                                    .map(new Function<Long, Long>() {
                                                        @Override
                                                        public Long apply(Long aLong) throws Exception {
                                                            return 60 - aLong;
                                                        }
                                                    })
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .compose(ModifyPassActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                                                    .subscribe(new Observer<Long>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                            // Runs before the first tick, so the button stays
                                                            // disabled for the whole countdown and can't request
                                                            // another SMS.
                                                            mModifyVerifyBtn.setBackgroundResource(R.drawable.verfy_uncheck_shape);
                                                            mModifyVerifyBtn.setEnabled(false);

                                                        }

                                                        @Override
                                                        public void onNext(Long aLong) {
                                                            mModifyVerifyBtn.setText("剩余时间" + aLong + "秒");
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {

                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                            // After the 60th tick, the text, background and
                                                            // enabled state are restored so a new code can be
                                                            // requested.
                                                            mModifyVerifyBtn.setText("发送验证码");
                                                            mModifyVerifyBtn.setBackgroundResource(R.drawable.btn_invest_shape);
                                                            mModifyVerifyBtn.setEnabled(true);
                                                        }
                                                    });
                                        } else {
                                            // Any code other than 1 shows the server's message and
                                            // leaves the button enabled.
                                            Toast.makeText(ModifyPassActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        // Runs right after subscribing, so the dialog closes and the caches are
                        // cleared before the SMS response arrives.
                        clean();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Empties Fresco's memory and disk caches. Because the captcha address for a phone never
     * changes, this keeps the next dialog from showing a cached image.
     */
    private void clean() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();
    }
}
