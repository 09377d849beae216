/*
 * Immutable payload posted to ResultHandler: the task, its background result, and an error that
 * TaskFuture sets only on interruption.
 */
package com.meltetec.mobile.task;

public final class TaskResult {
    public final Throwable error;
    public final Object result;
    public final UserTask task;
    
    TaskResult(UserTask task, Object result, Throwable error) {
        this.task = task;
        this.result = result;
        this.error = error;
    }
}
