/*
 * Sink for tagged messages at two levels, installed through LoggerHelper.debugPrint.
 */
package com.selsarix.ccpush.core.helper.logger;

public interface LoggerInterface {
    void info(String tag, String log);
    void warning(String tag, String log);
}
