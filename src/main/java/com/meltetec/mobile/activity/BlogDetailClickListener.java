/*
 * Click handler that asks the blog detail activity to load the blog again through its loadBlog
 * method.
 */
package com.meltetec.mobile.activity;

import android.view.View;

final class BlogDetailClickListener implements View.OnClickListener {
	final BlogDetailActivity activity;
	
	BlogDetailClickListener(BlogDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadBlog();
	}
}
