package com.selsarix.ccpush.core.helper.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread after the given name and a running number, such as hb-1.
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {
    private final String name;
    private final AtomicInteger number = new AtomicInteger(0);

    public ThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + number.incrementAndGet());
    }
}
