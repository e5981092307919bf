// Replacement for the Domob SDK's download callback (an SDK internal), as Downloader reports to it.
package cn.domob.android.download;

/**
 * Called by Downloader on the downloading thread.
 */
public interface DownloadCallback {
    /** The download begins. */
    void onStart();

    /** The file will be saved at path. */
    void onSavePath(String path);

    /** progress bytes of url have been written so far. */
    void onProgress(String url, long progress);

    /** The download was stopped before its end (cancelled); onFailed(7, ...) follows. */
    void onStop();

    /** The download failed; errCode is one of Downloader's ERROR_ codes. */
    void onFailed(int errCode, String errInfo);

    /** The whole file, fileLength bytes, is at filename. */
    void onFinished(String filename, long fileLength);
}
