// Stand-in for the Umeng share SDK's platform list; the share service can't be had here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, QZONE, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
