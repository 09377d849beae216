/*
 * Common base for the app's screens, giving each a Handler tied to the thread that builds the
 * activity and a blocking waiting dialog. Subclasses call showWaiting before background work and
 * dismissWaiting when it finishes.
 */
package com.meltetec.mobile.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.meltetec.mobile.R;

public class BaseActivity extends SherlockActivity {
	
	AlertDialog waitingDialog;

	protected Handler handler = new Handler();
	public final void dismissWaiting() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
	/**
	 * Each call overwrites waitingDialog, so dismissWaiting only closes the most recent dialog;
	 * setCancelable(false) leaves dismissWaiting as the only way to close it.
	 */
	public final void showWaiting(String message) {
		waitingDialog = new AlertDialog.Builder(this).setCancelable(false).show();
		waitingDialog.setContentView(R.layout.dialog_waiting);
		TextView textView = (TextView)waitingDialog.findViewById(R.id.text_view_message);
		textView.setText(message);
	}
}
