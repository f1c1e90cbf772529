// Stand-in for com.umeng.socialize.controller.UMSocialService (Umeng social share SDK): sharing is not rebuilt, nothing is ever shared.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Takes the share content; directShare reports onStart, then onComplete with NOT_SHARED (not
 * 200): no share service stands behind this stand-in.
 */
public class UMSocialService {

    /** The code onComplete reports: nothing was shared. */
    public static final int NOT_SHARED = -1;

    private final String descriptor;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void directShare(Context context, SHARE_MEDIA platform,
                            SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SHARED, new SocializeEntity(descriptor));
    }
}
