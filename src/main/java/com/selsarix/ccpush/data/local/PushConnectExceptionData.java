/*
 * Wraps the throwable behind a failed connection; setCause returns this so calls can be chained.
 */
package com.selsarix.ccpush.data.local;

/**
 * 推送连接异常
 */
public class PushConnectExceptionData {
    private Throwable cause;    // 异常原因

    public Throwable getCause() {
        return cause;
    }

    public PushConnectExceptionData setCause(Throwable cause) {
        this.cause = cause;
        return this;
    }
}
