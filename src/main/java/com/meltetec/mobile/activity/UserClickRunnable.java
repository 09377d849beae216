/*
 * Runnable posted by the bridge's userClick; it opens the author page.
 */
package com.meltetec.mobile.activity;

final class UserClickRunnable implements Runnable{
	final BlogDetailJsBridge owner;
	
	UserClickRunnable(BlogDetailJsBridge owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.openAuthorPage();
	}
}
