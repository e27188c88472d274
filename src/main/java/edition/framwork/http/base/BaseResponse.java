/*
 * Base for response listeners: one object serves as both the Volley success and error listener and
 * carries an action label used as the log tag.
 */
package edition.framwork.http.base;

import com.android.volley.Response;

import edition.framwork.http.inter.IResponse;

public abstract class BaseResponse extends ObjectImpl implements
        IResponse, Response.ErrorListener, Response.Listener<String> {

    private String action = null;

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        // A null action gives "【unknown】"; otherwise the action is wrapped in the same brackets.
        return action != null ? "【ACTION= " + action + "】" : "【unknown】";
    }
}
