// Replacement for the Umeng analytics record interface (an SDK internal), as the record classes
// b, d, h and l implement it.
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record kept as JSON.
 */
public interface g {
    /** Reads the record from jsonObject. */
    void a(JSONObject jsonObject) throws JSONException;

    /** Whether the record holds everything it needs. */
    boolean a();

    /** Writes the record into jsonObject. */
    void b(JSONObject jsonObject) throws JSONException;
}
