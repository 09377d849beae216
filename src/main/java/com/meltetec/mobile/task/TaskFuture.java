package com.meltetec.mobile.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
    final UserTask task;

    TaskFuture(UserTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    /**
     * This runs on whichever thread completes or cancels the future.
     */
    @Override
    protected final void done() {
    	Object result = null;
    	InterruptedException error = null;
        try {
            result = get();
        } catch (CancellationException e) {
            // Cancellation posts code 3 and returns, so onPostExecute is never called for a
            // cancelled task.
            UserTask.handler.obtainMessage(3,
            		new TaskResult(task, null, null)).sendToTarget();
            return;
        } catch (InterruptedException e) {
            error = e;
        } catch (ExecutionException e) {
            task.exception = e.getCause();
        } catch (Throwable t) {
            task.exception = t;
        }
        // Every outcome except cancellation posts code 1. The result is null when call threw, and
        // what it threw is left in the task's exception for onPostExecute.
        UserTask.handler.obtainMessage(1, new TaskResult(task, result, error)).sendToTarget();
    }
}
