// Stand-in for org.kymjs.kjframe.http.HttpConfig (KJFrameForAndroid): settings of a KJHttp.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Minutes a POST answer stays in KJHttp's string cache; 0 = not cached. */
    public int cacheTime;
    /** Kept for the callers; this stand-in always asks the network. */
    public boolean useDelayCache;
}
