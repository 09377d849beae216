/*
 * Creates each thread directly from the runnable with a numbered name and sets no priority or
 * daemon flag. The AtomicInteger keeps the numbers unique when threads are requested at the same
 * time.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of ThreadPools' serial pool.
 */
final class SerialThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCount = new AtomicInteger(0);

	@Override
	public final Thread newThread(Runnable runnable) {
		// Threads are named "SerialTask #0", "SerialTask #1" and so on, counted per factory.
		return new Thread(runnable, "SerialTask #" + threadCount.getAndIncrement());
	}

}
