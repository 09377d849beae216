/*
 * Builds the update dialog from an UpdateInfo. The version goes in the title after a "V" and the
 * description is the message. The negative button has no listener, so it only closes the dialog.
 * The URL goes out as an ACTION_VIEW intent, so the system chooses the app that opens it.
 */
package com.meltetec.mobile.model.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class Updator {

	// Shows what is new; "下载" opens the download url.
	public static void showUpdateDialog(final Activity activity, final UpdateInfo info) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 V" + info.version)
				.setMessage(info.desc).setNegativeButton("以后再说", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
					}
				}).show();
	}
}
