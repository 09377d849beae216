/*
 * Serial-pool callable that lowers thread priority and always returns null. That null result makes
 * SerialFutureTask pass the argument on to executeParallel.
 */
package com.meltetec.mobile.view;

final class NullWorker extends WorkerBase {

	NullWorker(BackgroundTask owner, BackgroundTask task) {
		super(owner);
		this.task = task;
	}

	@Override
	public final Object call() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return BackgroundTask.nullResult();
	}
	
	final BackgroundTask task;
}
