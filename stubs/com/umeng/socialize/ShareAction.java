// Stand-in for the Umeng share SDK's ShareAction; the share service can't be had here, so this small replacement hands the link to Android's share chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    static final int REQUEST = 0x5A1;
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = {};
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** Opens the chooser with title, description and link; UMShareAPI.onActivityResult reports the end. */
    public void open() {
        SHARE_MEDIA platform = mDisplayList.length > 0 ? mDisplayList[0] : null;
        String text = (mWeb.getDescription() == null ? "" : mWeb.getDescription() + "\n") + mWeb.toUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        if (mListener != null) mListener.onStart(platform);
        UMShareAPI.get(mActivity).expect(mListener, platform);
        mActivity.startActivityForResult(Intent.createChooser(send, mWeb.getTitle()), REQUEST);
    }
}
