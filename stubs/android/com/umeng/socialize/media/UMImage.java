// Stand-in for com.umeng.socialize.media.UMImage (Umeng social share SDK): the image of a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
