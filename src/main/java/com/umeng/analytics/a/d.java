/*
 * Holds a text value, either a given string or the stack traces of a throwable and its causes,
 * along with the inherited date and time. All three are read and written under the keys date, time
 * and context.
 */
package com.umeng.analytics.a;

import com.umeng.analytics.datetime.DateTimeInfo;
import com.umeng.common.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class d extends DateTimeInfo implements g {
	public d() {
	}

	public d(String content) {
		this.a = content;
	}

	public d(Throwable throwable) {
		a = stackTraceOf(throwable);
	}

	/**
	 * Each throwable in the cause chain prints its full trace into one buffer, one after another;
	 * a null cause gives null, and an exception before the text is taken also gives null.
	 */
	private String stackTraceOf(Throwable cause) {
		if (cause == null) {
			return null;
		}

		String result = null;
		try {
			Writer writer = new StringWriter();
			PrintWriter printer = new PrintWriter(writer);
			Throwable throwable = cause;

			while (throwable != null) {
				throwable.printStackTrace(printer);
				throwable = throwable.getCause();
			}

			result = writer.toString();
			printer.close();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private final String contextKey = "context";

	public String a;

	@Override
	public void a(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// A missing key is caught and printed, so fields read before it keep their new values and
		// later fields keep their old ones.
		try {
			date = jsonObject.getString("date");
			time = jsonObject.getString("time");
			a = jsonObject.getString("context");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean a() {
		// Without text the record is invalid, whatever the date and time hold.
		if (a == null) {
			Log.b("MobclickAgent", "mContent is not initialized");
			return false;
		}
		return super.isValid();
	}

	@Override
	public void b(JSONObject jsonObject) throws JSONException {
		jsonObject.put("date", date);
		jsonObject.put("time", time);
		jsonObject.put("context", a);
	}
}
