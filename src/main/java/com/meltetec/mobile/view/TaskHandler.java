/*
 * Dispatcher for TaskMessage objects on the handler's looper. Message 1 passes args[0] to
 * BackgroundTask.finish, message 2 calls the static progress hook, and message 3 calls the task's
 * onCancelled.
 */
package com.meltetec.mobile.view;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		TaskMessage taskMessage;
		BackgroundTask backgroundTask;
		Object progressValues[];
		taskMessage = (TaskMessage) msg.obj;
		switch (msg.what) {
			case 1:
				// args[0] is the single result that the future tasks wrap in a one-element array.
				BackgroundTask.finish(taskMessage.task, taskMessage.args[0]);
				break;
			case 2:
				backgroundTask = taskMessage.task;
				progressValues = taskMessage.args;
				BackgroundTask.onProgressUpdate();
				break;
			case 3:
				taskMessage.task.onCancelled();
			default:
				break;
		}
	}

	TaskHandler() {
		super();
	}

}
