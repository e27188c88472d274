/*
 * Builds Volley GET StringRequests that ask for JSON, append the params map to the URL as an
 * encoded query, and carry the given retry policy and tag so they can be cancelled by tag. The
 * listener receives both the success and the error callback.
 */
package edition.framwork.http.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GetRequestBuilder {
    private RetryPolicy volleyPolicy;
    private String url;
    private long tag;

    public GetRequestBuilder(RetryPolicy volleyPolicy, String url, long tag) {
        this.volleyPolicy = volleyPolicy;
        this.url = url;
        this.tag = tag;
    }

    /**
     * params must be a Map of String to String: getUrl casts it on each call, so another type
     * throws ClassCastException when Volley asks for the URL. "?" is always appended, so an empty
     * map gives "url?".
     */
    public StringRequest build(final Object params, final ResponseBody listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                listener, listener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> head = new HashMap<>();
                    head.put("Accept", "application/json");
                    head.put("Content-Type", "application/json; charset=UTF-8");
                    return head;
                }

                @Override
                public String getUrl() {
                    // Recomputed on every getUrl call; getParamsEncoding is Volley's parameter
                    // charset, UTF-8 by default.
                    String paramsEncode = new String(encodeParameters((Map<String, String>) params, getParamsEncoding()));
                    String urlTemp = url + "?" + paramsEncode;
                    Log.d(listener.getAction(), "【URL_GET】 " + urlTemp);
                    return urlTemp;
                }
            };
        request.setRetryPolicy(volleyPolicy);
        request.setTag(tag);
        return request;
    }

    /**
     * The query of params, URL-encoded in the given charset (Volley keeps its own private).
     */
    static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts "&" before every pair except the first.
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), paramsEncoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), paramsEncoding));
            }
            return query.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
        }
    }
}
