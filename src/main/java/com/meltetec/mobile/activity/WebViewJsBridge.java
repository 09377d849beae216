package com.meltetec.mobile.activity;

import android.os.Handler;
import android.webkit.JavascriptInterface;

final class WebViewJsBridge {
	
	final WebViewActivity owner;
	WebViewActivity activity;
	Handler handler;
	
	public WebViewJsBridge(WebViewActivity activity, WebViewActivity landingPageActivity) {
		owner = activity;
		this.activity = landingPageActivity;
		this.handler = landingPageActivity.handler;
	}

    @JavascriptInterface
    public void test(String msg) {

    }
}
