/*
 * On tap, has SpecialActivity load its data again through loadData.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class SpecialReloadClickListener implements android.view.View.OnClickListener {
	final SpecialActivity specialActivity;

	SpecialReloadClickListener(SpecialActivity activity) {
		specialActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		specialActivity.loadData();
	}
}
