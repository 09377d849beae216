/*
 * FutureTask for the serial pool whose done() decides where a task goes next. A non-null result is
 * posted to the main handler as message 1. A null result passes the stored argument to
 * executeParallel, so the real work runs on the parallel pool. With NullWorker as the callable,
 * the result is always null.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class SerialFutureTask extends FutureTask {

	@Override
	protected final void done() {
		Object result = null;
		try {
			result = get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
		} catch (CancellationException e) {
			BackgroundTask.mainHandler.obtainMessage(3, new TaskMessage(owner, owner, null)).sendToTarget();
			return;
		} catch (Throwable t) {
			throw new RuntimeException("An error occured while executing doInBackground()", t);
		}
		if (result != null) {
			BackgroundTask.mainHandler.obtainMessage(1, new TaskMessage(owner, owner, new Object[] { result })).sendToTarget();
		} else {
			owner.executeParallel(owner.serialWorker.argument);
		}
	}

	SerialFutureTask(BackgroundTask owner, Callable callable) {
		super(callable);
		this.owner = owner;
	}

	final BackgroundTask owner;
}
