// Stand-in for the Umeng share SDK's UMShareAPI; the share service can't be had here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Tells the listener of the last ShareAction.open() that the share chooser came back. */
public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();
    private UMShareListener mListener;
    private SHARE_MEDIA mPlatform;

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    void expect(UMShareListener listener, SHARE_MEDIA platform) {
        mListener = listener;
        mPlatform = platform;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST || mListener == null) return;
        UMShareListener listener = mListener;
        mListener = null;
        listener.onResult(mPlatform);
    }
}
