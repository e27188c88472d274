/*
 * Declares the request contract: a general call with type, parameters, retry count and retry time,
 * GET and POST shortcuts taking string maps, and two ways to stop requests.
 */
package edition.framwork.http.inter;

import edition.framwork.http.base.ResponseBody;

import java.util.HashMap;

//接口层
public interface IHttpRequest {
    void request(String requestMethod, int requestType, Object requestParams, int retryCount, long retryTime, ResponseBody listener);
    void requestGet(String requestMethod, HashMap<String, String> requestParams, ResponseBody listener);
    void requestPost(String requestMethod, HashMap<String, String> requestParams, ResponseBody listener);
    void stopRequest(long requestType);
    void stopRequest();
}
