// Stand-in for the umeng social share SDK (not served by any registry): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, RENREN, SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
