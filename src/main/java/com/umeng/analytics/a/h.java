/*
 * Extends the session record l with an o value, which is written ahead of the session fields and
 * read back after them. The context constructor fills it through o.a(context). Reading keeps a
 * parsed o only when its a() returns true, so otherwise the current value is left in place.
 */
package com.umeng.analytics.a;

import android.content.Context;

import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class h extends l implements g {
	public h() {
	}

	public h(Context context, String sessionId) {
		super();
		e = sessionId;
		a = o.a(context);
	}

	o a;

	public void a(o loc) {
		this.a = loc;
	}

	@Override
	public void a(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		try {
			// Errors, such as a missing session id, are printed and swallowed here, so callers
			// check the result through a().
			super.a(jsonObject);
			d(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean a() {
		if (a == null && com.umeng.analytics.g.i) {
			Log.c("MobclickAgent", "missing location info in Launch");
		}
		return super.a();
	}

	public JSONObject b() {
		JSONObject jsonObject = null;
		// A write failure is printed, and the partly filled object is still returned.
		try {
			jsonObject = new JSONObject();
			b(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void b(JSONObject jsonObject) throws JSONException {
		c(jsonObject);
		super.b(jsonObject);
	}

	public void c(JSONObject jsonObject) throws JSONException {
		if (a != null) {
			a.b(jsonObject);
		}
	}

	public void d(JSONObject jsonObject) throws JSONException {
		o tmpLoc = new o();
		tmpLoc.a(jsonObject);
		if (tmpLoc.a()) {
			a = tmpLoc;
		}
	}
}
