/*
 * Runs on the looper it is given and turns the messages posted by TaskFuture.done into task
 * callbacks on that thread: code 1 unpacks the TaskResult and calls finish with its result, and
 * code 3 calls onCancelled.
 */
package com.meltetec.mobile.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResultHandler extends Handler {

    ResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                TaskResult finish = (TaskResult) msg.obj;
                finish.task.finish(finish.result);
                break;
            
            case 2:
            	TaskResult progress = (TaskResult) msg.obj;
                UserTask task = progress.task;
                Object result = progress.result;
                break;
                
            case 3:
                TaskResult cancel = (TaskResult) msg.obj;
                cancel.task.onCancelled();
                break;
        }
    }
}
