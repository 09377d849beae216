/*
 * Runnable that hides the blog detail loading view and then refreshes the title.
 */
package com.meltetec.mobile.activity;

final class BlogDetailReloadRunnable implements Runnable {
	final BlogDetailActivity activity;

	BlogDetailReloadRunnable(BlogDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.loadingView.hide();
		activity.refreshTitle();
	}
}
