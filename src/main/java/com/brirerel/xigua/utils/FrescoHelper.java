package com.brirerel.xigua.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads an image into a drawee afresh (captcha images reuse their URL).
 */
public class FrescoHelper {

    public static void loadImage(SimpleDraweeView view, Uri uri) {
        Fresco.getImagePipeline().evictFromCache(uri);
        view.setImageURI(uri);
    }
}
