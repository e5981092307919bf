// Replacement for the Umeng analytics settings class (an SDK internal): only the flag the record
// classes read.
package com.umeng.analytics;

public class g {
    /** When set, a launch record without a location logs it (com.umeng.analytics.a.h). */
    public static boolean i = false;
}
