/*
 * FutureTask for the parallel pool. Its done() runs on the worker thread once doInBackground ends
 * and forwards the outcome to the main handler: message 1 carries the result, and message 3
 * reports a cancellation.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class ParallelFutureTask extends FutureTask {
	
	@Override
	protected final void done() {
		Object result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
			// An exception from doInBackground is rethrown on the pool thread, and nothing is
			// posted to the handler.
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			BackgroundTask.mainHandler.obtainMessage(3, new TaskMessage(owner, owner, null)).sendToTarget();
			return;
		} catch (Throwable t) {
			throw new RuntimeException("An error occured while executing doInBackground()", t);
		}
		BackgroundTask.mainHandler.obtainMessage(1, new TaskMessage(owner, owner, new Object[] { result })).sendToTarget();
	}

	ParallelFutureTask(BackgroundTask owner, Callable callable) {
		super(callable);
		this.owner = owner;
	}

	final BackgroundTask owner;
}
