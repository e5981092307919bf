/*
 * Every method has an empty body, so any call logs nothing and returns at once, whatever tag and
 * message are passed.
 */
package unnamed;

public class AppLogger {
    public static void logInfo(String tag, String message) {}

    public static void logDebug(String tag, String message) {}

    public static void logError(String tag, String message) {}

    public static void log(String tag, String message) {}

    public static void debug(String tag, String message) {}

    public static void info(String tag, String message) {}

    public static void verbose(String tag, String message) {}
}
