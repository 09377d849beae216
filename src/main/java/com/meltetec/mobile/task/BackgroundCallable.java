/*
 * Pool-thread body of a UserTask: lowers the running thread to background priority, then passes
 * the argument that execute stored to task2.doInBackground and returns its value.
 */
package com.meltetec.mobile.task;

import android.os.Process;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

final class BackgroundCallable extends TaskCallable {
    final UserTask task2;

    BackgroundCallable(UserTask task, UserTask task2) {
        super(task);
        this.task2 = task2;
    }

    @Override
    public final Object call() throws ApiException, UnsupportedEncodingException, InterruptedException, JSONException	 {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task2.doInBackground(this.argument);
    }
}
