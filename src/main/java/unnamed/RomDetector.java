/*
 * Identifies the device's system interface variant from build.prop in the system root directory
 * and caches the outcome in preferences through PrefsStore. detectRom returns a cached tag when
 * one exists. Otherwise it reads the file, stores and returns a tag for the first of two variants
 * it matches, and if neither matches it sets a done flag so later calls skip the file. Two boolean
 * brand checks build on this: one combines detectRom's result with Build fields, and the other
 * reads Build fields only and also needs a major version of at least 5.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rom检测类
 * <pre>
 * 通过读取 build.prop 来判断
 * </pre>
 */

public final class RomDetector {

    private static final String[] vendorBrands = {"huawei","honor"};
    public static int romFlag = 0;

    /**
     * judge rom
     *
     * @return xiaomi_miui : xiaomi rom
     * || huawei_emui : huawei rom
     * || other
     */
    public static String detectRom() {
        String cachedRom = PrefsStore.getString("sp_system_property", "sp_key_system_property_str");
        Log.d("DeviceUtils", "system = " + cachedRom + "isObtainSystemProperty() = " + readSystemPropertyFlag());
        // The file is read only while no tag is cached and the done flag is unset; either one
        // skips straight to returning the cached value.
        if (TextUtils.isEmpty(cachedRom) && !readSystemPropertyFlag()) {// 表示还未获取环境， 未测试完成
            FileInputStream fis = null;
            try {
                Properties prop = new Properties();
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                prop.load(fis);
                String brand = prop.getProperty("ro.product.brand");
                Log.d("DeviceUtils", "brand = " + brand);
                /***********Xiaomi MIUI Start************/
                String miuiCode = prop.getProperty("ro.miui.ui.version.code");
                // Any of the three version keys, or an exact brand match, selects the first tag;
                // its version code is cached too and may be null.
                boolean isMiuiUserInterface = (miuiCode != null
                        || prop.getProperty("ro.miui.ui.version.name") != null ||
                        prop.getProperty("ro.miui.internal.storage") != null);
                isMiuiUserInterface = isMiuiUserInterface || "Xiaomi".equals(brand);
                if (isMiuiUserInterface) {
                    PrefsStore.putString("sp_system_property", "sp_key_system_property_str", "xiaomi_miui");
                    PrefsStore.putString("sp_system_property", "sp_key_system_miui_code", miuiCode);
                    return "xiaomi_miui";
                }
                /***********Xiaomi MIUI End************/

                /*************HUAWEI EMUI Start**************/
                boolean huaweiEmui = false;
                if (prop.containsKey("ro.build.hw_emui_api_level")) {
                    String value = prop.getProperty("ro.build.hw_emui_api_level");
                    int version = -1;
                    // A non-numeric level is logged and leaves version at −1, so only a positive
                    // level counts.
                    try { version = Integer.parseInt(value); } catch (Exception e) {ExceptionLogger.log(e);}
                    huaweiEmui = version > 0;
                }
                huaweiEmui = huaweiEmui || "Huawei".equals(brand);
                /*************HUAWEI EMUI End**************/
                if (huaweiEmui) {
                    PrefsStore.putString("sp_system_property", "sp_key_system_property_str", "huawei_emui");//标识为 华为EMUI
                    return "huawei_emui";
                }

                // Reached only when neither variant matched: the flag stops later rereads, and the
                // cached value, empty by the check above, is returned.
                saveSystemPropertyFlag(true);

            } catch (IOException ex) {
                // On a read failure the raw brand is returned and nothing is cached, so the next
                // call tries again.
                return Build.BRAND;
            } finally {
                if (fis != null) {
                    try { fis.close(); } catch (IOException e) {ExceptionLogger.log(e);}
                }
            }
        }
        return cachedRom;
    }

    /**
     * Marks detection as finished; detectRom skips the file once this is true.
     */
    public static void saveSystemPropertyFlag(boolean flag) {
        PrefsStore.putBoolean("sp_system_property", "system_key_property_str_flag", flag);
    }

    /**
     * judge is xiaomi_miui
     *
     * @return is xiaomi_miui
     */
    public static boolean isXiaomi() {
        // A match on the stored tag, on the raw brand detectRom returns after a read failure, or
        // on Build.BRAND or Build.MANUFACTURER is enough to return true.
        String rom = detectRom();
        return TextUtils.equals(rom, "xiaomi_miui")
                || TextUtils.equals(rom, "Xiaomi")
                || TextUtils.equals("Xiaomi", Build.BRAND)
                || TextUtils.equals("Xiaomi", Build.MANUFACTURER);
    }

    /**
     * True only when the brand or the interface marker in Build.FINGERPRINT or Build.DISPLAY is
     * present and the first digits-and-dot run in Build.DISPLAY is at least 5. Example: a display
     * ending "6.3.0" matches "6.", which splits to "6", and 6 ≥ 5 gives true. Any exception, such
     * as a null Build.DISPLAY reaching the matcher, gives false.
     */
    public static boolean isMeizu() {
        boolean meizuOrFlyme = "Meizu".equals(Build.BRAND) || ((!TextUtils.isEmpty(Build.FINGERPRINT) && Build.FINGERPRINT.contains("Flyme")) || (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.contains("Flyme")));
        if(!meizuOrFlyme) return false;
        int version;
        try {
            String regEx = "(\\d+\\.)";
            String display = Build.DISPLAY;
            Matcher matcher = Pattern.compile(regEx).matcher(display);
            if(matcher.find()) {
                String value = matcher.group();
                String[] parts = value.split("\\.");
                version = Integer.parseInt(parts[0]);
                Log.i("DeviceUtils", "phone display = " + display + "  and version = " + version);
                if(version >= 5) {
                    return true;
                }
            }

            return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * 获取 SystemProperty 检测是否已经完成
     * true: 已完成
     * false : 未完成
     */
    private static boolean readSystemPropertyFlag() {
        // Defaults to false, so detection runs until saveSystemPropertyFlag(true) is called.
        return PrefsStore.getBoolean("sp_system_property", "system_key_property_str_flag", false);
    }
}
