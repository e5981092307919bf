// Replacement for the Umeng analytics group item (an SDK internal): the item of a group b, a
// record of the date and time it was made.
package com.umeng.analytics.a;

import com.umeng.analytics.datetime.DateTimeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dated item of a group b; a new item holds the current date and time.
 */
public class a extends DateTimeInfo implements g {

    @Override
    public void a(JSONObject jsonObject) throws JSONException {
        readFromJson(jsonObject);
    }

    @Override
    public boolean a() {
        return isValid();
    }

    @Override
    public void b(JSONObject jsonObject) throws JSONException {
        writeToJson(jsonObject);
    }
}
