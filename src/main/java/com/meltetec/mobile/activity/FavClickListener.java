/*
 * Click handler that reloads the favorites list by calling the activity's loadData.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class FavClickListener implements View.OnClickListener {
	final FavActivity activity;
	
	FavClickListener(FavActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.loadData();
	}
}
