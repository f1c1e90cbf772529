// Stand-in for org.kymjs.kjframe.http.HttpCallBack (KJFrameForAndroid): answers of KJHttp, always on the main thread.
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Success goes onSuccess(headers, bytes) → onSuccess(bytes) → onSuccess(String), so a caller may
 * override whichever it needs. onFinish follows success and failure.
 */
public abstract class HttpCallBack {

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(t);
    }

    public void onSuccess(byte[] t) {
        if (t != null) {
            onSuccess(new String(t, Charset.forName("UTF-8")));
        }
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    /** Download progress: count = total bytes (-1 if unknown), current = bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onFinish() {
    }
}
