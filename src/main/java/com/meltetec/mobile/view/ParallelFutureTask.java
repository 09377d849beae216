package com.meltetec.mobile.view;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Completion hook of the parallel stage. It posts message 1 even for a null result, so a
 * successful run always reaches onPostExecute. Cancellation posts message 3; exceptions are
 * rethrown and post nothing.
 */
final class ParallelFutureTask extends FutureTask {
	
	@Override
	protected final void done() {
		Object args = null;
		try {
			args = get();
		} catch (InterruptedException interruptedexception) {
		} catch (ExecutionException executionexception) {
			throw new RuntimeException("An error occured while executing doInBackground()", executionexception.getCause());
		} catch (CancellationException cancellationexception) {
			BackgroundTask.mainHandler.obtainMessage(3, new TaskMessage(owner, owner, null)).sendToTarget();
			return;
		} catch (Throwable throwable) {
			throw new RuntimeException("An error occured while executing doInBackground()", throwable);
		}
		BackgroundTask.mainHandler.obtainMessage(1, new TaskMessage(owner, owner, new Object[] { args })).sendToTarget();
	}

	ParallelFutureTask(BackgroundTask backgroundtask, Callable callable) {
		super(callable);
		owner = backgroundtask;
	}

	final BackgroundTask owner;
}
