/*
 * Dialog button handler that closes the clicked dialog, whichever button was pressed.
 */
package com.meltetec.mobile.activity;

import android.content.DialogInterface;

final class FavDismissListener implements DialogInterface.OnClickListener {

	FavDismissListener(FavActivity activity) {
		this.activity = activity;
	}

	final FavActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
