/*
 * Named logger that prefixes each message with the class name given at construction, so a message
 * becomes "ClassName::message". The verbose, debug, info, warn and error methods route through
 * logTagged, which passes an Android Log priority to print; the overloads taking a caller object
 * ignore it. print and logThrowable have empty bodies and isEnabled returns the constant DEBUG.
 */
package cn.domob.android.ads.util;

import android.util.Log;

public class Logger {

	public static final String TAG = "DomobSDK";
	private static final boolean DEBUG = false;

	private String className;

	public Logger() {
	}

	public Logger(String className) {
		this.className = className;
	}

	public boolean isEnabled() {
		return DEBUG;
	}

	/**
	 * With the no-argument constructor className stays null, so messages are prefixed "null::".
	 */
	private void logTagged(String message, int priority) {
		print(className + "::" + message, priority);
	}

	public void logThrowable(Throwable throwable) {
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
