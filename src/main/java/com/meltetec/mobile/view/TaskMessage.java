/*
 * Payload posted to TaskHandler; every construction shown passes the same task as both owner and
 * task.
 */
package com.meltetec.mobile.view;

final class TaskMessage {
	
	final BackgroundTask owner;
	final BackgroundTask task;
	final Object args[];

	TaskMessage(BackgroundTask owner, BackgroundTask task, Object args[]) {
		this.owner = owner;
		this.task = task;
		this.args = args;
	}
}
