/*
 * JavaScript bridge for the web view activity; it keeps the activity and the handler it copies
 * from that activity at construction.
 */
package com.meltetec.mobile.activity;

import android.os.Handler;
import android.webkit.JavascriptInterface;

final class WebViewJsBridge {
	
	final WebViewActivity owner;
	WebViewActivity activity;
	Handler handler;
	
	public WebViewJsBridge(WebViewActivity owner, WebViewActivity activity) {
		this.owner = owner;
		this.activity = activity;
		this.handler = activity.handler;
	}

    @JavascriptInterface
    public void test(String msg) {

    }
}
