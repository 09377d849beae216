/*
 * Swaps the reply bar's controls on focus. While the reply field has focus, the count container is
 * hidden and the send button is shown and enabled; losing focus reverses this.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class ReplyFocusListener implements View.OnFocusChangeListener{
	final BlogDetailActivity activity;
	
	ReplyFocusListener(BlogDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			activity.countContainer.setVisibility(View.GONE);
			activity.sendReplyButton.setVisibility(View.VISIBLE);
			activity.sendReplyButton.setEnabled(true);
		}else{
			activity.countContainer.setVisibility(View.VISIBLE);
			activity.countContainer.setEnabled(true);
			activity.sendReplyButton.setVisibility(View.GONE);
		}
	}

}
