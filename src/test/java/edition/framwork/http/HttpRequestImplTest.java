/*
 * Tests HttpRequestImpl and Downloader against the test server. post sends one action with its
 * parameters and polls until the listener sets the shared result field. The listener runs through
 * the main looper, so the looper is idled while waiting. A search answer holds only the requested
 * columns, and an empty match or a stopped server reaches onError. A TLS failure on one download
 * stops the rest of that list, while a later list still downloads.
 */
package edition.framwork.http;

import android.os.Looper;

import com.lk.ServerTest;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import edition.framwork.http.base.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HttpRequestImplTest extends ServerTest {

    /** What reached the listener: "ok:" or "error:" and the text. */
    private String result;

    /**
     * Prefixes what it receives, so one string tells both which callback ran and with what text.
     */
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

    /**
     * Clears result and sends the request. It then alternates 50 ms sleeps with 50 ms of
     * main-looper idling for up to 100 rounds, about 5 seconds, and returns null if no callback
     * came.
     */
    private String post(String action, HashMap<String, String> params) throws Exception {
        result = null;
        HttpRequestImpl.getInstance(app).requestPost(action, params, listener);
        // The main looper is idled because the listener's callbacks are run through it and would
        // not arrive otherwise.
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
        // CZBS is in the table but not in SearchStr, so the answer holds only FWBH and SZDXZ.
        assertEquals("ok:[{\"FWBH\":\"F1\",\"SZDXZ\":\"北京西路12号\"}]",
                post("/ybss/searchListForPage.action", params));

        params.put("WhereStr", "CZBS > 3");
        // No row has CZBS above 3. The empty page reaches onError rather than arriving as an empty
        // array.
        assertTrue(post("/ybss/searchListForPage.action", params).startsWith("error:"));

        assertEquals("ok:1", post("/version/getVersion.action", new HashMap<>()));
    }

    @Test
    public void noServerIsANetworkError() throws Exception {
        server.stop();
        server = null;
        // With the server gone, onError receives the fixed network-failure text.
        assertEquals("error:网络请求失败", post("/version/getVersion.action", new HashMap<>()));
    }

    /** The device's TLS check, refusing the certificate of every server it is asked to reach. */
    private static final SSLSocketFactory REFUSING = new SSLSocketFactory() {
        // Every createSocket overload ends here, so no TLS connection is ever made through this
        // factory.
        private Socket refuse() throws IOException {
            throw new SSLHandshakeException("Received fatal alert: bad_certificate");
        }
        // The suite lists are empty, which never matters because no socket is ever created.
        @Override public String[] getDefaultCipherSuites() { return new String[0]; }
        @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        @Override public Socket createSocket(Socket s, String host, int port, boolean close) throws IOException { return refuse(); }
        @Override public Socket createSocket(String host, int port) throws IOException { return refuse(); }
        @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return refuse(); }
        @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
    };

    @Test
    public void aCertificateFailureStopsItsListOfDownloadsButNotTheNextList() throws Exception {
        List<String> heard = new ArrayList<>();
        Downloader.OnResponse resp = new Downloader.OnResponse() {
            public void onSuccess() { heard.add("success"); }
            public void onFailure() { heard.add("failure"); }
            public void onVerifyFailed() { heard.add("verify failed"); }
        };
        File notice = new File(app.getCacheDir(), "xxgg.html"), questions = new File(app.getCacheDir(), "cjwt.html");
        // The default factory is JVM-wide, so it is saved here and restored in finally; otherwise
        // it would refuse TLS in later tests.
        SSLSocketFactory device = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(REFUSING);
        try {
            // The HTTPS notice comes first and fails its handshake. The plain HTTP questions page
            // after it is never fetched.
            Downloader.getInstance(app).startDownloadList(Arrays.asList("https://127.0.0.1:18080/lk/xxgg.html",
                    "http://127.0.0.1:18080/lk/cjwt.html"), Arrays.asList(notice.getPath(), questions.getPath()), resp);
            // The wait is a fixed two seconds rather than stopping at the first callback. That way
            // an extra callback, or a download of the second file, would still show up.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(device);
        }
        // One certificate failure gives onVerifyFailed and then onFailure, and no onSuccess.
        assertEquals(Arrays.asList("verify failed", "failure"), heard);
        assertFalse(questions.exists());

        heard.clear();
        // The same Downloader instance accepts a new list after the failed one.
        Downloader.getInstance(app).startDownloadList(Arrays.asList("http://127.0.0.1:18080/lk/cjwt.html"),
                Arrays.asList(questions.getPath()), resp);
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(Arrays.asList("success"), heard);
        assertTrue(questions.length() > 0);
    }
}
