// Replacement for the Umeng analytics location record (an SDK internal).
package com.umeng.analytics.a;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location, kept as the keys "lat" and "lng" of the record it belongs to.
 */
public class o implements g {
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";

    /** Latitude, NaN when unknown. */
    public double a = Double.NaN;
    /** Longitude, NaN when unknown. */
    public double b = Double.NaN;

    /**
     * The last known network location, or null when the coarse location permission is not
     * granted or no location is known.
     */
    public static o a(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return null;
        }
        o loc = new o();
        loc.a = location.getLatitude();
        loc.b = location.getLongitude();
        return loc;
    }

    /**
     * Reads the location when both keys are there; otherwise it stays unknown.
     */
    @Override
    public void a(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(LATITUDE) && jsonObject.has(LONGITUDE)) {
            a = jsonObject.getDouble(LATITUDE);
            b = jsonObject.getDouble(LONGITUDE);
        }
    }

    @Override
    public boolean a() {
        return !Double.isNaN(a) && !Double.isNaN(b);
    }

    @Override
    public void b(JSONObject jsonObject) throws JSONException {
        jsonObject.put(LATITUDE, a);
        jsonObject.put(LONGITUDE, b);
    }
}
