// Stand-in for the youth Banner library's OnBannerListener: a small replacement written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
