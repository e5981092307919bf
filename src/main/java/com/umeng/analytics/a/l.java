/*
 * Adds a session id to the inherited date and time, read and written under the key session_id
 * after the superclass's own fields.
 */
package com.umeng.analytics.a;

import com.umeng.analytics.datetime.DateTimeInfo;
import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class l extends DateTimeInfo implements g {
	public String e;

	public void a(String id) {
		e = id;
	}

	public static final String f = "session_id";

	@Override
	public void a(JSONObject jsonObject) throws JSONException {
		super.readFromJson(jsonObject);
		e = jsonObject.getString(f);
	}

	@Override
	public boolean a() {
		// A null id makes the record invalid before the superclass check runs.
		if (e == null) {
			Log.b("MobclickAgent", "Session id is not initialized");
			return false;
		}
		return super.isValid();
	}

	@Override
	public void b(JSONObject jsonObject) throws JSONException {
		super.writeToJson(jsonObject);
		jsonObject.put(f, e);
	}
}
