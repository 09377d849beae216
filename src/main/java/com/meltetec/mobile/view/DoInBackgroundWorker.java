/*
 * Callable run on the parallel pool. It lowers the current thread to background priority, then
 * calls doInBackground with the argument that was set before submission.
 */
package com.meltetec.mobile.view;

final class DoInBackgroundWorker extends WorkerBase {

	DoInBackgroundWorker(BackgroundTask owner, BackgroundTask task) {
		super(owner);
		this.task = task;
	}

	@Override
	public final Object call() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return task.doInBackground(argument);
	}
	
	final BackgroundTask task;
}
