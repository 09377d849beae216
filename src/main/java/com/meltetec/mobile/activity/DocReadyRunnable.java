/*
 * Runnable posted when the page reports that its document is ready; it starts loading the blog.
 */
package com.meltetec.mobile.activity;

final class DocReadyRunnable implements Runnable{
	final BlogDetailJsBridge owner;
	
	DocReadyRunnable(BlogDetailJsBridge owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.loadBlog();
	}
}
