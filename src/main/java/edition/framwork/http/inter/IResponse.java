/*
 * Callback pair: success receives a response string, failure a message.
 */
package edition.framwork.http.inter;

//回调监听
public interface IResponse {
    void onSuccess(String json);
    void onError(String msg);
}
