// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social share SDK): share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
