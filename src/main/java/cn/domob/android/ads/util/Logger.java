package cn.domob.android.ads.util;

import android.util.Log;

public class Logger {

	public static final String TAG = "DomobSDK";
	private static final boolean DEBUG = false;

	private String className;

	public Logger() {
	}

	public Logger(String cls) {
		this.className = cls;
	}

	public boolean isEnabled() {
		return DEBUG;
	}

	private void logTagged(String message, int priority) {
		String msg;
		msg = className + "::" + message;
		print(msg, priority);
	}

	public void logThrowable(Throwable th) {
	}

	public void verbose(Object callerObj, String message) {
		verbose(message);
	}

	public void verbose(String message) {
		logTagged(message, Log.VERBOSE);
	}

	public void debug(Object callerObj, String message) {
		debug(message);
	}

	public void debug(String message) {
		logTagged(message, Log.DEBUG);
	}

	public void info(Object callerObj, String message) {
		info(message);
	}

	public void info(String message) {
		logTagged(message, Log.INFO);
	}

	public void warn(Object callerObj, String message) {
		warn(message);
	}

	public void warn(String message) {
		logTagged(message, Log.WARN);
	}

	public void error(Object callerObj, String message) {
		error(message);
	}

	public void error(String message) {
		logTagged(message, Log.ERROR);
	}

	public void print(String message, int priority) {
	}
}
