package com.meltetec.mobile.view;

/**
 * Payload for TaskHandler. args is null for a cancellation and holds the result at index 0 for a
 * completion.
 */
final class TaskMessage {
	
	final BackgroundTask owner;
	final BackgroundTask task;
	final Object args[];

	TaskMessage(BackgroundTask backgroundtask, BackgroundTask backgroundtask1, Object aobj[]) {
		owner = backgroundtask;
		task = backgroundtask1;
		args = aobj;
	}
}
