/*
 * Typed listener that turns a response string into a T with Gson and passes it to onSuccess(T).
 * The target class is either given to the constructor or read from the subclass's generic
 * declaration. onResponse first strips an embedded photo with filterJson, while onErrorResponse
 * forwards the cause's message to onError and logs the HTTP status when there is one.
 */
package edition.framwork.http.base;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public abstract class ResponseBody<T> extends BaseResponse {

    private Class<T> clazz;

    /**
     * Takes a raw Class; passing null makes getClazz fall back to the generic lookup.
     */
    public ResponseBody(Class clazz) {
        this.clazz = clazz;
    }

    public ResponseBody() {
    }

    @Override
    public void onSuccess(String s) {
        Log.d(getAction(), "【RESULT】" + s);
        try {
            // Resolved on each call and stored back into clazz, so the generic lookup result is
            // reused afterwards.
            clazz = getClazz();
            T t = (T) parseJson(s, clazz);
            onSuccess(t);
        } catch (Exception e) {
            // Errors with an empty or null message are logged with their type instead.
            if (TextUtils.isEmpty(e.getMessage())) {
                Log.e(getAction(), "【exception】" + e, e);
                onJsonFormatError(e);
                return;
            }
            Log.e(getAction(), "【exception】" + e.getMessage());
            onJsonFormatError(e);
        }
    }

    private Class<T> getClazz() {
        Class<T> temp;
        if (clazz != null) {
            temp = clazz;
        } else {
            // For an anonymous subclass such as new ResponseBody<User>(){...}, the class has no
            // generic interfaces, so getGenericType reads User from its generic superclass.
            temp = getGenericType((T) this);
        }
        return temp;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onResponse(String response) {
        String filterJson = filterJson(response);
        onSuccess(filterJson);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // If the error has no cause, the call throws and the empty catch leaves this string empty,
        // so onError receives "".
        String exception = "";
        try {
            exception += error.getCause().getMessage();
        }catch (Exception e){
        }
        onError(exception);
        Log.e(getAction(), exception);
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            String statusCode = String.valueOf(networkResponse.statusCode);
            // Decoded with the platform's default charset.
            String err = new String(networkResponse.data);
            String info = "[statusCode]:" + statusCode + "\n[error]:" + err;
            Log.e(getAction(), "\n" + info);
        }
    }

    protected String filterJson(String json) {
        // Expected form "_png_<base64>_png_<json>": splitting gives ["", photo, json], so the
        // photo is decoded and reported before the JSON is returned. With fewer than three parts
        // the string is returned unchanged; if the JSON itself contains "_png_", only the text up
        // to that point is returned.
        if (json.startsWith("_png_")) {
            String[] splits = json.split("_png_");
            if (splits.length > 2) {
                String photo = splits[1];
                onReceivePhoto(Base64.decode(photo, Base64.DEFAULT));
                return splits[2];
            }
        }
        return json;
    }

    /**
     * No-op by default; subclasses override it to react to parse failures.
     */
    public void onJsonFormatError(Exception e) {

    }

    /**
     * 当返回数据里有图片信息时，图片数据将通过这里回调
     *
     * @param data 图片数据
     */
    public void onReceivePhoto(byte[] data) {

    }
}
