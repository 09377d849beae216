package com.meltetec.mobile.view;

/**
 * execute sets RUNNING and finish sets FINISHED; execute refuses both.
 */
public enum TaskStatus {
	
	/** The background task hasn't yet been executed. **/
	PENDING, 
	/** The background task is running. **/
	RUNNING, 
	/** The background task has finished its execution. **/
	FINISHED
}
