/*
 * Broadcast path for uploading crash reports. sendErrorReport broadcasts to this receiver, which
 * starts LogUploadTask on a new thread when the network is up; otherwise the broadcast does
 * nothing.
 */
package com.meltetec.mobile.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltetec.mobile.util.CommonUtils;

public class ErrorReportReceiver extends BroadcastReceiver {

	public static void sendErrorReport(Context context) {
		Intent intent = new Intent(context, ErrorReportReceiver.class);
		intent.setAction("com.meltetec.mobile.action.PUTRPT");
		// Only receivers that hold this permission get the broadcast.
		context.sendBroadcast(intent, "com.meltetec.mobile.permission.ERR_RPT");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("ErrorReportReceiver", "onReceive");
		if(CommonUtils.isNetworkAvailable()) {
			new Thread(new LogUploadTask()).start();
		}
	}

}
