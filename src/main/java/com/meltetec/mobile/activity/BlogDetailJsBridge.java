/*
 * Exposes methods to the page's JavaScript. The void callbacks post a runnable to the activity's
 * pageHandler, so the work runs on that handler's thread instead of the WebView's JavaScript
 * thread. The two getters build their string and return it directly on the calling thread.
 */
package com.meltetec.mobile.activity;

import android.os.Handler;
import android.webkit.JavascriptInterface;

final class BlogDetailJsBridge {
	final BlogDetailActivity owner;
	BlogDetailActivity activity;
	/**
	 * Copied from activity.pageHandler at construction, so the bridge must be built after that
	 * handler is set.
	 */
	Handler handler;
	public BlogDetailJsBridge(BlogDetailActivity owner, BlogDetailActivity activity) {
		this.owner = owner;
		this.activity = activity;
		this.handler = activity.pageHandler;
	}
	
	@JavascriptInterface
    public void setContentDesc(final String title) {
		handler.post(new SetContentDescRunnable(this, title));
    }
	
	@JavascriptInterface
    public void docReady() {
		handler.post(new DocReadyRunnable(this));
    }
	
	@JavascriptInterface
    public void loadImg(final int position) {
		handler.post(new LoadImgRunnable(this, position));
    }
	
	@JavascriptInterface
    public void userClick() {
		handler.post(new UserClickRunnable(this));
    }
	
	@JavascriptInterface
    public String getAdditionInfo() {
       return activity.buildShareJson();
    }
	
	@JavascriptInterface
    public String getContent() {
       return owner.buildArticleHtml();
    }
	
	@JavascriptInterface
    public void test(String msg) {

    }
}
