/*
 * Creates each thread directly from the runnable with a numbered name and sets no priority or
 * daemon flag. The AtomicInteger keeps the numbers unique when threads are requested at the same
 * time.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory of ThreadPools' parallel pool.
 */
final class ParallelThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCount = new AtomicInteger(0);

	@Override
	public final Thread newThread(Runnable runnable) {
		// Threads are named "ParallelTask #0", "ParallelTask #1" and so on, counted per factory.
		return new Thread(runnable, "ParallelTask #" + threadCount.getAndIncrement());
	}

}
