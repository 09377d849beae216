/*
 * Names each new pool thread "UserTask #" plus a counter starting at 0 kept by this factory
 * instance, so threads read "UserTask #0", "UserTask #1" and so on.
 */
package com.meltetec.mobile.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class UserTaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(0);
    
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "UserTask #".concat(Integer
                .valueOf(threadCount.getAndIncrement()).toString()));
    }

}
