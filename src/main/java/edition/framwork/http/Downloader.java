/*
 * Downloads files over HTTP GET into local paths on one background thread and reports results
 * through an OnResponse callback delivered by a Handler. startDownloadList and startDownload each
 * install a fresh Handler, then queue DownloadRunnable tasks on the single-thread executor, so
 * tasks run one at a time in the order they were queued. Each task calls downLoad, which streams
 * the body to disk and posts any failure message itself; the task then posts the completion
 * message. The shared fields handler, isContinue and taskCount are replaced by each start call, so
 * a later call changes how tasks still queued from an earlier call report and whether they run.
 */
package edition.framwork.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载文件
 */

public class Downloader {

    private static final String TAG = "Downloader";
    /**
     * Handler message codes; handleMessage only needs them to differ from one another.
     */
    private static final int COMPLETE_MSG = 0xFF0000D1;
    private static final int FAILED_MSG = 0xFF0000D2;
    private static final int VERIFY_FAIL_MSG = 0xFF0000F1;
    private Context mContext;
    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static Downloader instance = null;
    private Handler handler;
    /**
     * Cleared by downLoad on a certificate error and set true again by startDownloadList;
     * DownloadRunnable checks it before each list task.
     */
    private boolean isContinue = true;
    /**
     * Set after the first verify-failure callback; nothing in this class resets it, so
     * onVerifyFailed fires at most once per instance.
     */
    private boolean isShowMessage = false;
    private Executor executor;
    /**
     * Size of the current list; only the task whose index equals taskCount - 1 signals completion.
     */
    private int taskCount;

    private Downloader(Context context) {
        // One worker thread means tasks run strictly in sequence, so the last list index is also
        // the last download of that list to run.
        executor = Executors.newSingleThreadExecutor();
        mContext = context;
    }

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context);
        }
        return instance;
    }

    public interface OnResponse {
        void onSuccess();
        void onFailure();
        void onVerifyFailed();
    }

    /**
     * The lists are matched by index, so savePathList must be at least as long as downList or
     * get(i) throws. A null list returns with no callback, and an empty list queues nothing and
     * fires no callback. Example: three URLs queue tasks 0, 1 and 2 with taskCount 3; only task 2
     * posts COMPLETE_MSG, and only if its own download succeeded.
     */
    public void startDownloadList(final List<String> downList, final List<String> savePathList, final Downloader.OnResponse resp) {
        if (downList == null || savePathList == null) {
            return;
        }
        taskCount = downList.size();
        isContinue = true;
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, and the callbacks run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COMPLETE_MSG:
                        resp.onSuccess();
                        break;
                    case FAILED_MSG:
                        resp.onFailure();
                        break;
                    case VERIFY_FAIL_MSG:
                        // Each verify failure is followed by FAILED_MSG, so onFailure still fires
                        // even when this callback is suppressed.
                        if (!isShowMessage) {
                            resp.onVerifyFailed();
                            isShowMessage = true;
                        }
                        break;
                }
            }
        };
        // isContinue is set again for each list. A certificate failure clears it, and the list's
        // tasks still queued then skip their download.
        for (int i = 0 ; i < downList.size() && isContinue ; i++) {
            executor.execute(new DownloadRunnable(downList.get(i), savePathList.get(i), i));
        }

    }

    /**
     * Queued behind any pending tasks. Its handler has no VERIFY_FAIL_MSG case, so a certificate
     * error reports only onFailure; it also replaces the handler that list tasks still queued will
     * use.
     */
    public void startDownload(final String serverPath, final String savePath, final Downloader.OnResponse resp) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COMPLETE_MSG:
                        resp.onSuccess();
                        break;
                    case FAILED_MSG:
                        resp.onFailure();
                        break;
                }
            }
        };
        // A flag of -1 marks a single download: the task runs even when isContinue is false, and
        // it posts COMPLETE_MSG on success.
        executor.execute(new DownloadRunnable(serverPath, savePath, -1));
    }

    /**
     * Returns the written file on HTTP 200, otherwise null. Every null return posts FAILED_MSG. An
     * exception also posts VERIFY_FAIL_MSG first when its message contains "certificate".
     */
    private File downLoad(String serverPath, String savePath) {
        URL url;
        try {
            url = new URL(serverPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5 * 1000);
            // getResponseCode sends the request; a network or TLS error thrown here goes to the
            // catch below.
            int code = conn.getResponseCode();
            if (conn != null && code == 200) {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = conn.getInputStream();
                    inputStream.available();
                    File file = new File(savePath);
                    fos = new FileOutputStream(file);
                    // Copies the body in 1 KB chunks until read returns -1 at end of stream.
                    byte[] bytes = new byte[1024];
                    int len = -1;
                    while ((len = inputStream.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    return file;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } finally {
                            conn.disconnect();
                        }
                    }
                }
            } else {
                // A non-200 status only reports failure; no verify message is sent because there
                // is no exception.
                handler.sendEmptyMessage(FAILED_MSG);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getMessage();
            // 证书校验失败时停止后续下载
            if (msg != null && msg.contains("certificate")) {
                handler.sendEmptyMessage(VERIFY_FAIL_MSG);
                // Set on the worker thread, so the list tasks queued behind this one see it and
                // return without downloading or posting.
                isContinue = false;
            }
            handler.sendEmptyMessage(FAILED_MSG);
            return null;
        }
    }

    class DownloadRunnable implements Runnable {
        private String serverPath;
        private String savedPath;
        /**
         * List index of the task, or -1 for a single download.
         */
        private int taskFlag;

        public DownloadRunnable(String serverPath, String savedPath, int taskFlag) {
            this.serverPath = serverPath;
            this.savedPath = savedPath;
            this.taskFlag = taskFlag;
        }

        @Override
        public void run() {
            // After a certificate failure the remaining list tasks end silently, and no
            // COMPLETE_MSG is posted for that list.
            if (taskFlag != -1 && !isContinue) {
                return;
            }
            File file = downLoad(serverPath, savedPath);
            // downLoad posts the failure message itself when it returns null. A successful single
            // download, or a successful list task whose index equals taskCount - 1, posts COMPLETE_MSG.
            if (file != null && (taskFlag == -1 || taskFlag == (taskCount - 1))) {
                handler.sendEmptyMessage(COMPLETE_MSG);
            }
        }
    }
}
