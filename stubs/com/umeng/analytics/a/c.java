// Replacement for the Umeng analytics group item's JSON form (an SDK internal).
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object of one item inside a group, as b puts it in the group's array.
 */
public class c extends JSONObject {

    /**
     * @param group the group holding the item; its name is the key of the whole array, so it is
     *              not repeated in the item
     */
    public c(b group, a item) throws JSONException {
        item.b(this);
    }
}
