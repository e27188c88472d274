/*
 * Shared request settings: a 5000 ms timeout, no retries and a backoff multiplier of 1, so each
 * Volley request built with these policies gets a single attempt.
 */
package edition.framwork.http.base;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public class BasePolicy {
    public static final int MAX_THREAD_COUNT = 2;
    public static final int TIMEOUT_MS = 5 * 1000;
    public static final int MAX_RETRIES = 0;
    public static final float BACKOFF_MULT = 1f;

    /**
     * Holds Volley's default policy until defaultVolleyPolicy is called.
     */
    public DefaultRetryPolicy volleyPolicy = new DefaultRetryPolicy();

    public void defaultVolleyPolicy() {
        volleyPolicy = new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT);
    }

    /**
     * Same single-attempt policy, but with the caller's timeout.
     */
    public RetryPolicy getVolleyPolicy(int timeout) {
        return new DefaultRetryPolicy(timeout, MAX_RETRIES, BACKOFF_MULT);
    }
}
