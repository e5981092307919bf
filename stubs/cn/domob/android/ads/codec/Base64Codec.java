// Replacement for the Domob SDK's Base64 codec (an SDK internal): hands on to android.util.Base64.
package cn.domob.android.ads.codec;

import android.util.Base64;

public class Base64Codec {

    /**
     * @param flags android.util.Base64 flags, e.g. 2 = NO_WRAP
     */
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
