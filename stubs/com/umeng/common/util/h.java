// Replacement for the Umeng SDK's date helper (an SDK internal).
package com.umeng.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class h {
    /**
     * Now as "yyyy-MM-dd HH:mm:ss"; DateTimeInfo splits it at the space into date and time.
     */
    public static String a() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
