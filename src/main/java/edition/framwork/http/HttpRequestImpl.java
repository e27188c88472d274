/*
 * Sends requests through OptRequest.doPost on a two-thread pool, parses each reply as Info.Msg,
 * and delivers the outcome to a ResponseBody listener on the thread that called request.
 * requestGet and requestPost both end in request, which calls OptRequest.doPost whatever the type
 * argument is. stopRequest marks a tag so that the pending result for it is dropped when it
 * reaches the handler; the Volley queue is used only for cancelAll.
 */
package edition.framwork.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.LkApplication;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lk.util.OptRequest;
import com.utils.Constant;

import edition.framwork.http.base.BasePolicy;
import edition.framwork.http.base.ResponseBody;
import edition.framwork.http.inter.IHttpRequest;

import info.Info;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestImpl extends BasePolicy implements IHttpRequest {

    private static HttpRequestImpl instance;
    private final RequestQueue mQueue;
    private Executor executor;
    /**
     * Millisecond time of the latest requestGet or requestPost; stopRequest() cancels only this
     * tag, and two requests made in the same millisecond share one.
     */
    private long TAG_REQUEST = 0;
    /**
     * Tags whose results are to be discarded; an entry is removed when a result with that tag is
     * dropped.
     */
    private final Set<Long> cancelledTags = Collections.synchronizedSet(new HashSet<Long>());

    private HttpRequestImpl(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
        // MAX_THREAD_COUNT is 2, so at most two requests are in flight and further ones wait in
        // the pool's queue.
        executor = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        // Sets the inherited volleyPolicy to a 5000 ms timeout with no retries.
        defaultVolleyPolicy();
    }

    public static HttpRequestImpl getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestImpl(context);
        }
        return instance;
    }

    @Override
    public void requestGet(final String url, final HashMap<String, String> params,
                           ResponseBody listener) {
        TAG_REQUEST = System.currentTimeMillis();

        request(url,Request.Method.GET, params, TIMEOUT_MS,TAG_REQUEST, listener);
    }

    @Override
    public void requestPost(final String url, final HashMap<String, String> params,
                            ResponseBody listener) {
        TAG_REQUEST = System.currentTimeMillis();

        request(url,Request.Method.POST, params, TIMEOUT_MS,TAG_REQUEST, listener);
    }

    private void runOnUIThread(Handler mHandler,Runnable r){
        mHandler.post(r);
    }

    @Override
    public void request(final String url, int type,Object obj, int timeout, long tag, ResponseBody listener) {
        final String urlFull = Constant.HOST + url;

        listener.setAction(url);
        Log.d(listener.getAction(), "【PARAMS】" + obj.toString());

        // Bound to the caller's Looper, so results are posted back to that thread and request must
        // be called on a thread that has one.
        final Handler mHandler=new Handler(){};
        executor.execute(()->{
            // Blocking call on a pool thread; a null result is treated as a network failure below.
            byte[] data= OptRequest.doPost(urlFull, convertNamePairList((Map)obj), LkApplication.getContext());


            runOnUIThread(mHandler,()->{
                // remove is true only when the tag was marked cancelled, and it consumes that
                // mark, so one stop drops one result.
                if (cancelledTags.remove(tag)) {
                    return;
                }
                try {
                    if (data!=null) {
                        Info.Msg msg = Info.Msg.parseFrom(data);

                        // The version endpoint reports only the version field, as a string,
                        // without checking the message flag.
                        if (urlFull.contains("/version/getVersion.action")){
                            String resultStr = String.valueOf(msg.getVersion());
                            Log.e(listener.getAction(), resultStr);
                            listener.onSuccess(resultStr);
                            return;
                        }


                        // A false flag becomes an error whose cause carries the jsons text, which
                        // ResponseBody.onErrorResponse reads through getCause().
                        if (!msg.getMessage()) {
                            Log.e(listener.getAction(), "message:false");
                            listener.onErrorResponse(new VolleyError(new Throwable(msg.getJsons())));
                        } else {
                            String jsons=msg.getJsons();
                            // An empty jsons is replaced by the literal "message:true"; the photo
                            // bytes are delivered after onSuccess returns.
                            listener.onSuccess(TextUtils.isEmpty(jsons)? "message:true":jsons);
                            listener.onReceivePhoto(msg.getPhoto().toByteArray());
                        }
                    }else{
                        listener.onErrorResponse(new VolleyError(new Throwable("网络请求失败")));
                    }
                }catch (Exception e){
                    Log.e(listener.getAction(),e.toString());
                    listener.onErrorResponse(new VolleyError(e.toString()));
                }
            });
        });

    }

    /**
     * Entries with a null or empty key or value are left out; for example {a=1, b=""} yields only
     * a=1.
     */
    public List<NameValuePair> convertNamePairList(Map<String,String> hashMap){
        List<NameValuePair> list=new ArrayList<>();
        for (Map.Entry<String,String> entry:hashMap.entrySet()){
            String name=entry.getKey();
            String value=entry.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
                list.add(new BasicNameValuePair(name,value));
        }

        return list;
    }

    @Override
    public void stopRequest() {
        stopRequest(TAG_REQUEST);
    }

    @Override
    public void stopRequest(long tag) {
        // cancelAll only reaches requests in the Volley queue; a result from OptRequest is dropped
        // through cancelledTags when it is delivered.
        mQueue.cancelAll(tag);
        cancelledTags.add(tag);
    }
}
