/*
 * Static logging front that forwards info and warning messages, tagged with a fixed tag, to one
 * replaceable LoggerInterface.
 */
package com.selsarix.ccpush.core.helper.logger;

public class LoggerHelper {
    private static final String TAG = "CCPush_SDK";
    /**
     * The default sink drops info messages and prints only warnings to standard output, without
     * the tag.
     */
    private static LoggerInterface logInstance = new LoggerInterface() {
        @Override
        public void info(String tag, String log) {

        }

        @Override
        public void warning(String tag, String log) {
            System.out.println(log);
        }
    };

    /**
     * Replaces the sink for all later calls; null silences both levels, because info and warning
     * skip a null instance.
     */
    public static void debugPrint(LoggerInterface li) {
        logInstance = li;
    }

    public static void info(String log) {
        if (logInstance != null) {
            logInstance.info(TAG, log);
        }
    }

    public static void warning(String log) {
        if (logInstance != null) {
            logInstance.warning(TAG, log);
        }
    }

    public static boolean isDebug = false;
}
