/*
 * UserTask lifecycle: execute accepts only PENDING and sets RUNNING, and finish sets FINISHED.
 */
package com.meltetec.mobile.task;

public enum Status
{
	PENDING, RUNNING, FINISHED;
}
