/*
 * Holds a named group of items and converts it to and from JSON shaped as one key, the group name,
 * mapped to an array. Reading takes the name and then parses each array element into a new item;
 * writing wraps each item in a c built from this group.
 */
package com.umeng.analytics.a;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b implements g {
	public String a;
	public ArrayList<a> b = new ArrayList<a>();

	public b() {
	}

	public b(String groupName, a item) {
		a = groupName;
		b.add(item);
	}

	private void readName(JSONObject jsonObject) {
		if (jsonObject.length() == 0) {
			return;
		}
		// 只取第一个 key
		a = (String) jsonObject.keys().next();
	}

	private void readItems(JSONObject jsonObject) throws JSONException {
		if (a == null) {
			return;
		}
		JSONArray itemList = jsonObject.getJSONArray(a);
		for (int i = 0; i < itemList.length(); ++i) {
			a original = new a();
			original.a(itemList.getJSONObject(i));
			b.add(original);
		}
	}

	public void a(b itemGroup) {
		b.addAll(itemGroup.b);
	}

	@Override
	public void a(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return;
		}
		readName(jsonObject);
		readItems(jsonObject);
	}

	@Override
	public boolean a() {
		// The group is valid only with a name, at least one item, and every item's a() returning
		// true.
		if (a == null || b.size() == 0) {
			return false;
		}
		for (a item : b) {
			if (!item.a()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void b(JSONObject jsonObject) throws JSONException {
		JSONArray itemList = new JSONArray();
		for (a item : b) {
			itemList.put(new c(this, item));
		}
		jsonObject.put(a, itemList);
	}
}
