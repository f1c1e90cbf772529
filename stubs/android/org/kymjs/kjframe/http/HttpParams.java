// Stand-in for org.kymjs.kjframe.http.HttpParams (KJFrameForAndroid): form fields of a KJHttp POST.
package org.kymjs.kjframe.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /** A null value is sent as an empty field. */
    public void put(String key, String value) {
        urlParams.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    /** application/x-www-form-urlencoded body, UTF-8. */
    public String toFormBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return body.toString();
    }
}
