/*
 * Base Callable that ties a UserTask to the argument UserTask.execute stores before submitting;
 * this default call returns null, and BackgroundCallable overrides it to run doInBackground.
 */
package com.meltetec.mobile.task;

import com.meltetec.mobile.error.ApiException;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.json.JSONException;

public abstract class TaskCallable implements Callable {
    final UserTask task;
    Object argument;

    public TaskCallable(UserTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws ApiException, UnsupportedEncodingException, InterruptedException, JSONException {
        return null;
    }
}
