/*
 * Runs a subclass's doInBackground on a pool thread and delivers its result to onPostExecute
 * through the shared TaskHandler. execute submits a SerialFutureTask that wraps a NullWorker to
 * the one-thread serial pool. That worker returns null, so the future's done() calls
 * executeParallel with the same argument. executeParallel runs a DoInBackgroundWorker on the
 * parallel pool. ParallelFutureTask then posts message 1, and TaskHandler calls finish, which runs
 * onPostExecute and marks the task FINISHED; a cancellation is posted as message 3 and ends in
 * onCancelled.
 */
package com.meltetec.mobile.view;

import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BackgroundTask {
    
    /**
     * BackgroundTask execute.
     * 
     * @param parameters The parameters of the task.
     */
	public final BackgroundTask execute(Object parameters) {
        // Only a PENDING task gets past this check, so each instance runs at most once through
        // execute.
        switch (this.status) {
            case RUNNING:
            	throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
            	throw new IllegalStateException("Cannot execute task:"
                                + " the task has already been executed "
                                + "(a task can be executed only once)");
            default:
            	break;
        }
		// The status changes before the future is submitted, so a second execute call is rejected
		// even if the first run has not started yet.
		this.status = TaskStatus.RUNNING;
		this.serialWorker.argument = parameters;
		serialExecutor.execute(this.serialFuture);
		return this;
	}
	
	/**
	 * This method neither checks nor changes status. Each call replaces the worker and the future,
	 * so cancel acts on the newest parallel run.
	 */
	public final BackgroundTask executeParallel(Object parameters) {
		this.parallelWorker = new DoInBackgroundWorker(this, this);
		this.parallelFuture = new ParallelFutureTask(this, this.parallelWorker);
		this.parallelWorker.argument = parameters;
		parallelExecutor.execute(this.parallelFuture);
		return this;
	}
	
	public final boolean cancel() {
		// Before executeParallel has run, the serial future is cancelled; after it, the parallel
		// one is. Passing true interrupts a thread that is running the task.
		return parallelFuture == null ? serialFuture.cancel(true) : parallelFuture.cancel(true);
	}
	
	/**
	 * onPostExecute runs before the status becomes FINISHED, so code inside it still sees RUNNING.
	 */
	public static void finish(BackgroundTask task, Object result) {
		task.onPostExecute(result);
		task.status = TaskStatus.FINISHED;
	}
	
	public void onCancelled() {
		
	}
	
	public void onPostExecute(Object result) {
		
	}
	
	public static void onProgressUpdate() {
		
	}
	
	public static Object nullResult() {
		return null;
	}
	
	public abstract Object doInBackground(Object parameter);
    
    public BackgroundTask() {
    	status = TaskStatus.PENDING;
        serialWorker = new NullWorker(this, this);
        serialFuture = new SerialFutureTask(this, serialWorker);
    }

    /**
     * Created without a looper argument, so the handler posts to the looper of the thread that
     * first initializes this class.
     */
    final static TaskHandler mainHandler = new TaskHandler();
    private static ThreadPoolExecutor parallelExecutor = ThreadPools.getParallelExecutor();
    private static ThreadPoolExecutor serialExecutor = ThreadPools.getSerialExecutor();

    final WorkerBase serialWorker;
    
    private volatile TaskStatus status;
    private WorkerBase parallelWorker;
    private FutureTask parallelFuture;
    private final FutureTask serialFuture;
    
}
