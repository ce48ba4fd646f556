/*
 * Shows account settings: name and masked phone, verification status, password change, hotline,
 * app version and logout. onCreate starts loading the hotline from system parameters and the user
 * detail, and onResume reloads the user detail so changes made on other screens appear. Both
 * results are written into fields that onClick reads. mPhone decides whether the hotline can be
 * dialled, and mAttestationFlag chooses which verification screen opens. A new avatar is chosen
 * through PhotoPicker; onActivityResult then uploads the first selected file as multipart data.
 */
package com.brirerel.xigua.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.SystemBean;
import com.brirerel.xigua.bean.UpAvatarBean;
import com.brirerel.xigua.bean.UserDetail;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.photoPicker.PhotoPicker;
import com.brirerel.xigua.utils.ApkInfoUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    protected SuperTextView mUserMessage;
    protected SuperTextView mAttestation;
    protected SuperTextView mModifyPass;
    protected SuperTextView mHotline;
    protected TextView mLogout;
    protected SuperTextView mVersion;
    //服务热线
    private String mPhone;
    //权限
    private RxPermissions mPermissions;
    //认证标识符
    private int mAttestationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = new RxPermissions(SettingActivity.this);
        initView();
        initTitle();
        getUserData();
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载热线服务
     */
    private void initTitle() {
        // Bound to the activity lifecycle, so the subscription ends with the screen and a late
        // response is not delivered.
        RetrofitHelper.getInstance().getBaseService().getSystem()
                .compose(RxSchedulerHelper.io_main())
                .compose(this.bindToLifecycle())
                .subscribe(new ErrorHandleSubscriber<SystemBean>(mRxErrorHandler) {
                    @Override
                    public void onNext(SystemBean systemBean) {
                        if (systemBean.getCode() == 1) {
                            List<SystemBean.SysParamVOsBean> sysParamVOs = systemBean.getSysParamVOs();
                            // Takes the value of the first parameter whose code is
                            // "CustomerServicePhone". If none matches, or the response code is not
                            // 1, mPhone stays null and the hotline row keeps its layout text.
                            for (SystemBean.SysParamVOsBean sysParam : sysParamVOs) {
                                if (sysParam.getCode().equals("CustomerServicePhone")) {
                                    mPhone = sysParam.getValue();
                                    mHotline.setRightString(mPhone);
                                    break;
                                }
                            }
                        }

                    }

                });
        getToolbarTitle().setText("设置");
        // The version label is "V" plus the version name, e.g. version name "1.2.0" shows
        // "V1.2.0".
        mVersion.setRightString("V" + ApkInfoUtil.getAppVersionName(this));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attestation) {
            //认证
            if (mAttestationFlag == 1) {
                startActivity(new Intent(this, AuthedActivity.class));
            } else {
                startActivity(new Intent(this, AuthBankActivity.class));
            }
        } else if (view.getId() == R.id.user_message) {
            //更换头像
            PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(false).start(this, 233);
        } else if (view.getId() == R.id.modify_pass) {
            //修改密码
            startActivity(new Intent(this, ModifyPassActivity.class));
        } else if (view.getId() == R.id.hotline) {
            //服务热线
            // Nothing to call until the hotline number has loaded.
            if (mPhone == null) {
                return;
            }
            // The request emits one Boolean, true only when CALL_PHONE is granted. The call is
            // started only in that case.
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.CALL_PHONE)
                    .compose(RxSchedulerHelper.io_main())
                    .compose(this.bindToLifecycle())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Intent mIntent = new Intent();
                                // ACTION_CALL dials straight away, which is why CALL_PHONE is
                                // requested first. For example, hotline 4001234567 becomes
                                // "tel:4001234567".
                                mIntent.setAction(Intent.ACTION_CALL);
                                mIntent.setData(Uri.parse("tel:" + mPhone));
                                Logger.d(Uri.parse("tel:" + mPhone));
                                startActivity(mIntent);
                            } else {
                                Toast.makeText(SettingActivity.this, "请打开相应权限", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (view.getId() == R.id.logout) {
            //安全退出
            UserUtils.exitUser();
            // After logout the screen shows a toast, opens MainActivity and finishes, so back does
            // not return to these settings.
            Toast.makeText(this, "安全退出成功", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initView() {
        mUserMessage = (SuperTextView) findViewById(R.id.user_message);
        mUserMessage.setOnClickListener(this);
        mAttestation = (SuperTextView) findViewById(R.id.attestation);
        mAttestation.setOnClickListener(this);
        mModifyPass = (SuperTextView) findViewById(R.id.modify_pass);
        mModifyPass.setOnClickListener(this);
        mHotline = (SuperTextView) findViewById(R.id.hotline);
        mHotline.setOnClickListener(this);
        mVersion = (SuperTextView) findViewById(R.id.version);
        mLogout = (TextView) findViewById(R.id.logout);
        mLogout.setOnClickListener(this);
    }

    /**
     * 初始化用户信息
     */
    private void getUserData() {
        String access_token = UserUtils.getInstance().queryAccessToken();
        // A null or empty token means no logged-in user. LoginActivity is opened and this screen
        // is finished, so onResume and backing out of login do not open it again.
        if (access_token != null && access_token.length() > 0) {
            RetrofitHelper.getInstance().getBaseService().getUserDatail(
                    UserUtils.getInstance().queryAccessToken())
                    .compose(RxSchedulerHelper.io_main())
                    .compose(this.bindToLifecycle())
                    .subscribe(new ErrorHandleSubscriber<UserDetail>(mRxErrorHandler) {
                        @Override
                        public void onNext(UserDetail userDetail) {
                            // Only code 1 updates the rows. Flag 1 shows the real name, flag 0
                            // shows "***", and any other flag leaves both rows unchanged.
                            if (userDetail.getCode() == 1) {
                                String phone = userDetail.getUserVO().getPhone();
                                mAttestationFlag = userDetail.getUserVO().getAttestation();
                                if (mAttestationFlag == 1) {
                                    mAttestation.setCenterString("已认证");
                                    mUserMessage.setLeftTopString(userDetail.getUserVO().getRealname());
                                    // Keeps the first four and last four characters and masks the
                                    // middle. For example, "13800138000" becomes "1380****8000".
                                    mUserMessage.setLeftBottomString(phone.substring(0, 4) + "****" + phone.substring(phone.length() - 4));
                                } else if (mAttestationFlag == 0) {
                                    mAttestation.setCenterString("未认证");
                                    mUserMessage.setLeftTopString("***");
                                    mUserMessage.setLeftBottomString(phone.substring(0, 4) + "****" + phone.substring(phone.length() - 4));
                                }
                            }
                        }
                    });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 上传选择的头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts request code 233 from the avatar picker and also code 666. A cancelled pick,
        // with any other result code, does nothing.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (data != null) {
                List<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // Only the first selected path is uploaded. It goes as a form part named
                // "uploadfile" carrying the file's own name.
                RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), new File(photos.get(0)));
                MultipartBody.Part requestPhoto = MultipartBody.Part.createFormData("uploadfile", getFileNameFromUrl(photos.get(0)), photo);
                Logger.d(photos);
                RetrofitHelper.getInstance().getBaseService().upAvatar(
                        UserUtils.getInstance().queryAccessToken(),
                        requestPhoto)
                        .compose(RxSchedulerHelper.io_main())
                        .compose(bindToLifecycle())
                        .subscribe(new ErrorHandleSubscriber<UpAvatarBean>(mRxErrorHandler) {
                            @Override
                            public void onNext(UpAvatarBean upAvatarBean) {
                                // The toast joins the returned avatar value with the message; no
                                // view on this screen is updated with the new avatar.
                                Toast.makeText(SettingActivity.this, upAvatarBean.getAvatar() + upAvatarBean.getMsg(), Toast.LENGTH_SHORT).show();
                                Logger.d(upAvatarBean);
                            }
                        });
            }
        }
    }

    /**
     * 获取图片名称
     *
     * @param url file path
     * @return filename+suffix
     */
    private String getFileNameFromUrl(String url) {
        // 通过 ‘/’ 判断文件名
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        // "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no '/' makes lastIndexOf return -1, so
        // the start index is 0 and the whole string is returned.
        System.out.println(filename);
        return filename;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, e.g. after the verification or
        // password screens, and repeats the logged-in check along with the refresh.
        getUserData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
