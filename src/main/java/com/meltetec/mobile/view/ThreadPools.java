/*
 * Holds the two shared executors that BackgroundTask uses: a serial pool that runs submissions one
 * at a time and a parallel pool.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
	
	private final static BlockingQueue serialQueue = new LinkedBlockingQueue();
	private final static ThreadFactory serialThreadFactory = new SerialThreadFactory();
	/**
	 * One core thread, a maximum of one and an unbounded queue, so tasks run one at a time in the
	 * order they were submitted.
	 */
	private final static ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, serialQueue, serialThreadFactory);
	private final static BlockingQueue parallelQueue = new LinkedBlockingQueue();
	private final static ThreadFactory parallelThreadFactory = new ParallelThreadFactory();
	/**
	 * Because the queue is unbounded, the pool never grows past its two core threads; any further
	 * tasks wait in the queue.
	 */
	private final static ThreadPoolExecutor parallelExecutor = new ThreadPoolExecutor(2, 10, 10L, TimeUnit.SECONDS, parallelQueue, parallelThreadFactory);
	
	public static ThreadPoolExecutor getSerialExecutor() {
		return serialExecutor;
	}

	public static ThreadPoolExecutor getParallelExecutor() {
		return parallelExecutor;
	}

}
