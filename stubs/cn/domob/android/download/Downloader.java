// Replacement for the Domob SDK's file downloader (an SDK internal): a plain HTTP download with
// java.net.HttpURLConnection.
package cn.domob.android.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one URL into a file on the calling thread, reporting to a DownloadCallback.
 */
public class Downloader {
    /** Any other failure: the server's answer was not 200, or the network failed on every try. */
    public static final int ERROR = 1;
    /** The file is larger than the space left where it is saved. */
    public static final int ERROR_NO_SPACE = 6;
    /** The downloading thread was interrupted. */
    public static final int ERROR_CANCEL = 7;

    private static final String TAG = "Downloader";
    private static final int TIMEOUT_MS = 30000;

    /** Lowest android.util.Log priority that is logged; by default nothing is. */
    private static int debugLevel = Log.ASSERT;

    /**
     * @param level an android.util.Log priority, e.g. 3 = Log.DEBUG logs every step
     */
    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    /**
     * Downloads url into savePath. The data goes to a temporary file first, which becomes
     * savePath only when complete, so a failed download leaves no partial file at savePath.
     * A network failure is tried again up to retryTimes more times; an answer other than 200
     * (e.g. 404) fails at once with ERROR. Interrupting the calling thread cancels.
     * The caller passes null headers, expiry time and temporary path and no Wi-Fi-only flag,
     * so these are not read.
     */
    public static void download(String url, Map<String, String> headers, Long expireTime,
            Context context, DownloadCallback callback, String tempPath, boolean wifiOnly,
            String savePath, int retryTimes) {
        callback.onStart();
        callback.onSavePath(savePath);
        File file = new File(savePath);
        File temp = new File(savePath + ".tmp");
        for (int attempt = 0; ; attempt++) {
            try {
                long length = fetch(url, temp, callback);
                if (!temp.renameTo(file)) {
                    throw new Failure(ERROR, "cannot move " + temp + " to " + savePath);
                }
                log(Log.DEBUG, "finished " + url + " -> " + savePath + ", " + length + " bytes");
                callback.onFinished(savePath, length);
                return;
            } catch (Failure e) {
                temp.delete();
                if (e.code == ERROR_CANCEL) {
                    callback.onStop();
                }
                fail(callback, e.code, e.getMessage());
                return;
            } catch (IOException e) {
                temp.delete();
                log(Log.DEBUG, "try " + (attempt + 1) + " of " + url + " failed: " + e);
                if (attempt >= retryTimes) {
                    fail(callback, ERROR, e.toString());
                    return;
                }
            }
        }
    }

    /**
     * One try: writes the body into temp and returns its length.
     */
    private static long fetch(String url, File temp, DownloadCallback callback) throws IOException, Failure {
        checkCancel();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Failure(ERROR, "HTTP " + status + " for " + url);
            }
            long total = conn.getContentLength();
            File dir = temp.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            if (total > 0 && dir.getUsableSpace() < total) {
                throw new Failure(ERROR_NO_SPACE, total + " bytes needed, " + dir.getUsableSpace() + " free in " + dir);
            }
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    checkCancel();
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(url, done);
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            return done;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Throws when the downloading thread has been interrupted.
     */
    private static void checkCancel() throws Failure {
        if (Thread.currentThread().isInterrupted()) {
            throw new Failure(ERROR_CANCEL, "cancelled");
        }
    }

    private static void fail(DownloadCallback callback, int code, String info) {
        log(Log.DEBUG, "failed " + code + ": " + info);
        callback.onFailed(code, info);
    }

    private static void log(int priority, String message) {
        if (priority >= debugLevel) {
            Log.println(priority, TAG, message);
        }
    }

    /**
     * A failure that ends the download at once with its code.
     */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
