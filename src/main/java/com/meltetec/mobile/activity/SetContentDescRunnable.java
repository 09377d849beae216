/*
 * Runnable posted by the bridge's setContentDesc; it passes the page's text to the activity's
 * shareArticle.
 */
package com.meltetec.mobile.activity;

final class SetContentDescRunnable implements Runnable{
	final BlogDetailJsBridge owner;
	private final String text;

	SetContentDescRunnable(BlogDetailJsBridge owner, String text){
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		owner.activity.shareArticle(text);
	}
}
