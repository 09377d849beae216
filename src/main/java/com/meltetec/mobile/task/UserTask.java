/*
 * Runs a subclass's doInBackground on a shared pool of three threads and delivers the outcome on
 * the main thread. execute checks and advances status, calls onPreExecute on the calling thread,
 * stores the argument in worker and submits future. The pool thread runs BackgroundCallable, and
 * TaskFuture.done then posts to the static handler, which calls finish (and so onPostExecute) or
 * onCancelled. Each instance runs at most once, and an exception thrown by doInBackground ends up
 * in the exception field with a null result.
 */
package com.meltetec.mobile.task;

import android.os.Handler;
import android.os.Looper;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 在固定大小的线程池中执行后台任务，结果通过主线程Handler回调
 */
public abstract class UserTask {
    public Throwable exception;
    private volatile Status status = Status.PENDING;
    /**
     * With all three threads busy and 64 tasks queued (67 in flight), the 68th execute is rejected
     * by the pool, after status is already RUNNING and onPreExecute has run.
     */
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(64);
    private static final ThreadFactory threadFactory = new UserTaskThreadFactory();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 64L, TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * Both arguments are this instance; worker must be initialised before future, which wraps it.
     */
    private final TaskCallable worker = new BackgroundCallable(this, this);
    private final FutureTask future = new TaskFuture(this, worker);
    /**
     * Bound to the main looper at class load, so callbacks reach the main thread whichever thread
     * called execute.
     */
    static final Handler handler = new ResultHandler(Looper.getMainLooper());
    
    protected final void finish(final Object result) {
    	status = Status.FINISHED;
        onPostExecute(result);
    }
    
    public final void cancel(boolean mayInterruptIfRunning) {
        // A successful cancel makes TaskFuture.done post code 3, so onCancelled runs on the main
        // thread, finish is not called and status stays RUNNING.
        future.cancel(mayInterruptIfRunning);
    }
    
    protected void onCancelled(){
    }
    
    protected void onPostExecute(final Object result) {
    }
    
    protected void onPreExecute() {
    }
    
    public abstract Object doInBackground(Object argument) throws ApiException,
            UnsupportedEncodingException, InterruptedException, JSONException;
    
    /**
     * 执行任务，注意只能有一个线程可以执行Task实例，重复调用时抛出异常
     * @throws IllegalStateException
     */
    public final UserTask execute(Object argument) {
        // PENDING falls through the switch; the other two states throw, so a second execute fails
        // both during and after a run.
        switch (status) {
			case RUNNING: {
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			}
			case FINISHED: {
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
        }
        status = Status.RUNNING;
        // Runs synchronously on the caller's thread, before any background work starts.
        onPreExecute();
        // Set before submission; handing the future to the executor makes this write visible to
        // the pool thread.
        worker.argument = argument;
        executor.execute(future);
        return this;
    }
    
    public final Object get() throws InterruptedException, ExecutionException {
    	// Blocks until the background call ends; an exception from doInBackground arrives wrapped
    	// in ExecutionException, and a cancelled task throws CancellationException.
    	return future.get();
    }
    
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    	return future.get(timeout, unit);
    }
    
    public Throwable getException() {
    	return exception;
    }
    
    public final Status getStatus() {
        return status;
    }
    
    public final boolean isCancelled() {
    	return future.isCancelled();
    }
    
}
