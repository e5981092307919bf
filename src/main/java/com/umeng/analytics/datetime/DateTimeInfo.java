/*
 * Holds a date string and a time string, taken from a space-separated timestamp at construction or
 * read from JSON, checked for null, and written back under the same two keys.
 */
package com.umeng.analytics.datetime;

import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTimeInfo {
    protected final String dateKey = "date";
    protected final String timeKey = "time";

    public String date;
    public String time;

    public DateTimeInfo() {
        // The string must contain a space, or index 1 below throws; text before the first space
        // becomes date, text after it becomes time.
        String now = com.umeng.common.util.h.a();
        date = now.split(" ")[0]; // Remove time info
        time = now.split(" ")[1]; // Remove date info
    }

    public void readFromJson(JSONObject item) throws JSONException {
        // A missing time key throws after date has already been overwritten.
        date = item.getString(dateKey);
        time = item.getString(timeKey);
    }

    public boolean isValid() {
        if (null == date || null == time) {
            Log.b("MobclickAgent", "Date or Time is not initialized");
            return false;
        }
        return true;
    }

    public void writeToJson(JSONObject item) throws JSONException {
        item.put(dateKey, date);
        item.put(timeKey, time);
    }
}
