package edition.framwork.http;

import android.os.Looper;

import com.lk.ServerTest;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import edition.framwork.http.base.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpRequestImplTest extends ServerTest {

    /** What reached the listener: "ok:" or "error:" and the text. */
    private String result;

    private final ResponseBody<String> listener = new ResponseBody<String>(String.class) {
        @Override
        public void onSuccess(String json) {
            result = "ok:" + json;
        }

        @Override
        public void onError(String msg) {
            result = "error:" + msg;
        }
    };

    private String post(String action, HashMap<String, String> params) throws Exception {
        result = null;
        HttpRequestImpl.getInstance(app).requestPost(action, params, listener);
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Test
    public void answersReachTheListenerOnTheMainThread() throws Exception {
        serverSql("CREATE TABLE HTTP_TEST (FWBH VARCHAR(32), SZDXZ VARCHAR(200), CZBS INT)");
        serverSql("INSERT INTO HTTP_TEST VALUES ('F1', '北京西路12号', 1)");
        HashMap<String, String> params = new HashMap<>();
        params.put("TableName", "HTTP_TEST");
        params.put("SearchStr", "FWBH,SZDXZ");
        params.put("WhereStr", "CZBS < 3");
        params.put("PageNumber", "1");
        assertEquals("ok:[{\"FWBH\":\"F1\",\"SZDXZ\":\"北京西路12号\"}]",
                post("/ybss/searchListForPage.action", params));

        params.put("WhereStr", "CZBS > 3");
        assertTrue(post("/ybss/searchListForPage.action", params).startsWith("error:"));

        assertEquals("ok:1", post("/version/getVersion.action", new HashMap<>()));
    }

    @Test
    public void noServerIsANetworkError() throws Exception {
        server.stop();
        server = null;
        assertEquals("error:网络请求失败", post("/version/getVersion.action", new HashMap<>()));
    }
}
