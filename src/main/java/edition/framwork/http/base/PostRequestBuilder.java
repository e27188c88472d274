/*
 * Builds Volley POST StringRequests in one of two modes chosen by the URL. If the URL contains any
 * entry of ONLY_FORM_ACTIONS, the params go into the query string with Volley's default headers
 * and no body; otherwise the map is sent as a Gson JSON body with JSON headers. Both modes carry
 * the given retry policy and tag.
 */
package edition.framwork.http.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class PostRequestBuilder {

    private static final String KEY_INDEX_PIE = "currentPage";
    private static final String KEY_COUNT_PIE = "pageSize";
    /**
     * Matched by substring, so any URL that contains one of these paths uses form mode.
     */
    private static final String[] ONLY_FORM_ACTIONS = {
            "/login/login.action",
            "/ybss/shcjdl.action",
            "/yqyj/getTzxxList.action",
            "/ybss/searXqgkList.action",
            "/ybss/searchListForPage.action",
            "/ybss/searchInfoZP.action",
            "/ybss/searchList.action",
            "/ybss/searJgdwList.action",
            "/ybss/searJrzxgzList.action",
            "/ybss/searJrgzList.action",

            "/ybss/searchListForPage.action",
            "/lk/insertLkDj.action",
            "/ybss/insertYbssHQ.action"
    };

    private RetryPolicy volleyPolicy;
    private String url;
    private long tag;

    public PostRequestBuilder(RetryPolicy volleyPolicy, String url, long tag) {
        this.volleyPolicy = volleyPolicy;
        this.url = url;
        this.tag = tag;
    }

    public StringRequest build(final Object params, final ResponseBody listener) {
        // Decided once at build time from the constructor's url, so getHeaders, getUrl and getBody
        // all agree on the mode.
        final boolean isNeedForm = isNeedFormUrl(url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                listener, listener) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> head;
                    if (isNeedForm) {
                        // Volley's base headers, which its Request class returns as an empty map.
                        head = super.getHeaders();
                    } else {
                        head = new HashMap<>();
                        head.put("Accept", "application/json");
                        head.put("Content-Type", "application/json; charset=UTF-8");
                        head.put("Connection", "close");
                    }
                    return head;
                }

                @Override
                public String getUrl() {
                    String urlTemp;
                    // In form mode a non-Map params gives the bare URL instead of throwing.
                    // Example: a URL ending in "/login/login.action" with {user=a} becomes that
                    // URL plus "?user=a".
                    if (isNeedForm && isAvailableMap(params)) {
                        urlTemp = url + "?" + encodeParameters((Map<String, String>) params);
                    } else {
                        urlTemp = url;
                    }
                    Log.d(listener.getAction(), "【URL_POST】 " + urlTemp);
                    return urlTemp;
                }

                @Override
                public byte[] getBody() {
                    // Form mode sends no body. JSON mode serializes the map with the shared Gson,
                    // e.g. {"k":"v"}, using the platform's default charset; a non-Map or null
                    // params also gives no body.
                    return isNeedForm ? null : isAvailableMap(params) ? GsonProvider.instance().toJson(params).getBytes() : null;
                }
            };
        request.setRetryPolicy(volleyPolicy);
        request.setTag(tag);
        return request;
    }

    // 以表达形式提交的接口

    private boolean isNeedFormUrl(String url) {
        boolean needForm = false;
        for (String action : ONLY_FORM_ACTIONS) {
            if (url.contains(action)) {
                needForm = true;
                break;
            }
        }
        return needForm;
    }

    private boolean isAvailableMap(Object data) {
        // True only for a non-null Map.
        return data instanceof Map && data != null;
    }

    /**
     * The query of params, URL-encoded in UTF-8 (Volley keeps its own private).
     */
    private static String encodeParameters(Map<String, String> params) {
        return new String(GetRequestBuilder.encodeParameters(params, "UTF-8"));
    }
}
