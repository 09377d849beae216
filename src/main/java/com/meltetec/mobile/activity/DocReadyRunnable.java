package com.meltetec.mobile.activity;

/**
 * When the page document is ready, starts loading the blog.
 */
final class DocReadyRunnable implements Runnable{
	final BlogDetailJsBridge owner;
	
	DocReadyRunnable(BlogDetailJsBridge owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		final BlogDetailActivity this2 = owner.activity;
		this2.loadBlog();
	}
}
