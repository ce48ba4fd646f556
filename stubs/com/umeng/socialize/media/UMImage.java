// Stand-in for the Umeng share SDK's UMImage; the share service can't be had here.
package com.umeng.socialize.media;

import android.content.Context;

/** A thumbnail; the plain-text share of this stand-in carries none, so nothing is kept. */
public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
