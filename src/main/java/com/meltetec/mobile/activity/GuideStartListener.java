/*
 * Click handler for the guide screen that opens MainActivity and then finishes the guide, so back
 * does not return to it.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.view.View;

final class GuideStartListener implements View.OnClickListener {

	GuideStartListener(GuideActivity activity) {
		this.activity = activity;
	}

	final GuideActivity activity;

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		if (activity != null)
			activity.finish();
	}
}
