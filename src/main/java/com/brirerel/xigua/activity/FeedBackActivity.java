/*
 * Collects a feedback text and one optional photo and submits them for the signed-in user. The
 * upload button opens the photo picker with request code 233, and onActivityResult keeps the
 * chosen file path in mPathname and previews it. On commit the text is checked to be non-empty. If
 * no photo was picked, a plain request is sent; otherwise the file goes out as a multipart part
 * named "uploadfile". Both paths report server code 1 as success and show the server message for
 * any other code.
 */
package com.brirerel.xigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.SMSBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.photoPicker.PhotoPicker;
import com.brirerel.xigua.utils.FrescoHelper;
import com.brirerel.xigua.utils.RxSchedulerHelper;

import java.io.File;
import java.util.ArrayList;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    protected EditText mEditFeedbackContent;
    protected SimpleDraweeView mImageMoreFeedbackPhoto;
    protected TextView mUploadImg;
    protected TextView mCommit;
    /**
     * Path of the picked photo; null until the picker returns, and whether it is empty decides
     * which submit request commit uses.
     */
    private String mPathname;
    private String mContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
    }

    private void initTitle() {
        getToolbarTitle().setText("意见反馈");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBackActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Picker allows one photo, offers the camera, hides GIFs and skips preview; 233 must match
        // a code accepted in onActivityResult.
        if (view.getId() == R.id.upload_img) {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(false)
                    .setPreviewEnabled(false)
                    .start(this, 233);
        } else if (view.getId() == R.id.commit) {
            // Trimmed before the check, so text made only of spaces counts as empty and blocks
            // submission.
            mContent = mEditFeedbackContent.getText().toString().trim();
            if (TextUtils.isEmpty(mContent)) {
                Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // TextUtils.isEmpty is true for both null and "", so a submit before any photo is
            // picked takes the no-image request.
            if (TextUtils.isEmpty(mPathname)) {
                RetrofitHelper.getInstance().getBaseService().feedBackNoImg(UserUtils.getInstance().queryAccessToken(), mContent, UserUtils.getInstance().queryFirstPhone())
                        .compose(RxSchedulerHelper.<SMSBean>io_main())
                        .compose(this.<SMSBean>bindToLifecycle())
                        .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                            @Override
                            public void onNext(SMSBean smsBean) {
                                if (smsBean.getCode() == 1) {
                                    Toast.makeText(FeedBackActivity.this, "您的反馈意见已经提交成功,请耐心等待", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FeedBackActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                // The body refers to the file on disk, so it must still exist at that path when
                // the request is written.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(mPathname));
                // The part's file name is the last path segment, for example
                // "/storage/DCIM/IMG_1.jpg" gives "IMG_1.jpg".
                MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", getFileNameFromUrl(mPathname), requestFile);
                RetrofitHelper.getInstance().getBaseService().feedBackWithImg(UserUtils.getInstance().queryAccessToken(), body, mContent, UserUtils.getInstance().queryFirstPhone())
                        .compose(RxSchedulerHelper.<SMSBean>io_main())
                        .compose(this.<SMSBean>bindToLifecycle())
                        .subscribe(new ErrorHandleSubscriber<SMSBean>(mRxErrorHandler) {
                            @Override
                            public void onNext(SMSBean smsBean) {
                                if (smsBean.getCode() == 1) {
                                    Toast.makeText(FeedBackActivity.this, "您的反馈意见已经提交成功,请耐心等待", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(FeedBackActivity.this, smsBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    private void initView() {
        mEditFeedbackContent = (EditText) findViewById(R.id.edit_feedback_content);
        mImageMoreFeedbackPhoto = (SimpleDraweeView) findViewById(R.id.image_more_feedback_photo);
        mUploadImg = (TextView) findViewById(R.id.upload_img);
        mUploadImg.setOnClickListener(this);
        mCommit = (TextView) findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Accepts 233, the code used when starting the picker here, as well as 666.
            if (requestCode == 233 || requestCode == 666) {
                if (data != null) {
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // Only the first path is taken, matching the one-photo limit; picking again
                    // replaces the earlier photo and preview.
                    mPathname = selectedPhotos.get(0);
                    FrescoHelper.loadImage(mImageMoreFeedbackPhoto, Uri.fromFile(new File(mPathname)));
                }
            }
        }
    }

    private String getFileNameFromUrl(String url) {
        // Without any '/' lastIndexOf returns -1, so substring starts at 0 and the whole string is
        // returned.
        int i = url.lastIndexOf("/");// 一定是找最后一个'/'出现的位置
        String name = url.substring(i + 1, url.length());
        System.out.println(name);
        return name;
    }
}
