/*
 * Runs a cache download on a background thread and relays Downloader's callbacks to a
 * DownloadListener. The constructor stores the URL, save path, listener and an opaque target;
 * startDownload passes them to Downloader.download with an anonymous DownloadCallback. Progress,
 * completion and failures reach the listener with the application context and the same target;
 * start, save-path and stop events are ignored.
 */
package cn.domob.android.download;

import android.content.Context;
import cn.domob.android.ads.util.Logger;

/**
 * 实现缓存文件下载的管理类
 * 
 */
public class CacheDownloader {
	Logger logger = new Logger(CacheDownloader.class.getSimpleName());

	private Context context;
	private Context appContext;
	private String savePath;
	private String url;
	/**
	 * Only handed back to each listener call, so one listener can tell several downloads apart.
	 */
	private Object target;
	private DownloadListener listener;

	/**
	 * 下载监听器
	 * 
	 */
	public interface DownloadListener {
		void onComplete(Context context, Object target, String url, long fileLength);

		void onProgress(Context context, Object target, String url, long downloadedLength);

		void onError(Context context, Object target);

		void onCancel(Context context, Object target);

		void onExpired(Context context, Object target);

		void onNoSpace(Context context, Object target);
	}

	/**
	 * 创建缓存下载管理对象
	 * 
	 * @param url
	 *            缓存的URL
	 * @param savePath
	 *            缓存下载的本地路径
	 */
	public CacheDownloader(Context context, Object target, String url,
			String savePath, DownloadListener listener) {
		this.context = context;
		// Listener calls receive this application context, while the caller's context goes only to
		// Downloader.download.
		this.appContext = context.getApplicationContext();
		this.target = target;
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
	}

	/**
	 * 设置调试标志
	 */
	public static void setDebugLevel() {
		Downloader.setDebugLevel(3);
	}

	/**
	 * 启动下载
	 */
	public void startDownload() {
		// Each call starts its own thread and download.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Downloader.download(url, null, null, context, new DownloadCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSavePath(String path) {
					}

					@Override
					public void onProgress(String url, long progress) {
						// The listener may be null, so every forwarding call checks it first.
						if (listener != null) {
							listener.onProgress(appContext, target, url, progress);
						}
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onFailed(int errCode, String errInfo) {
						logger.warn(String.format(
								"cache download failed errCode: %d, errInfo: %s",
								errCode, errInfo));
						if (listener != null) {
							// A failure code matching none of these branches is only logged.
							if (errCode == Downloader.ERROR) {
								listener.onError(appContext, target);
							} else if (errCode == 5) {
								listener.onExpired(appContext, target);
							} else if (errCode == Downloader.ERROR_NO_SPACE) {
								listener.onNoSpace(appContext, target);
							} else if (errCode == Downloader.ERROR_CANCEL) {
								listener.onCancel(appContext, target);
							}
						}
					}

					@Override
					public void onFinished(String filename, long fileLength) {
						if (listener != null) {
							// The filename reported by Downloader arrives in the listener's url
							// parameter, not the stored url field.
							listener.onComplete(appContext, target, filename, fileLength);
						}
					}
				}, null, false, savePath, 3);
			}
		}).start();
	}
}
