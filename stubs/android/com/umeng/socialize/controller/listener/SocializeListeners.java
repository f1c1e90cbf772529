// Stand-in for com.umeng.socialize.controller.listener.SocializeListeners (Umeng social share SDK): share listeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** code 200 means shared. */
        void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }
}
