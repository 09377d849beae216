/*
 * Checks that a checked exception thrown in doInBackground is kept by UserTask and returned by
 * getException inside onPostExecute.
 */
package com.meltetec.mobile.task;

import host.Host;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {
	/** What doInBackground throws reaches onPostExecute as the task's exception. */
	@Test
	public void thrownFailureReachesOnPostExecute() throws Exception {
		// A one-element array lets the anonymous class record a value, since captured locals must
		// be effectively final.
		Throwable[] seen = {null};
		UserTask task = new UserTask() {
			@Override
			public Object doInBackground(Object argument) throws JSONException {
				throw new JSONException("broken answer");
			}

			@Override
			protected void onPostExecute(Object result) {
				seen[0] = getException();
			}
		};
		task.execute(null);
		// The task finishes on another thread, so poll for FINISHED before asserting.
		Host.until(() -> task.getStatus() == Status.FINISHED);
		assertTrue(seen[0] instanceof JSONException);
	}
}
