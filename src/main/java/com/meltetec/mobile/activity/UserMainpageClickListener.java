/*
 * Click handler that starts loading the user's data again through loadRemoteUser.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class UserMainpageClickListener implements View.OnClickListener {

	final UserMainpageActivity activity;
	
	UserMainpageClickListener(UserMainpageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.loadRemoteUser();
	}

}
